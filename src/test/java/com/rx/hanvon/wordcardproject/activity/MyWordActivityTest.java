package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.card.WordCard;

/** My books of the card, creating one; choosing one of them for a plan. */
@RunWith(WordCardTestRunner.class)
public class MyWordActivityTest {

    @Before
    public void noScreensYet() {
        // sScreens is static and shared through open and controlled with the other test classes;
        // clearing it keeps controllers of an earlier test from being resumed or closed here.
        sScreens.clear();
    }

    @Test
    public void myBooksOfTheCardAndANewOne() throws Exception {
        WordCard.install("AA:BB:CC:DD:18:01", "wordcardw1801");
        AppTestSupport.startWithCard("13800018001", "AA:BB:CC:DD:18:01");
        ActivityController<MyWordActivity> controller = openMyBooks(open(CardTypeActivity.class), R.id.rl_my_study_one);
        MyWordActivity picker = controller.get();
        AppTestSupport.idleUntil(() -> picker.findViewById(R.id.ll_empty_word).getVisibility() == View.VISIBLE);

        tap(picker.findViewById(R.id.tv_add_word));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新建词书", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        EditText name = dialog.findViewById(R.id.et_name);
        name.setText("my book!");
        // The space and '!' are not accepted, so the whole text is dropped rather than trimmed,
        // and a toast says why.
        assertEquals("", name.getText().toString());
        assertEquals("只能输入汉字，英文，数字", ShadowToast.getTextOfLatestToast());
        name.setText("水果_Fruit12345");
        // Accepted text is cut to 10 characters: 水果 (2) + _ (1) + Fruit (5) + 12 (2) = 10, so 345
        // is dropped.
        assertEquals("水果_Fruit12", name.getText().toString());
        name.setText("");
        tap(dialog.findViewById(R.id.tv_sure));
        // An empty name is refused on confirm, and the dialog stays open for the next try.
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        name.setText("Fruit");
        ((EditText) dialog.findViewById(R.id.et_synopsis)).setText("水果");
        tap(dialog.findViewById(R.id.tv_sure));

        View row = row(picker.findViewById(R.id.recycle), "Fruit");
        assertEquals(View.GONE, picker.findViewById(R.id.ll_empty_word).getVisibility());
        assertEquals("水果", text(row, R.id.tv_word_synopsis));
        assertEquals("共0词", text(row, R.id.tv_word_num));
        // A new book has no plan, so it has no "当前在学" tag.
        assertEquals(View.GONE, row.findViewById(R.id.tv_word_type).getVisibility());
        AppTestSupport.idleUntil(() -> ((ImageView) row.findViewById(R.id.iv_word)).getDrawable() != null);

        // back on the screen: the rows go with the list cleared for the reload, then come back
        RecyclerView rows = picker.findViewById(R.id.recycle);
        // crashesOf collects what MyWordActivity throws while the block runs. Resuming empties the
        // rows before the reload, and that must not throw.
        assertEquals(Collections.emptyList(), AppTestSupport.crashesOf(MyWordActivity.class, () -> {
            controller.pause().resume();
            AppTestSupport.idleUntil(() -> rows.getChildCount() == 0);
        }));
        row(rows, "Fruit");
        // the list fails to load: the loading dialog goes, a toast says so
        AppTestSupport.offline(() -> controller.pause().resume());
        AppTestSupport.loadingClosed(picker, "网络连接失败，请稍后重试");
    }

    @Test
    public void myBookForAPlanStartedFreshOrContinuedFromAnotherCard() throws Exception {
        WordCard cardA = WordCard.install("AA:BB:CC:DD:19:01", "wordcardw1901");
        MainActivity main = AppTestSupport.startWithCard("13800019001", "AA:BB:CC:DD:19:01");
        ActivityController<MyWordActivity> controller = openMyBooks(open(CardTypeActivity.class), R.id.rl_my_study_one);
        MyWordActivity picker = controller.get();
        createBook(picker, "Fruit");
        tap(row(picker.findViewById(R.id.recycle), "Fruit").findViewById(R.id.ll));
        // A book without words cannot be chosen for a plan. Only a toast shows and no screen
        // starts.
        assertEquals("该词书单词为空，请先添加单词", ShadowToast.getTextOfLatestToast());
        typeWords(picker, "Fruit", "apple\nbanana\ncherry");
        // The word count is only refreshed by the reload on resume.
        controller.pause().resume();
        AppTestSupport.idleUntil(() -> "共3词".equals(text(row(picker.findViewById(R.id.recycle), "Fruit"), R.id.tv_word_num)));

        // no card has progress on it: straight on to CustomPlanActivity, which writes the plan to the card
        tap(row(picker.findViewById(R.id.recycle), "Fruit").findViewById(R.id.ll));
        Intent plan = started(CustomPlanActivity.class);
        // Type "2" is the plan picker, planNo "1" is the rl_my_study_one slot, and startType "1"
        // starts the plan fresh.
        assertEquals("2", plan.getStringExtra("type"));
        assertEquals("1", plan.getStringExtra("planNo"));
        assertEquals("1", plan.getStringExtra("startType"));
        WordBookListBean.DataBean fruit = (WordBookListBean.DataBean) plan.getSerializableExtra("bean");
        assertEquals("Fruit", fruit.getName());
        assertEquals(3, fruit.getWordNum());
        CustomPlanActivity custom = open(CustomPlanActivity.class, plan);
        tap(custom.findViewById(R.id.iv_start_study));
        AppTestSupport.idleUntil(custom::isFinishing);
        assertEquals(fruit.getId(), cardA.plan(WordCard.MY, 1).bookId);
        // The picker gets CustomPlanActivity's result as its own activity result; on RESULT_OK it
        // finishes.
        shadowOf(picker).receiveResult(plan, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        assertTrue(picker.isFinishing());

        // ChangePlanActivity's picker (type "3"): the book in the plan is refused, another one is the result
        CardTypeActivity cardType = openCard(main);
        AppTestSupport.idleUntil(() -> "Fruit".equals(text(cardType.getWindow().getDecorView(), R.id.tv_my_word_name_one)));
        tap(cardType.findViewById(R.id.tv_my_change_plan_one));
        ChangePlanActivity change = open(ChangePlanActivity.class);
        tap(change.findViewById(R.id.tv_chang_word));
        Intent pick = started(MyWordActivity.class);
        assertEquals("3", pick.getStringExtra("type"));
        ActivityController<MyWordActivity> controller3 = controlled(MyWordActivity.class, pick);
        MyWordActivity picker3 = controller3.get();
        View planned = row(picker3.findViewById(R.id.recycle), "Fruit");
        assertEquals("当前在学", text(planned, R.id.tv_word_type));
        tap(planned.findViewById(R.id.ll));
        // In picker type "3" the book already in the plan is tagged and refused.
        assertEquals("该词书已定制计划", ShadowToast.getTextOfLatestToast());
        createBook(picker3, "Veg");
        typeWords(picker3, "Veg", "carrot");
        controller3.pause().resume();
        AppTestSupport.idleUntil(() -> "共1词".equals(text(row(picker3.findViewById(R.id.recycle), "Veg"), R.id.tv_word_num)));
        tap(row(picker3.findViewById(R.id.recycle), "Veg").findViewById(R.id.ll));
        AppTestSupport.idleUntil(picker3::isFinishing);
        // Type "3" does not start CustomPlanActivity. The chosen book is handed back as the
        // result, still with startType "1".
        assertEquals("1", shadowOf(picker3).getResultIntent().getStringExtra("startType"));
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker3).getResultIntent());
        assertEquals("Veg", text(change.getWindow().getDecorView(), R.id.tv_word_name));

        // card A studies two words and syncs; card B is added; Fruit continues on B from A's progress
        cardA.studied(fruit.getId(), "apple", "1");
        cardA.studied(fruit.getId(), "banana", "2");
        WordCard cardB = WordCard.install("AA:BB:CC:DD:19:02", "wordcardw1902");
        CardTypeActivity cardTypeB = addCard(main, cardA, "AA:BB:CC:DD:19:02");
        MyWordActivity pickerB = openMyBooks(cardTypeB, R.id.rl_my_study_one).get();
        tap(row(pickerB.findViewById(R.id.recycle), "Fruit").findViewById(R.id.ll));
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycle) != null);
        RecyclerView cards = ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        AppTestSupport.idleUntil(() -> cards.getChildCount() == 2);
        // The dialog lists two cards, and the second row is card A, the one with progress: 2 of
        // Fruit's 3 words learned.
        View fromA = cards.getChildAt(1);
        assertEquals("wordcardw", text(fromA, R.id.tv_continue_device_name));
        assertEquals("2", text(fromA, R.id.tv_learn_word_num));
        assertEquals("3", text(fromA, R.id.tv_all_word_num));
        tap(fromA.findViewById(R.id.ll_continue));
        Intent continued = started(CustomPlanActivity.class);
        // Continuing from another card's progress is startType "2".
        assertEquals("2", continued.getStringExtra("startType"));
        CustomPlanActivity customB = open(CustomPlanActivity.class, continued);
        tap(customB.findViewById(R.id.iv_start_study));
        AppTestSupport.idleUntil(customB::isFinishing);
        // Card B gets A's record for the book, one "word\tvalue" line per studied word in the
        // order studied.
        assertEquals("apple\t1\nbanana\t2\n", cardB.learnedRecord(WordCard.MY, fruit.getId()));

        // the card goes away while the picker is open
        MyWordActivity pickerB2 = openMyBooks(cardTypeB, R.id.rl_my_study_two).get();
        // The link drops after the picker has loaded, so the tap finds no card and only toasts.
        cardB.disconnect();
        tap(row(pickerB2.findViewById(R.id.recycle), "Veg").findViewById(R.id.ll));
        assertEquals("未连接到蓝牙", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Holds every controller started through open or controlled, in start order, so that
     * closeScreens can close them last first.
     */
    private static final List<ActivityController<?>> sScreens = new ArrayList<>();

    /** Starts a screen with the intent its caller made (and keeps it to be closed by closeScreens). */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return controlled(screen, intent).get();
    }

    static <T extends Activity> ActivityController<T> controlled(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sScreens.add(controller);
        return controller;
    }

    /** Starts the screen the app starts next (it must be this one). */
    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, started(screen));
    }

    /** The intent of the screen the app starts next, once started; it must be this screen. */
    static Intent started(Class<?> screen) {
        // The one-slot array carries the intent out of the lambda; idleUntil keeps idling until
        // some start has happened.
        Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        // If the next start is for another screen, the test fails here instead of opening the
        // wrong one.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Back on a screen opened with open(…): it resumes. */
    static void backTo(Activity screen) {
        // Only screens registered in sScreens are resumed; any other activity is passed over
        // without an error.
        for (ActivityController<?> controller : sScreens) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    /** Back to the home screen: every screen opened since is finished and destroyed, the last first. */
    static void closeScreens() {
        // Closing in reverse start order unwinds the screens the way Back would, so each one is
        // closed before the screen that opened it.
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            // finish comes before the lifecycle steps so that the activity reports isFinishing
            // while it pauses, stops and is destroyed.
            sScreens.get(i).get().finish();
            sScreens.get(i).pause().stop().destroy();
        }
        sScreens.clear();
    }

    /** The connected card's screen, opened from the home screen (which ignores the tap in its first 2 s). */
    static CardTypeActivity openCard(MainActivity main) throws InterruptedException {
        // Waits out the 2 s in which the home screen ignores tv_scan_or_open.
        Thread.sleep(2000);
        tap(main.findViewById(R.id.tv_scan_or_open));
        return open(CardTypeActivity.class);
    }

    /** My books, picked for a my-plan slot (rl_my_study_one / _two) as the card screen opens them. */
    static ActivityController<MyWordActivity> openMyBooks(CardTypeActivity cardType, int slot) {
        tap(cardType.findViewById(slot));
        return controlled(MyWordActivity.class, started(MyWordActivity.class));
    }

    /** Creates one of my books through the screen's create dialog; returns when it is listed. */
    static void createBook(Activity books, String name) {
        tap(books.findViewById(R.id.tv_create_word));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        tap(dialog.findViewById(R.id.tv_sure));
        // This blocks until the new book is listed, so callers can use its row right away.
        row(books.findViewById(R.id.recycle), name);
    }

    /** Adds typed words (one a line) to my book through iv_edit_create → select → import → import list → save. */
    static void typeWords(MyWordActivity books, String book, String words) {
        tap(books.findViewById(R.id.iv_edit_create));
        MyWordBookSelectActivity select = open(MyWordBookSelectActivity.class);
        tap(row(select.findViewById(R.id.recycle), book));
        ImportWordActivity typing = open(ImportWordActivity.class);
        ((EditText) typing.findViewById(R.id.et_word)).setText(words);
        tap(typing.findViewById(R.id.tv_sure));
        ImportWordListActivity list = open(ImportWordListActivity.class);
        tap(list.findViewById(R.id.tv_save));
        // The save is done once the import list finishes. The word count only shows after the
        // books screen resumes.
        AppTestSupport.idleUntil(list::isFinishing);
    }

    /**
     * Back on the home screen the connected card drops the link; the scan button finds it again and it syncs (its
     * study records go to the server). Then another card is added as ScanActivity adds one (bound on the server, its
     * result handed to the card tab, the tab reloads its cards as it does on resume): the app connects to that one,
     * syncs and opens its card screen, which is returned.
     */
    static CardTypeActivity addCard(MainActivity main, WordCard connected, String address) throws Exception {
        // The earlier screens are closed first, so the home screen is the one on top for the scan.
        closeScreens();
        connected.disconnect();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The scan button must only be tapped once the service no longer reports a connection.
        AppTestSupport.idleUntil(() -> !MainActivity.getBleService().isConnect());
        // The toast is reset so that the wait below matches this sync's toast, not an earlier one.
        ShadowToast.reset();
        tap(main.findViewById(R.id.ll_scan));
        started(ScanActivity.class);
        AppTestSupport.idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        started(CardTypeActivity.class);
        // The card is bound on the server as ScanActivity would bind it, and the server's answer
        // becomes the result handed to the tab.
        String result = AppTestSupport.post("user/bindwordcard",
                "{\"wordCardDevId\":\"" + address + "\",\"bluetoothNo\":\"wordcardw\"}");
        ShadowToast.reset();
        Fragment cards = main.getSupportFragmentManager().findFragmentByTag("card");
        // Request code 1 with the "address" and "result" extras mirrors ScanActivity's result to
        // the card tab.
        cards.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("address", address).putExtra("result", result));
        cards.onResume();
        AppTestSupport.idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        return open(CardTypeActivity.class);
    }

    /** The row of the list whose tv_word_name is this text, once the list shows it. */
    static View row(RecyclerView list, String name) {
        return row(list, R.id.tv_word_name, name);
    }

    /** The row of the list whose text view id shows this text, once the list shows it. */
    static View row(RecyclerView list, int id, String name) {
        // The one-slot array carries the matching row out of the lambda.
        View[] found = new View[1];
        AppTestSupport.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), id))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A row without this view gives null, so row() skips it instead of throwing.
        return view == null ? null : view.getText().toString();
    }
}
