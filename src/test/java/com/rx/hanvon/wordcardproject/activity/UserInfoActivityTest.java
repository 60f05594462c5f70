/*
 * Tests the profile screen, reached as a user would reach it. Most tests sign in with their own
 * number, finish that main screen and set profile fields directly through the server API. Then
 * `openProfile` builds a fresh MainActivity and follows its "my" tab into UserInfoActivity. Each
 * change made through a dialog is checked twice: on screen, and in the server's copy read back by
 * `userInfo`. Avatar tests run the real crop screen and compare centre pixels with a tolerance for
 * JPEG. The log-out test checks what is cleared and that signing in again restores the right
 * account's data.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.call;
import static com.rx.hanvon.wordcardproject.AppTestSupport.post;
import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.utils.AppManager;
import com.rx.hanvon.wordcardproject.utils.CityLetterView;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PhotoUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubs.card.WordCard;

/**
 * The profile screen as the "my" tab opens it: the profile shown, and each change saved on the server.
 * Log out from it, the account service's screens it opens, and signing in again with the same or another number.
 */
@RunWith(WordCardTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    @Test
    public void showsTheProfileTheServerHas() throws Exception {
        // The sign-in leaves a session for the post calls; its MainActivity is finished so the one
        // openProfile builds loads the profile fresh.
        AppTestSupport.startSignedIn("13800026001").finish();
        post("user/changesex", "{\"sex\":\"女\"}");
        post("user/changebirthday", "{\"birthday\":\"2010-03-04\"}");
        post("user/changearea", "{\"area\":\"湖北省 武汉市 洪山区\"}");
        post("user/changegrade", "{\"grade\":\"初一\"}");
        // The avatar is uploaded as a 64×48 PNG under the multipart field headImageFile.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
        post("user/changeheadimage", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(
                "headImageFile", "a.png", RequestBody.create(MediaType.parse("image/*"), png.toByteArray())).build());
        UserInfoActivity info = openProfile("小红");
        ImageView photo = info.findViewById(R.id.iv_photo);
        // The avatar loads asynchronously, so the test waits for a drawable before sampling its
        // centre.
        AppTestSupport.idleUntil(() -> photo.getDrawable() != null);

        // Exact equality works here because PNG is lossless; the JPEG paths go through near
        // instead.
        assertEquals(Color.GREEN, centre(photo));

        assertEquals("小红", text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("2010-03-04", text(info, R.id.tv_data));
        assertEquals("湖北省 武汉市 洪山区", text(info, R.id.tv_address));
        assertEquals("初一", text(info, R.id.tv_grade));
        // The phone row shows the account's userName as the server holds it.
        assertEquals(userInfo().getString("userName"), text(info, R.id.tv_phone));
    }

    @Test
    public void nameSexAndBirthdayChangesAreSaved() throws Exception {
        AppTestSupport.startSignedIn("13800026002").finish();
        UserInfoActivity info = openProfile("小明");

        tap(info.findViewById(R.id.ll_name));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("");
        tap(name.findViewById(R.id.tv_sure));
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.et_name)).setText("大明");
        tap(name.findViewById(R.id.tv_sure));
        AppTestSupport.idleUntil(() -> "大明".equals(text(info, R.id.tv_name)));

        tap(info.findViewById(R.id.ll_sex));
        Dialog sex = ShadowDialog.getLatestDialog();
        tap(sex.findViewById(R.id.ll_girl));
        tap(sex.findViewById(R.id.tv_sure));
        AppTestSupport.idleUntil(() -> "女".equals(text(info, R.id.tv_sex)));

        tap(info.findViewById(R.id.ll_data));
        Dialog date = ShadowDialog.getLatestDialog();
        // Each wheel is turned through scroll, so its change listener runs as for a real swipe;
        // year, month and day are set in that order.
        scroll(date.findViewById(R.id.np_date_picker_year), 2012);
        scroll(date.findViewById(R.id.np_date_picker_month), 5);
        scroll(date.findViewById(R.id.np_date_picker_day), 20);
        tap(date.findViewById(R.id.tv_date_picker_sure));
        AppTestSupport.idleUntil(() -> "2012-05-20".equals(text(info, R.id.tv_data)));

        // Reading the profile back from the server proves the changes were saved, not only
        // displayed.
        JSONObject saved = userInfo();
        assertEquals("大明", saved.getString("nickName"));
        assertEquals("女", saved.getString("sex"));
        assertEquals("2012-05-20", saved.getString("birthday"));
    }

    @Test
    public void regionIsProvinceCityAndDistrictPickedThroughTheLetterIndex() throws Exception {
        AppTestSupport.startSignedIn("13800026003").finish();
        UserInfoActivity info = openProfile("小明");

        tap(info.findViewById(R.id.ll_address));
        Dialog region = ShadowDialog.getLatestDialog();
        RecyclerView list = region.findViewById(R.id.recycle);
        CityLetterView letters = region.findViewById(R.id.cityLetterView);
        // Touching the bottom row of the letter index scrolls the list to the end of the index,
        // where 浙江省 must be laid out before item can find it.
        touch(letters, letters.getHeight() - 1);
        // The same list is reused for each level: after a province is tapped it shows cities, then
        // districts.
        tap(item(list, "浙江省"));
        tap(item(list, "杭州市"));
        tap(item(list, "西湖区"));

        AppTestSupport.idleUntil(() -> "浙江省 杭州市 西湖区".equals(text(info, R.id.tv_address)));
        assertEquals("浙江省 杭州市 西湖区", userInfo().getString("area"));
    }

    @Test
    public void gradeIsPickedFromTheServersGradeList() throws Exception {
        AppTestSupport.startSignedIn("13800026004").finish();
        UserInfoActivity info = openProfile("小明");

        tap(info.findViewById(R.id.ll_grade));
        // The grade list comes from the server, so the dialog with its list only appears after
        // that answer.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycle) != null);
        RecyclerView grades = ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        tap(item(grades, "初二"));

        // The label changes at once, but saving is asynchronous; optString returns "" rather than
        // throwing until grade is present.
        assertEquals("初二", text(info, R.id.tv_grade));
        AppTestSupport.idleUntil(() -> "初二".equals(userInfo().optString("grade")));
    }

    @Test
    public void avatarFromTheCameraOrTheGalleryIsCroppedAndUploaded() throws Exception {
        AppTestSupport.startSignedIn("13800026005").finish();
        UserInfoActivity info = openProfile("小明");
        // Granting camera and image permissions lets the chooser start the camera and gallery
        // intents directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);

        tap(info.findViewById(R.id.ll_photo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_camera));
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        // the camera app's picture at the Uri it was given (read without a file descriptor: the host JVM can't close one)
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The JPEG is registered at PhotoUtils.imageUriFromCamera, where the app expects the
        // camera's picture; the result then carries no data intent.
        shadowOf(info.getContentResolver()).registerInputStream(PhotoUtils.imageUriFromCamera,
                new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndUpload(info, Color.RED);

        tap(info.findViewById(R.id.ll_photo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_album));
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        // The gallery path returns the picked file's Uri as the result intent's data, unlike the
        // camera path.
        File picked = new File(info.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndUpload(info, Color.BLUE);
    }

    @Test
    public void logOutDropsTheCardAndTheSignInAndClosesEveryScreen() throws Exception {
        // A connected card is set up so the test can check that logging out disconnects it.
        WordCard card = WordCard.install("C8:47:8C:00:27:01", "wordcardw01");
        MainActivity main = AppTestSupport.startWithCard("13800027001", "C8:47:8C:00:27:01");
        // A book made before logging out is used later to check that signing in again with the
        // same number restores it.
        AppTestSupport.myBook("Fruit", "apple");
        // The token is kept so it can be tried against the server after logging out.
        String token = MUtils.getToken();
        tap(main.findViewById(R.id.tv_main_my));
        tap(main.findViewById(R.id.rl_user));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, AppTestSupport.nextStarted()).setup().get();

        // Opens EditPhoneActivity and CloseAccountActivity as well, so the check that no activity
        // remains covers screens opened from the profile.
        tap(info.findViewById(R.id.ll_phone));
        Robolectric.buildActivity(EditPhoneActivity.class, AppTestSupport.nextStarted()).setup();
        tap(info.findViewById(R.id.tv_close_account));
        Robolectric.buildActivity(CloseAccountActivity.class, AppTestSupport.nextStarted()).setup();

        tap(info.findViewById(R.id.tv_exit_account));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出账号？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        tap(confirm.findViewById(R.id.tv_sure));
        AppTestSupport.idleUntil(info::isFinishing);

        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // AppManager has no current activity left, so every screen it tracked was closed.
        assertNull(AppManager.getAppManager().currentActivity());
        assertFalse(card.isConnected());
        assertEquals("", MUtils.getToken());
        assertEquals("", PrefsHelper.getPhone());
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        // Puts the pre-logout token back; the server's code for the next request shows how it
        // treats that token now.
        PrefsHelper.setToken(token);
        assertEquals("500102", new JSONObject(post("user/getUserInfo", "")).getString("code"));

        // the same number signs in to the same account: its number on the profile, the book made before
        MainActivity same = AppTestSupport.startSignedIn("13800027001");
        tap(same.findViewById(R.id.tv_main_my));
        tap(same.findViewById(R.id.rl_user));
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, AppTestSupport.nextStarted()).setup().get();
        AppTestSupport.idleUntil(() -> "13800027001".equals(text(again, R.id.tv_phone)));
        // row looks up the "Fruit" book in this account's books list; closeScreens clears the
        // screens before the next sign-in.
        MyWordActivityTest.row(MyWordContentActivityTest.browseMyBooks(same).get().findViewById(R.id.recycle), "Fruit");
        MyWordActivityTest.closeScreens();

        // another number: neither the first user's card nor their books
        MainActivity other = AppTestSupport.startSignedIn("13800027002");
        MyWordActivity none = MyWordContentActivityTest.browseMyBooks(other).get();
        // For the second number, the empty-list view appears instead of the first user's books.
        AppTestSupport.idleUntil(() -> none.findViewById(R.id.ll_empty_word).getVisibility() == View.VISIBLE);
        // The second user has no binding to the first user's card, so it stays disconnected.
        assertFalse(card.isConnected());
        MyWordActivityTest.closeScreens();
    }

    /** The crop screen the app started, "完成" pressed; the upload's URL loaded into the avatar and kept by the server. */
    private static void cropAndUpload(UserInfoActivity info, int color) throws Exception {
        // The crop screen is the app's next started activity-for-result, begun after it received
        // the photo.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ArrayList<View> done = new ArrayList<>();
        // The confirm button is found by its visible text "完成", because its id is not used here.
        cropScreen.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        ((Button) done.get(0)).performClick();
        // The crop screen's own result code and intent are handed back to the profile screen, as
        // the system would.
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        ImageView photo = info.findViewById(R.id.iv_photo);
        // The colour check matters on the second call, when the previous avatar is still shown;
        // only the new crop matches.
        AppTestSupport.idleUntil(() -> !LoadingDialog.getInstance(info).isShowing() && photo.getDrawable() != null
                && near(centre(photo), color));
        // The server's headImage URL is fetched over HTTP and decoded, so this checks the stored
        // file, not only the screen.
        String url = userInfo().getString("headImage");
        Bitmap kept = BitmapFactory.decodeStream(new OkHttpClient().newCall(
                new Request.Builder().url(url).build()).execute().body().byteStream());
        assertTrue(near(kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2), color));
    }

    private static int centre(ImageView view) {
        // Works only when the drawable is a BitmapDrawable; any other type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Same colour but for JPEG's small changes. */
    private static boolean near(int a, int b) {
        // Alpha is ignored, and each colour channel may differ by up to 15; for example, red 250
        // against 255 passes, and 240 fails.
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
                && Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    private static Bitmap picture(int color) {
        // A solid 64×48 fill, so any crop still has the same colour at its centre.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Signs the test's user in with this nickname, opens the "my" tab and from it the profile screen. */
    private static UserInfoActivity openProfile(String nickName) throws Exception {
        // The nickname is set before MainActivity is built, so the "my" tab shows it on first
        // load.
        post("user/changenickname", "{\"nickName\":\"" + nickName + "\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_main_my));
        // Waiting for the nickname shows the tab has loaded the profile before rl_user is tapped.
        AppTestSupport.idleUntil(() -> nickName.equals(text(main, R.id.tv_user_name)));
        tap(main.findViewById(R.id.rl_user));
        return Robolectric.buildActivity(UserInfoActivity.class, AppTestSupport.nextStarted()).setup().get();
    }

    /** The list row showing this text, the list laid out (and scrolled by the app) as it is now. */
    private static View item(RecyclerView list, String text) {
        // Idling first lets pending layout and scrolling run, so rows for the current level exist.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any containing text, ignoring case; the exact comparison below
        // keeps only the row whose whole text is equal.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        // Thrown when no laid-out row shows exactly this text.
        throw new AssertionError("no row " + text);
    }

    /** The wheel turned to this value by the user (its change listener is told). */
    private static void scroll(NumberPicker picker, int value) {
        // NumberPicker's setValueInternal is private; passing true for its boolean argument makes
        // it notify the listener.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and y position, with x fixed at 1, act as a tap on the
        // letter index at that height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
        // Idles the main looper so the list scroll caused by the touch has run before rows are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject userInfo() {
        try {
            return call("user/getUserInfo", "").getJSONObject("data");
        } catch (Exception e) {
            // Checked exceptions are wrapped so this can be called inside the idleUntil lambdas.
            throw new AssertionError(e);
        }
    }
}
