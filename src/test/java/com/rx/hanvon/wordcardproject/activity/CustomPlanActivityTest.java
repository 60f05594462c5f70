/*
 * Drives the plan screen end to end against a fake card from WordCard and the app's server calls.
 * Each test starts the screen with the extras a picker would pass and presses the start button
 * through sync. It then checks three things: the frames the card received, the plan stored on the
 * card, and the slot the server returns for that type and plan number. The static helpers build
 * the input (book, emptiedBook, start), follow screen launches (started), and read the outcome
 * (slot, progress, date). book and slot read the card id from PrefsHelper, so they belong after
 * startWithCard or startSignedIn. sync records the received-frame count and the latest dialog
 * before it taps, so it can return only that press's frames and notice a new failure dialog.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.call;
import static com.rx.hanvon.wordcardproject.AppTestSupport.myBook;
import static com.rx.hanvon.wordcardproject.AppTestSupport.studied;
import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.WheelView;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.card.WordCard;

/**
 * CustomPlanActivity, opened by the book pickers (MyWordActivity / OfficialWordActivity) with bean, type,
 * planNo and startType, writes the plan to the card and the server. The static helpers are shared with the
 * ChangePlanActivity and StudySituationActivity tests.
 */
@RunWith(WordCardTestRunner.class)
public class CustomPlanActivityTest {

    @Test
    public void myBookChosenInThePickerIsPlannedOnCardAndServer() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:01", "wordcardw01");
        AppTestSupport.startWithCard("13800015001", "C8:47:8C:00:15:01");
        // myBook returns the server id of the new three-word book, which the card and the slot are
        // later compared against.
        int id = myBook("水果", "apple", "pear", "cat");
        // the card screen opens the picker for its empty second "my" slot
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyWordActivity.class)
                .putExtra("type", "1").putExtra("planNo", "2");
        MyWordActivity picker = Robolectric.buildActivity(MyWordActivity.class, open).setup().get();
        RecyclerView books = picker.findViewById(R.id.recycle);
        // The picker's list fills asynchronously, so the test waits until row 0 is bound before
        // clicking its ll view.
        AppTestSupport.idleUntil(() -> books.findViewHolderForAdapterPosition(0) != null);
        books.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        // Only the launch of CustomPlanActivity is taken; its intent is then used to build the
        // plan screen with exactly the picker's extras.
        Intent started = started(CustomPlanActivity.class);

        CustomPlanActivity plan = Robolectric.buildActivity(CustomPlanActivity.class, started).setup().get();
        assertEquals("水果", text(plan, R.id.tv_word_name));
        assertEquals("共3词", text(plan, R.id.tv_word_num));
        assertEquals("90", text(plan, R.id.tv_time));
        assertEquals("1", text(plan, R.id.tv_day));
        assertEquals(date(0), text(plan, R.id.tv_year) + text(plan, R.id.tv_data));

        // sync returns only the frames sent after this tap, so the last element is the final frame
        // of this plan write.
        List<String> frames = sync(plan, card, R.id.iv_start_study);
        assertEquals("a55a0004020701ff", frames.get(frames.size() - 1));
        WordCard.Plan onCard = card.plan(WordCard.MY, 2);
        assertEquals(id, onCard.bookId);
        assertEquals(30, onCard.wordsPerDay);
        assertEquals(0, onCard.mode);
        assertEquals(0, onCard.display);
        // The book file the card gets is a header line of id, name and word count, then one
        // tab-separated line per word with its phonetic and meaning.
        assertEquals(id + "\t水果\t3\napple\t/ˈæpl/\tn. 苹果\npear\t/peə(r)/\tn. 梨\ncat\t/kæt/\tn. 猫\n",
                card.myBook(2).bookInfo);
        assertEquals("1\t0\t3\n", card.myBook(2).chapterInfo);
        // The server slot for my own books (type "2"), plan 2, must name the chosen book with the
        // same words per day.
        JSONObject slot = slot("2", "2");
        assertEquals(String.valueOf(id), slot.getString("bookId"));
        assertEquals(30, slot.getInt("planWordNum"));
        assertEquals(0, slot.getInt("isModify"));

        Intent result = shadowOf(plan).getResultIntent();
        assertEquals("2", result.getStringExtra("back"));
        assertTrue(plan.isFinishing());
        // Handing the plan screen's result to the picker is what closes the picker as well.
        shadowOf(picker).receiveResult(started, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void continuingABookCarriesItsProgressToTheCard() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:02", "wordcardw01");
        AppTestSupport.startWithCard("13800015002", "C8:47:8C:00:15:02");
        // Learned records are stored before the plans are written: official book 2 has two learned
        // words, and my book has one.
        studied(2, "cat\t1\ndog\t2\n");
        int id = myBook("动物", "cat", "dog", "bird");
        studied(id, "bird\t2\n");

        // startType "2" is the continued-book case the comments below describe; the learned record
        // of official book 2 must reach the card.
        ActivityController<CustomPlanActivity> official = start(book("1", 2), "1", "1", "2");
        sync(official.get(), card, R.id.iv_start_study);
        // Each plan screen is destroyed before the next one is started, so only one is live while
        // frames are counted.
        official.pause().stop().destroy();
        assertEquals("cat\t1\ndog\t2\n", card.learnedRecord(WordCard.OFFICIAL, 2));
        assertEquals("2", slot("1", "1").getString("bookId"));

        ActivityController<CustomPlanActivity> mine = start(book("2", id), "2", "1", "2");
        sync(mine.get(), card, R.id.iv_start_study);
        mine.pause().stop().destroy();
        assertEquals("bird\t2\n", card.learnedRecord(WordCard.MY, id));
        // Continuing my book in plan 1 also puts the book itself into my slot 1 on the card.
        assertEquals(id, card.myBook(1).bookId);
        assertEquals(String.valueOf(id), slot("2", "1").getString("bookId"));

        // a continued book the card has no record of: nothing to carry, the sync still ends and the plan is saved
        int fresh = myBook("植物", "tree");
        // This book has no learned record, yet the screen still finishes and the server slot is
        // updated.
        ActivityController<CustomPlanActivity> plan = start(book("2", fresh), "2", "2", "2");
        sync(plan.get(), card, R.id.iv_start_study);
        assertTrue(plan.get().isFinishing());
        plan.pause().stop().destroy();
        assertEquals(String.valueOf(fresh), slot("2", "2").getString("bookId"));

        // a continued book whose words were all deleted: its empty chapter file is announced with size 0
        int emptied = emptiedBook();
        // Here only the tap is made, without sync, because the check is on a single frame rather
        // than on the screen closing.
        tap(start(book("2", emptied), "2", "2", "2").get().findViewById(R.id.iv_start_study));
        // %08x writes the book id as eight zero-padded hex digits (for example id 26 gives
        // 0000001a), and XORCheck turns the string into the full frame the card should receive.
        String header = CheckUtil.XORCheck(String.format("a55a000c030102%08x0200000000", emptied));
        AppTestSupport.idleUntil(() -> card.received().contains(header));
    }

    @Test
    public void wordsPerDaySetTimeDaysAndFinishDate() throws Exception {
        WordCard.install("C8:47:8C:00:15:03", "wordcardw01");
        AppTestSupport.startWithCard("13800015003", "C8:47:8C:00:15:03");
        // Three learned words leave 9 of the book's 12 to plan.
        studied(3, "afternoon\t1\nmorning\t1\nevening\t2\n");
        // 12 words, 3 of them learned: 9 left
        CustomPlanActivity plan = start(book("1", 3), "1", "1", "1").get();
        WheelView wheel = plan.findViewById(R.id.wheelView);
        // Wheel index i selects perDay[i]. The expected day count is 9 words divided by perDay,
        // rounded up: 5 per day gives 2 days, and 10 or more gives 1 day.
        int[] perDay = {5, 10, 20, 30, 40, 50};
        int[] days = {2, 1, 1, 1, 1, 1};
        for (int i = 0; i < perDay.length; i++) {
            wheel.selectIndex(i);
            // tv_time is words per day times 3, for example 5 → 15 and 50 → 150. The finish date
            // is today plus days − 1, so one day means today.
            assertEquals(String.valueOf(perDay[i] * 3), text(plan, R.id.tv_time));
            assertEquals(String.valueOf(days[i]), text(plan, R.id.tv_day));
            assertEquals(date(days[i] - 1), text(plan, R.id.tv_year) + text(plan, R.id.tv_data));
        }
    }

    @Test
    public void modeDisplayAndWordsPerDayGoToTheCardAsChosen() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:04", "wordcardw01");
        AppTestSupport.startWithCard("13800015004", "C8:47:8C:00:15:04");
        // Each row holds the mode button, the display button, the wheel index, the expected mode
        // value, the expected display value, and the words per day that index gives (index 0 → 5,
        // 4 → 40, 5 → 50).
        int[][] choices = {
                {R.id.tv_new_word, R.id.tv_tidy, 0, 0, 0, 5},
                {R.id.tv_quick, R.id.tv_normal, 4, 1, 1, 40},
                {R.id.tv_new_word, R.id.tv_abundant, 5, 0, 2, 50}};
        for (int[] choice : choices) {
            ActivityController<CustomPlanActivity> controller = start(book("1", 1), "1", "1", "1");
            CustomPlanActivity plan = controller.get();
            tap(plan.findViewById(choice[0]));
            tap(plan.findViewById(choice[1]));
            ((WheelView) plan.findViewById(R.id.wheelView)).selectIndex(choice[2]);
            List<String> frames = sync(plan, card, R.id.iv_start_study);
            // The chosen mode (and below, the display) value is appended as the last hex digit
            // before XORCheck, so a wrong choice yields a frame that is not in the list.
            assertTrue(frames.contains(CheckUtil.XORCheck("a55a0009020300000000010" + choice[3])));
            assertTrue(frames.contains(CheckUtil.XORCheck("a55a0009020400000000010" + choice[4])));
            WordCard.Plan onCard = card.plan(WordCard.OFFICIAL, 1);
            assertEquals(choice[3], onCard.mode);
            assertEquals(choice[4], onCard.display);
            assertEquals(choice[5], onCard.wordsPerDay);
            assertEquals(choice[3], slot("1", "1").getInt("planMode"));
            assertEquals(choice[5], slot("1", "1").getInt("planWordNum"));
            // The screen is destroyed before the next choice starts a fresh one on the same
            // official plan 1.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void cardRefusingAStepShowsTheFailureAndARetrySendsTheSameProgress() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:05", "wordcardw01");
        AppTestSupport.startWithCard("13800015005", "C8:47:8C:00:15:05");
        studied(2, "cat\t1\ndog\t2\n");
        // The fake card is told to refuse one step before the screen starts, so the first sync
        // ends on the failure dialog instead of finishing.
        card.refuse("0704");
        CustomPlanActivity plan = start(book("1", 2), "1", "2", "2").get();

        List<String> first = sync(plan, card, R.id.iv_start_study);
        assertEquals("数据同步失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_title)).getText());
        assertFalse(plan.isFinishing());
        // When the card fails, the server slot is not written at all.
        assertFalse(slot("1", "2").has("bookId"));

        // The retry reuses the same screen; its progress frames must match the first attempt byte
        // for byte.
        List<String> retry = sync(plan, card, R.id.iv_start_study);
        assertEquals(progress(first), progress(retry));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutACardItSaysNotConnectedAndBackReturnsOne() throws Exception {
        AppTestSupport.startSignedIn("13800015006");
        // startSignedIn installs no card, so pressing start cannot reach one.
        CustomPlanActivity plan = start(book("1", 1), "1", "1", "1").get();
        tap(plan.findViewById(R.id.iv_start_study));
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
        // The loading dialog must not stay up after the not-connected toast.
        assertFalse(LoadingDialog.getInstance(plan).isShowing());
        tap(plan.findViewById(R.id.iv_return));
        assertTrue(plan.isFinishing());
        // The back button returns "1" in back, where a completed plan returns "2".
        assertEquals("1", shadowOf(plan).getResultIntent().getStringExtra("back"));
    }

    // ------------------------------------------------------------------ helpers (also used by the other plan tests)

    /** A book as the server lists it for the bound card (type "1" official, "2" my own), as the pickers pass it. */
    static WordBookListBean.DataBean book(String type, int id) throws Exception {
        // bookTypeId is left empty, and the list is filtered by type and the bound card's id; the
        // book is then found by a linear search on id.
        JSONArray books = call("book/getbooklist", new JSONObject().put("bookTypeId", "").put("type", type)
                .put("cardId", PrefsHelper.getCardId()).toString()).getJSONArray("data");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getInt("id") == id) {
                WordBookListBean.DataBean bean = new Gson().fromJson(books.getJSONObject(i).toString(),
                        WordBookListBean.DataBean.class);
                // The bean gets the bound card's id because the plan screen receives it that way
                // from the pickers.
                bean.setCardId(PrefsHelper.getCardId());
                return bean;
            }
        }
        // A book missing from the server's list fails the calling test.
        throw new AssertionError("no book " + id);
    }

    /** A book of mine whose only word was deleted: the server gives its chapter file empty. */
    static int emptiedBook() throws Exception {
        int emptied = myBook("空", "apple");
        // Deleting the only word leaves the book listed but with no words.
        call("book/deletewords", new JSONObject().put("myBookId", String.valueOf(emptied))
                .put("wordList", new JSONArray().put(new JSONObject().put("word", "apple"))).toString());
        return emptied;
    }

    /** The plan slot the server gives the card screen (getbooklistbystudyplan). */
    static JSONObject slot(String type, String planNo) throws Exception {
        return call("book/getbooklistbystudyplan", new JSONObject().put("type", type)
                .put("cardId", PrefsHelper.getCardId()).toString()).getJSONObject("data")
                .getJSONObject("studyPlanBook" + planNo);
    }

    /** CustomPlanActivity started with the extras the pickers pass. */
    static ActivityController<CustomPlanActivity> start(WordBookListBean.DataBean bean, String type, String planNo,
                                                        String startType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPlanActivity.class)
                .putExtra("bean", bean).putExtra("type", type).putExtra("planNo", planNo)
                .putExtra("startType", startType);
        // setup() takes the screen through create, start and resume, so its views are ready for
        // taps.
        return Robolectric.buildActivity(CustomPlanActivity.class, intent).setup();
    }

    /** The next screen of this class the app started; screens started before it (the card screen) are passed over. */
    static Intent started(Class<? extends Activity> screen) {
        // A one-element array holds the match because the lambda can only capture effectively
        // final locals.
        Intent[] found = new Intent[1];
        AppTestSupport.idleUntil(() -> {
            Intent next;
            // Each non-matching launch is consumed from the queue and lost. The loop stops at the
            // first match or when nothing more has started, and idleUntil keeps retrying until a
            // match appears.
            while (found[0] == null && (next = AppTestSupport.nextStarted()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Presses the button that writes the plan; returns the frames the card got until the screen closed or failed. */
    static List<String> sync(Activity activity, WordCard card, int button) {
        // The frame count and the current dialog are captured before the tap so that the result
        // and the wait refer only to this press.
        int before = card.received().size();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        tap(activity.findViewById(button));
        // && binds tighter than ||. The wait ends when the screen finishes, or when the latest
        // dialog is a different object from before and is an RDialog.
        AppTestSupport.idleUntil(() -> activity.isFinishing()
                || ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof RDialog);
        // The sublist is copied so frames the card receives afterwards do not change what the
        // caller holds.
        return new ArrayList<>(card.received().subList(before, card.received().size()));
    }

    /** Today plus days as the plan screens show it: "yyyy年" + "MM/dd". */
    static String date(int days) {
        // Callers compare this single string with tv_year and tv_data concatenated.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy年MM/dd"));
    }

    /** The progress frames (07 01 and 07 03) of one sync. */
    static List<String> progress(List<String> frames) {
        List<String> progress = new ArrayList<>();
        for (String frame : frames) {
            // startsWith with offset 8 tests the four characters right after the frame's first
            // eight hex characters.
            if (frame.startsWith("0701", 8) || frame.startsWith("0703", 8)) {
                progress.add(frame);
            }
        }
        return progress;
    }
}
