package com.rx.hanvon.wordcardproject.fragment;

import static com.rx.hanvon.wordcardproject.AppTestSupport.post;
import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.activity.DeviceManagerListActivity;
import com.rx.hanvon.wordcardproject.activity.HelpActivity;
import com.rx.hanvon.wordcardproject.activity.MainActivity;
import com.rx.hanvon.wordcardproject.activity.SettingActivity;
import com.rx.hanvon.wordcardproject.activity.UserInfoActivity;
import com.rx.hanvon.wordcardproject.bean.UserInfoBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import stubs.card.WordCard;

/** The "my" tab of MainActivity: profile from the server, the firmware dot, the rows' screens. */
@RunWith(WordCardTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFragmentTest {

    @Test
    public void myTabShowsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
        // The signed-in screen is finished, so the MainActivity built below starts after the
        // profile changes are posted.
        AppTestSupport.startSignedIn("13800025001").finish();
        post("user/changenickname", "{\"nickName\":\"小明\"}");
        // A plain red 40x40 image, PNG-encoded losslessly at quality 100, keeps every pixel
        // exactly Color.RED through upload and download.
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The multipart field name "headImageFile" is the part the upload endpoint reads here.
        post("user/changeheadimage", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("headImageFile", "a.png", RequestBody.create(MediaType.parse("image/*"), png.toByteArray()))
                .build());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up by its "my" tag; the click below brings it into view.
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("my");
        main.findViewById(R.id.tv_main_my).performClick();
        TextView name = my.getView().findViewById(R.id.tv_user_name);
        ImageView photo = my.getView().findViewById(R.id.iv_user_photo);
        // All three conditions are awaited together, so neither the profile text nor the image is
        // read while the request is still running.
        AppTestSupport.idleUntil(() -> "小明".equals(name.getText().toString()) && photo.getDrawable() != null
                && !LoadingDialog.getInstance(main).isShowing());
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // For a uniformly red source, any scaling still gives red at the centre, e.g. (20, 20)
        // when the bitmap is unscaled.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        tap(my.getView().findViewById(R.id.rl_user));
        // Each tap is read back at once with nextStarted, so every assertion checks the Intent
        // from its own row.
        Intent user = AppTestSupport.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The profile reaches UserInfoActivity as the Serializable "bean" extra, carrying the
        // nickname posted above.
        assertEquals("小明", ((UserInfoBean) user.getSerializableExtra("bean")).getData().getNickName());
        tap(my.getView().findViewById(R.id.ll_device_manager));
        assertEquals(DeviceManagerListActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        tap(my.getView().findViewById(R.id.ll_set));
        Intent set = AppTestSupport.nextStarted();
        assertEquals(SettingActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("1.2", set.getStringExtra("version"));
        tap(my.getView().findViewById(R.id.ll_help));
        assertEquals(HelpActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void firmwareDotWhileAnOlderCardIsConnectedGoneOnDisconnect() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:25:01", "wordcardw01");
        // 1.0 is older than the 1.2 that the settings row passes as "version", so the badge is
        // expected.
        card.version("1.0");
        MainActivity main = AppTestSupport.startWithCard("13800025002", "C8:47:8C:00:25:01");
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("my");
        View dot = my.getView().findViewById(R.id.tv_dot);
        main.findViewById(R.id.tv_main_my).performClick();
        AppTestSupport.idleUntil(() -> dot.getVisibility() == View.VISIBLE);

        card.disconnect();
        // The app's BleService must see the drop before the badge is checked; asserting earlier
        // could still find it visible.
        AppTestSupport.idleUntil(() -> !MainActivity.getBleService().isConnect());
        assertEquals(View.GONE, dot.getVisibility());
        // Leaving the tab and coming back reruns its on-show work; with no card connected the
        // badge must stay hidden.
        main.findViewById(R.id.tv_main_card).performClick();
        main.findViewById(R.id.tv_main_my).performClick();
        AppTestSupport.idleUntil(() -> !LoadingDialog.getInstance(main).isShowing());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void noFirmwareDotWhenTheCardHasTheServersVersion() throws Exception {
        // The card reports the same 1.2, so no badge is expected once the check finishes.
        WordCard.install("C8:47:8C:00:25:03", "wordcardw01").version("1.2");
        MainActivity main = AppTestSupport.startWithCard("13800025003", "C8:47:8C:00:25:03");
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("my");
        main.findViewById(R.id.tv_main_my).performClick();
        AppTestSupport.idleUntil(() -> !LoadingDialog.getInstance(main).isShowing());
        assertEquals(View.GONE, my.getView().findViewById(R.id.tv_dot).getVisibility());
    }

    /** A version check that fails closes the loading dialog and says so; answers after the tab closed crash nothing. */
    @Test
    public void versionCheckThatFailsOrComesLateLeavesNoDialogNorCrash() throws Exception {
        AppTestSupport.startSignedIn("13800025004").finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.loadingClosed(main, null);
        // The tap happens offline, so the tab's request fails and must close its dialog with the
        // network-failure text.
        AppTestSupport.offline(() -> tap(main.findViewById(R.id.tv_main_my)));
        AppTestSupport.loadingClosed(main, "网络连接失败，请稍后重试");

        // A second MainActivity is created and torn down at once, so any answers arrive after
        // destroy; no crash from MyFragment may be recorded.
        assertEquals(Collections.emptyList(), AppTestSupport.crashesOf(MyFragment.class,
                () -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy()));
    }
}
