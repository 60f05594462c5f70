/*
 * Tests ChangePlanActivity by building it as the card screen would, from the server's slot data.
 * The tests swap the slot's book by answering the picker the screen starts, then sync the plan to
 * an installed WordCard. Each test signs in with its own phone and bound card and sets plans
 * through the server API before opening the screen. The checks cover the frames the card received,
 * the plan and book info it holds, the server's slot afterwards and the screen's result or failure
 * dialog.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.myBook;
import static com.rx.hanvon.wordcardproject.AppTestSupport.plan;
import static com.rx.hanvon.wordcardproject.AppTestSupport.studied;
import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.AppTestSupport.text;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.book;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.date;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.emptiedBook;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.progress;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.slot;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.started;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.card.WordCard;

/**
 * ChangePlanActivity, opened by the card screen's change-plan buttons with bean, type, planNo and isModify,
 * swaps the slot's book through the picker and saves the plan to the card and the server.
 */
@RunWith(WordCardTestRunner.class)
public class ChangePlanActivityTest {

    @Test
    public void swappedBookAndSettingsAreSavedToCardAndServer() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:16:01", "wordcardw01");
        AppTestSupport.startWithCard("13800016001", "C8:47:8C:00:16:01");
        plan("2", "1", myBook("A", "apple", "pear"));
        int other = myBook("B", "cat", "dog", "bird", "fish", "rabbit", "grape", "peach");
        // The screen starts from my slot 1, which holds book A with 2 words.
        ChangePlanActivity change = open("2", "1").get();
        assertEquals("A", text(change, R.id.tv_word_name));
        assertEquals("共2词", text(change, R.id.tv_word_num));
        assertEquals("1", text(change, R.id.tv_day));

        ((WheelView) change.findViewById(R.id.wheelView)).selectIndex(0);
        tap(change.findViewById(R.id.tv_chang_word));
        Intent pick = started(MyWordActivity.class);
        // From this screen the picker is MyWordActivity with type 3.
        assertEquals("3", pick.getStringExtra("type"));
        MyWordActivity picker = Robolectric.buildActivity(MyWordActivity.class, pick).setup().get();
        RecyclerView books = picker.findViewById(R.id.recycle);
        // Waits until the second row is bound, then taps it; that row holds B, created after A.
        AppTestSupport.idleUntil(() -> books.findViewHolderForAdapterPosition(1) != null);
        books.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll).performClick();
        AppTestSupport.idleUntil(picker::isFinishing);
        // The picker's own result Intent is handed back to the screen, as the system would deliver
        // it.
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("B", text(change, R.id.tv_word_name));
        assertEquals("共7词", text(change, R.id.tv_word_num));
        assertEquals("15", text(change, R.id.tv_time));
        assertEquals("2", text(change, R.id.tv_day));
        assertEquals(date(1), text(change, R.id.tv_year) + text(change, R.id.tv_data));

        // Quick and then normal: the later choice is the one saved, as mode 1 on the card and
        // planMode 1 on the server.
        tap(change.findViewById(R.id.tv_quick));
        tap(change.findViewById(R.id.tv_normal));
        sync(change, card, R.id.tv_update_study_plan);
        WordCard.Plan onCard = card.plan(WordCard.MY, 1);
        assertEquals(other, onCard.bookId);
        // Five is the word count the plan helper set for this slot, kept through the swap.
        assertEquals(5, onCard.wordsPerDay);
        assertEquals(1, onCard.mode);
        assertEquals(1, onCard.display);
        // The book info starts with id, name and word count separated by tabs, so id 12 gives
        // 12\tB\t7\n.
        assertTrue(card.myBook(1).bookInfo.startsWith(other + "\tB\t7\n"));
        JSONObject slot = slot("2", "1");
        assertEquals(String.valueOf(other), slot.getString("bookId"));
        assertEquals(5, slot.getInt("planWordNum"));
        assertEquals(1, slot.getInt("planMode"));
        // A completed save leaves isModify 0; after the failed sync in the next test it stays 1.
        assertEquals(0, slot.getInt("isModify"));
        assertTrue(change.isFinishing());
        // The screen finishes with back set to 2 in its result.
        assertEquals("2", shadowOf(change).getResultIntent().getStringExtra("back"));
    }

    @Test
    public void cardRefusingAStepShowsTheFailureAndARetrySendsTheBookInfoAgain() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:16:02", "wordcardw01");
        AppTestSupport.startWithCard("13800016002", "C8:47:8C:00:16:02");
        plan("2", "1", myBook("A", "apple", "pear"));
        ChangePlanActivity change = open("2", "1").get();
        // the card refuses the chapter file's data (03 03 once the chapter header 03 01 .. 02 has come)
        ContextCompat.registerReceiver(RuntimeEnvironment.getApplication(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each data broadcast scans every frame received so far. Once the header frame
                // with 02 at character 22 is there, the card is set to refuse 0303.
                for (String frame : card.received()) {
                    if (frame.startsWith("a55a000c0301") && frame.startsWith("02", 22)) {
                        card.refuse("0303");
                    }
                }
            }
        }, new IntentFilter("com.rx.ble.ACTION_DATA_AVAILABLE"), ContextCompat.RECEIVER_NOT_EXPORTED);

        List<String> first = sync(change, card, R.id.tv_update_study_plan);
        // The failure shows in a dialog titled 数据同步失败; the screen stays open and the server slot
        // keeps isModify 1.
        assertEquals("数据同步失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_title)).getText());
        assertFalse(change.isFinishing());
        assertEquals(1, slot("2", "1").getInt("isModify"));

        List<String> retry = sync(change, card, R.id.tv_update_study_plan);
        // The retry's first 03 03 frame must equal the first attempt's, so the book info is sent
        // again unchanged.
        assertEquals(firstData(first), firstData(retry));
    }

    @Test
    public void continuedAndEmptiedBooksGoToTheCardAsTheServerGivesThem() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:16:03", "wordcardw01");
        AppTestSupport.startWithCard("13800016003", "C8:47:8C:00:16:03");
        // an official book continued: a retry after the card refused its progress sends the same progress
        studied(2, "cat\t1\ndog\t2\n");
        plan("1", "1", 1);
        card.refuse("0704");
        ActivityController<ChangePlanActivity> official = open("1", "1");
        swap(official.get(), OfficialWordActivity.class, book("1", 2));
        List<String> first = sync(official.get(), card, R.id.tv_update_study_plan);
        // Both syncs must send equal progress, so the refused attempt changes nothing in what the
        // retry sends.
        assertEquals(progress(first), progress(sync(official.get(), card, R.id.tv_update_study_plan)));
        // Ends the official screen before a second ChangePlanActivity is opened on the same card.
        official.pause().stop().destroy();

        // my book continued with no record on the card: the sync ends and the plan is saved
        int fresh = myBook("植物", "tree");
        plan("2", "1", myBook("A", "apple"));
        ActivityController<ChangePlanActivity> mine = open("2", "1");
        swap(mine.get(), MyWordActivity.class, book("2", fresh));
        sync(mine.get(), card, R.id.tv_update_study_plan);
        // The fresh book has no record on the card, yet the sync finishes the screen, and the
        // server slot then holds fresh.
        assertTrue(mine.get().isFinishing());
        mine.pause().stop().destroy();
        assertEquals(String.valueOf(fresh), slot("2", "1").getString("bookId"));

        // my book whose words were all deleted: its empty chapter file is announced with size 0
        int emptied = emptiedBook();
        plan("2", "2", emptied);
        // Only the tap is needed: the test waits for the size-0 header alone, not for the whole
        // sync.
        tap(open("2", "2").get().findViewById(R.id.tv_update_study_plan));
        // The expected header has emptied's id as eight hex digits, so 42 gives 0000002a. It is
        // run through CheckUtil.XORCheck to match the exact string the card logs.
        String header = CheckUtil.XORCheck(String.format("a55a000c030102%08x0200000000", emptied));
        AppTestSupport.idleUntil(() -> card.received().contains(header));
    }

    /** Picks another book through the picker the screen opens, with the start type the picker returns. */
    private static void swap(ChangePlanActivity change, Class<? extends Activity> picker,
                             WordBookListBean.DataBean bean) {
        // The tap starts the given picker class. The test answers it with RESULT_OK, the bean and
        // startType 2 instead of running the picker.
        tap(change.findViewById(R.id.tv_chang_word));
        shadowOf(change).receiveResult(started(picker), Activity.RESULT_OK,
                new Intent().putExtra("bean", bean).putExtra("startType", "2"));
    }

    /** ChangePlanActivity with the extras the card screen builds from the slot the server gives it. */
    private static ActivityController<ChangePlanActivity> open(String type, String planNo) throws Exception {
        JSONObject slot = slot(type, planNo);
        WordBookListBean.DataBean bean = new WordBookListBean.DataBean();
        // The server gives bookId as a string, so it is parsed to the int the bean needs.
        bean.setId(Integer.valueOf(slot.getString("bookId")));
        bean.setName(slot.getString("name"));
        bean.setPicUrl(slot.getString("picUrl"));
        bean.setWordNum(slot.getInt("wordNum"));
        bean.setLearnedWordNum(slot.getInt("learnedWordNum"));
        bean.setCardId(PrefsHelper.getCardId());
        // isModify is passed as the string of the slot's int, as type and planNo are strings too.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePlanActivity.class)
                .putExtra("bean", bean).putExtra("type", type).putExtra("planNo", planNo)
                .putExtra("isModify", String.valueOf(slot.getInt("isModify")));
        return Robolectric.buildActivity(ChangePlanActivity.class, intent).setup();
    }

    /** The first file data frame (03 03) of a sync: the book info's. */
    private static String firstData(List<String> frames) {
        for (String frame : frames) {
            // A frame with 0303 starting at character 8 counts as a file data frame (03 03); when
            // no frame has it, null is returned.
            if (frame.startsWith("0303", 8)) {
                return frame;
            }
        }
        return null;
    }
}
