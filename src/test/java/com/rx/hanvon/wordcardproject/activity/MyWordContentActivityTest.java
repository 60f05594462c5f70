/*
 * Covers one of my books as MyWordContentActivity shows it: its word rows, the word details
 * screen, and the iv_spring menu for renaming the book, deleting words in selection mode and
 * deleting the whole book. Further checks cover the reload on return and what happens when the
 * word list or a photo's recognition fails offline or after sign-out. Deletion is also refused
 * when another screen has meanwhile made the book a plan. Shared helpers from MyWordActivityTest
 * open screens with the app's own intents. photo and recognise are kept separate so the network
 * state can change between taking a picture and sending it.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.backTo;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.controlled;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.createBook;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.open;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.openMyBooks;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.row;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.started;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.text;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.typeWords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.CommonWordListBean;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubs.card.WordCard;

/** The words of one of my books, word details, the book menu (edit, delete the book, select and delete words). */
@RunWith(WordCardTestRunner.class)
public class MyWordContentActivityTest {

    @Test
    public void wordsDetailsEditAndDeletions() throws Exception {
        ActivityController<MyWordActivity> books = browseMyBooks(AppTestSupport.startSignedIn("13800020001"));
        // openBook creates "Fruit", types three words into it and opens its word list, so every
        // later check starts from apple, banana and cherry.
        MyWordContentActivity content = openBook(books, "Fruit", "apple\nbanana\ncherry");
        RecyclerView words = content.findViewById(R.id.recycle);
        View apple = row(words, "apple");
        assertEquals("Fruit", text(content.getWindow().getDecorView(), R.id.tv_title));
        // Each row shows the word's phonetic and definition alongside the word, and apple is
        // checked as the sample.
        assertEquals("英/ˈæpl/", text(apple, R.id.tv_english));
        assertEquals("n. 苹果", text(apple, R.id.tv_word_definitions));
        tap(apple.findViewById(R.id.ll));
        // Tapping a word's row opens WordDetailsActivity with that word's bean in the "bean"
        // extra.
        Intent details = started(WordDetailsActivity.class);
        assertEquals("apple", ((CommonWordListBean.DataBean.WordListBean) details.getSerializableExtra("bean")).getWord());

        menu(content, R.id.tv_edit_word_book);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opens filled with the current name, and saving the new name retitles the
        // screen in place.
        assertEquals("Fruit", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Fruits");
        ((EditText) edit.findViewById(R.id.et_synopsis)).setText("水果");
        tap(edit.findViewById(R.id.tv_sure));
        AppTestSupport.idleUntil(() -> "Fruits".equals(text(content.getWindow().getDecorView(), R.id.tv_title)));

        menu(content, R.id.tv_word_management);
        // Deleting with nothing selected only shows a toast. The real deletion follows after one
        // row is selected and the dialog is confirmed, taking the list from three rows to two.
        tap(content.findViewById(R.id.tv_del));
        assertEquals("您还没选择要删除的单词", ShadowToast.getTextOfLatestToast());
        tap(row(words, "banana").findViewById(R.id.ll));
        assertEquals("已选1项", text(content.getWindow().getDecorView(), R.id.tv_select_num));
        tap(content.findViewById(R.id.tv_del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        AppTestSupport.idleUntil(() -> words.getChildCount() == 2);
        row(words, "cherry");

        // back on the screen: the rows go with the list cleared for the reload (a tap on one threw), then come back
        assertEquals(Collections.emptyList(), AppTestSupport.crashesOf(MyWordContentActivity.class, () -> {
            // The crash log for MyWordContentActivity must stay empty through the reload window,
            // which is when the list holds no rows.
            backTo(content);
            AppTestSupport.idleUntil(() -> words.getChildCount() == 0);
        }));
        row(words, "cherry");
        // the list, then a photo's words fail to load: the loading dialog goes, a toast says so
        AppTestSupport.offline(() -> backTo(content));
        AppTestSupport.loadingClosed(content, "网络连接失败，请稍后重试");
        // The photo is taken and cropped while still online, so that only the recognition request
        // runs offline.
        Intent[] crop = photo(content);
        AppTestSupport.offline(() -> recognise(content, crop));
        AppTestSupport.loadingClosed(content, "网络连接失败，请稍后重试");

        // Tapping tv_cancel closes the selection bar before the book menu is used again.
        tap(content.findViewById(R.id.tv_cancel));
        menu(content, R.id.tv_del_word_book);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        AppTestSupport.idleUntil(content::isFinishing);
        // Fruit was the only book, so once it is deleted, resuming my books shows the empty view.
        books.pause().resume();
        AppTestSupport.idleUntil(() -> books.get().findViewById(R.id.ll_empty_word).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookThatBecameAPlanMeanwhileIsNotDeleted() throws Exception {
        WordCard.install("AA:BB:CC:DD:20:02", "wordcardw2002");
        MainActivity main = AppTestSupport.startWithCard("13800020002", "AA:BB:CC:DD:20:02");
        // The plan picker is opened from the card screen before the book exists. The content
        // screen is opened separately from my books, so both stay open at once.
        ActivityController<MyWordActivity> picker = openMyBooks(open(CardTypeActivity.class), R.id.rl_my_study_one);
        MyWordContentActivity content = openBook(browseMyBooks(main), "Fruit", "apple");

        // Resuming the picker reloads its list so that it now shows "Fruit" and its word.
        picker.pause().resume();
        // With no progress on any card, tapping the book goes straight to CustomPlanActivity, and
        // starting the study there puts Fruit into a plan.
        tap(row(picker.get().findViewById(R.id.recycle), "Fruit").findViewById(R.id.ll));
        CustomPlanActivity custom = open(CustomPlanActivity.class);
        tap(custom.findViewById(R.id.iv_start_study));
        AppTestSupport.idleUntil(custom::isFinishing);

        // The content screen still shows the book from before the plan existed, so only the delete
        // request itself can discover the plan. The screen must stay open after that refusal.
        menu(content, R.id.tv_del_word_book);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        AppTestSupport.idleUntil(() -> "该词书正在学习计划中，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(content.isFinishing());

        // signed out meanwhile: the list, then a photo's words are refused; the loading dialog goes, the answer shows
        AppTestSupport.post("user/logout", "{}");
        backTo(content);
        AppTestSupport.loadingClosed(content, "登录已失效，请重新登录");
        // photo runs after the sign-out, but it only uses the camera and crop, so the refusal
        // comes from the recognition request.
        recognise(content, photo(content));
        AppTestSupport.loadingClosed(content, "登录已失效，请重新登录");
    }

    /** My books to browse from MainActivity (type "2": a row opens the book's words). */
    static ActivityController<MyWordActivity> browseMyBooks(MainActivity main) {
        // Empties the queue of started intents, so that started reads the intent from this tap and
        // not one queued by the sync.
        while (AppTestSupport.nextStarted() != null) {
            // screens the sync opened
        }
        // This entry point opens my books in browse mode, where a row opens the book's words
        // instead of choosing a plan.
        tap(main.findViewById(R.id.tv_main_my_books));
        return controlled(MyWordActivity.class, started(MyWordActivity.class));
    }

    /** Creates my book with typed words and opens it from my books. */
    static MyWordContentActivity openBook(ActivityController<MyWordActivity> books, String name, String words) {
        createBook(books.get(), name);
        typeWords(books.get(), name, words);
        // The list reloads on resume, and the wait is for any count other than "共0词", so it works
        // whatever words were typed.
        books.pause().resume();
        AppTestSupport.idleUntil(() -> !"共0词".equals(text(row(books.get().findViewById(R.id.recycle), name),
                R.id.tv_word_num)));
        tap(row(books.get().findViewById(R.id.recycle), name).findViewById(R.id.ll));
        return open(MyWordContentActivity.class);
    }

    /** A photo from the book's add-word dialog, taken and cropped: returns the crop's request and result. */
    private static Intent[] photo(MyWordContentActivity content) throws IOException {
        // Granted again here so that each call can go straight from the dialog's photo icon to the
        // camera intent.
        shadowOf(content.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        tap(content.findViewById(R.id.tv_add_word));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_create));
        Intent camera = AppTestSupport.nextStarted();
        try (OutputStream out = content.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A blank 90 by 60 JPEG is enough, because these checks only look at how a failed or
            // refused recognition is handled.
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(content).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started(UCropActivity.class);
        UCropActivity cropper = open(UCropActivity.class, crop);
        ArrayList<View> done = new ArrayList<>();
        // findViewsWithText matches the label with a case-insensitive search, and the first match
        // is clicked as the crop screen's confirm button.
        cropper.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // The crop request and its result are returned together, so recognise can deliver the
        // result later, under whatever network state the caller sets.
        return new Intent[] {crop, shadowOf(cropper).getResultIntent()};
    }

    /** The crop's result back on the book's screen: the recognition request goes out 500 ms later. */
    private static void recognise(MyWordContentActivity content, Intent[] crop) {
        shadowOf(content).receiveResult(crop[0], Activity.RESULT_OK, crop[1]);
        // Advancing the main looper by one second, twice the delay, lets the delayed request run
        // before the caller checks the loading dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps an item of the book menu (iv_spring). */
    private static void menu(MyWordContentActivity content, int item) {
        tap(content.findViewById(R.id.iv_spring));
        // The menu is a PopupWindow rather than a dialog, so it is fetched as the application's
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(item));
    }
}
