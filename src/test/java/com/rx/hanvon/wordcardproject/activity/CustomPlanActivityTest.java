package com.rx.hanvon.wordcardproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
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

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;


import stubs.card.WordCard;

/**
 * J15: CustomPlanActivity, opened by the book pickers (MyWordActivity / OfficialWordActivity) with bean, type,
 * planNo and startType, writes the plan to the card and the server. The static helpers are shared with the
 * ChangePlanActivity and StudySituationActivity tests.
 */
@RunWith(WordCardTestRunner.class)
public class CustomPlanActivityTest {

    @Test
    public void myBookChosenInThePickerIsPlannedOnCardAndServer() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:01", "wordcardw01");
        AppTestSupport.startWithCard("13800015001", "C8:47:8C:00:15:01");
        String id = myBook("水果", "apple", "pear", "cat");
        // the card screen opens the picker for its empty second "my" slot
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyWordActivity.class)
                .putExtra("type", "1").putExtra("planNo", "2");
        MyWordActivity picker = Robolectric.buildActivity(MyWordActivity.class, open).setup().get();
        RecyclerView books = picker.findViewById(R.id.recycle);
        AppTestSupport.idleUntil(() -> books.findViewHolderForAdapterPosition(0) != null);
        books.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Intent started = started(CustomPlanActivity.class);

        CustomPlanActivity plan = Robolectric.buildActivity(CustomPlanActivity.class, started).setup().get();
        assertEquals("水果", text(plan, R.id.tv_word_name));
        assertEquals("共3词", text(plan, R.id.tv_word_num));
        assertEquals("90", text(plan, R.id.tv_time));
        assertEquals("1", text(plan, R.id.tv_day));
        assertEquals(date(0), text(plan, R.id.tv_year) + text(plan, R.id.tv_data));

        List<String> frames = sync(plan, card, R.id.iv_start_study);
        assertEquals("a55a0004020701ff", frames.get(frames.size() - 1));
        WordCard.Plan onCard = card.plan(WordCard.MY, 2);
        assertEquals(Integer.parseInt(id), onCard.bookId);
        assertEquals(30, onCard.wordsPerDay);
        assertEquals(0, onCard.mode);
        assertEquals(0, onCard.display);
        assertEquals(id + "\t水果\t3\napple\t/ˈæpl/\tn. 苹果\npear\t/peə(r)/\tn. 梨\ncat\t/kæt/\tn. 猫\n",
                card.myBook(2).bookInfo);
        assertEquals("1\t0\t3\n", card.myBook(2).chapterInfo);
        JSONObject slot = slot("2", "2");
        assertEquals(id, slot.getString("bookId"));
        assertEquals(30, slot.getInt("planWordNum"));
        assertEquals(0, slot.getInt("isModify"));

        Intent result = shadowOf(plan).getResultIntent();
        assertEquals("2", result.getStringExtra("back"));
        assertTrue(plan.isFinishing());
        shadowOf(picker).receiveResult(started, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void continuingABookCarriesItsProgressToTheCard() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:02", "wordcardw01");
        AppTestSupport.startWithCard("13800015002", "C8:47:8C:00:15:02");
        studied("2", "cat\t1\ndog\t2\n");
        String id = myBook("动物", "cat", "dog", "bird");
        studied(id, "bird\t2\n");

        ActivityController<CustomPlanActivity> official = start(book("1", "2"), "1", "1", "2");
        sync(official.get(), card, R.id.iv_start_study);
        official.pause().stop().destroy();
        assertEquals("cat\t1\ndog\t2\n", card.learnedRecord(WordCard.OFFICIAL, 2));
        assertEquals("2", slot("1", "1").getString("bookId"));

        sync(start(book("2", id), "2", "1", "2").get(), card, R.id.iv_start_study);
        assertEquals("bird\t2\n", card.learnedRecord(WordCard.MY, Integer.parseInt(id)));
        assertEquals(Integer.parseInt(id), card.myBook(1).bookId);
        assertEquals(id, slot("2", "1").getString("bookId"));
    }

    @Test
    public void wordsPerDaySetTimeDaysAndFinishDate() throws Exception {
        WordCard.install("C8:47:8C:00:15:03", "wordcardw01");
        AppTestSupport.startWithCard("13800015003", "C8:47:8C:00:15:03");
        studied("3", "afternoon\t1\nmorning\t1\nevening\t2\n");
        // 12 words, 3 of them learned: 9 left
        CustomPlanActivity plan = start(book("1", "3"), "1", "1", "1").get();
        WheelView wheel = plan.findViewById(R.id.wheelView);
        int[] perDay = {5, 10, 20, 30, 40, 50};
        int[] days = {2, 1, 1, 1, 1, 1};
        for (int i = 0; i < perDay.length; i++) {
            wheel.selectIndex(i);
            assertEquals(String.valueOf(perDay[i] * 3), text(plan, R.id.tv_time));
            assertEquals(String.valueOf(days[i]), text(plan, R.id.tv_day));
            assertEquals(date(days[i] - 1), text(plan, R.id.tv_year) + text(plan, R.id.tv_data));
        }
    }

    @Test
    public void modeDisplayAndWordsPerDayGoToTheCardAsChosen() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:04", "wordcardw01");
        AppTestSupport.startWithCard("13800015004", "C8:47:8C:00:15:04");
        int[][] choices = {
                {R.id.tv_new_word, R.id.tv_tidy, 0, 0, 0, 5},
                {R.id.tv_quick, R.id.tv_normal, 4, 1, 1, 40},
                {R.id.tv_new_word, R.id.tv_abundant, 5, 0, 2, 50}};
        for (int[] choice : choices) {
            ActivityController<CustomPlanActivity> controller = start(book("1", "1"), "1", "1", "1");
            CustomPlanActivity plan = controller.get();
            click(plan, choice[0]);
            click(plan, choice[1]);
            ((WheelView) plan.findViewById(R.id.wheelView)).selectIndex(choice[2]);
            List<String> frames = sync(plan, card, R.id.iv_start_study);
            assertTrue(frames.contains(frame("a55a0009020300000000010" + choice[3])));
            assertTrue(frames.contains(frame("a55a0009020400000000010" + choice[4])));
            WordCard.Plan onCard = card.plan(WordCard.OFFICIAL, 1);
            assertEquals(choice[3], onCard.mode);
            assertEquals(choice[4], onCard.display);
            assertEquals(choice[5], onCard.wordsPerDay);
            assertEquals(choice[3], slot("1", "1").getInt("planMode"));
            assertEquals(choice[5], slot("1", "1").getInt("planWordNum"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void cardRefusingAStepShowsTheFailureAndARetrySendsTheSameProgress() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:15:05", "wordcardw01");
        AppTestSupport.startWithCard("13800015005", "C8:47:8C:00:15:05");
        studied("2", "cat\t1\ndog\t2\n");
        card.refuse("0704");
        CustomPlanActivity plan = start(book("1", "2"), "1", "2", "2").get();

        List<String> first = sync(plan, card, R.id.iv_start_study);
        assertEquals("数据同步失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_title)).getText());
        assertFalse(plan.isFinishing());
        assertFalse(slot("1", "2").has("bookId"));

        List<String> retry = sync(plan, card, R.id.iv_start_study);
        assertEquals(progress(first), progress(retry));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutACardItSaysNotConnectedAndBackReturnsOne() throws Exception {
        AppTestSupport.startSignedIn("13800015006");
        CustomPlanActivity plan = start(book("1", "1"), "1", "1", "1").get();
        click(plan, R.id.iv_start_study);
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
        click(plan, R.id.iv_return);
        assertTrue(plan.isFinishing());
        assertEquals("1", shadowOf(plan).getResultIntent().getStringExtra("back"));
    }

    // ------------------------------------------------------------------ helpers (also used by the other plan tests)

    /** POST to the server's API with the signed-in user's token. */
    static JSONObject api(String path, String json) throws Exception {
        return new JSONObject(AppTestSupport.post(path, json));
    }

    /** A book of the user's own with these words; returns its id. */
    static String myBook(String name, String... words) throws Exception {
        String id = api("book/createmybook", new JSONObject().put("name", name).put("introduction", "")
                .toString()).getJSONObject("data").getString("id");
        JSONArray list = new JSONArray();
        for (String word : words) {
            list.put(new JSONObject().put("word", word));
        }
        api("book/addwords", new JSONObject().put("myBookId", id).put("wordList", list).toString());
        return id;
    }

    /** Words studied on the bound card ("word\tstate" lines), as the app hands the card's study record on. */
    static void studied(String bookId, String lines) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : lines.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        api("book/updatewordstate", new JSONObject().put("cardId", PrefsHelper.getCardId()).put("bookId", bookId)
                .put("hexStringList", new JSONArray().put(hex.toString())).put("hexStringListCopy", new JSONArray())
                .toString());
    }

    /** A book as the server lists it for the bound card (type "1" official, "2" my own), as the pickers pass it. */
    static WordBookListBean.DataBean book(String type, String id) throws Exception {
        JSONArray books = api("book/getbooklist", new JSONObject().put("bookTypeId", "").put("type", type)
                .put("cardId", PrefsHelper.getCardId()).toString()).getJSONArray("data");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getString("id").equals(id)) {
                WordBookListBean.DataBean bean = new Gson().fromJson(books.getJSONObject(i).toString(),
                        WordBookListBean.DataBean.class);
                bean.setCardId(PrefsHelper.getCardId());
                return bean;
            }
        }
        throw new AssertionError("no book " + id);
    }

    /** The plan slot the server gives the card screen (getbooklistbystudyplan). */
    static JSONObject slot(String type, String planNo) throws Exception {
        return api("book/getbooklistbystudyplan", new JSONObject().put("type", type)
                .put("cardId", PrefsHelper.getCardId()).toString()).getJSONObject("data")
                .getJSONObject("studyPlanBook" + planNo);
    }

    /** CustomPlanActivity started with the extras the pickers pass. */
    static ActivityController<CustomPlanActivity> start(WordBookListBean.DataBean bean, String type, String planNo,
                                                        String startType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPlanActivity.class)
                .putExtra("bean", bean).putExtra("type", type).putExtra("planNo", planNo)
                .putExtra("startType", startType);
        return Robolectric.buildActivity(CustomPlanActivity.class, intent).setup();
    }

    /** The next screen of this class the app started; screens started before it (the card screen) are passed over. */
    static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        AppTestSupport.idleUntil(() -> {
            Intent next;
            while (found[0] == null && (next = AppTestSupport.nextStarted()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A click, then the main looper runs (ButterKnife takes the next click only after that). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button that writes the plan; returns the frames the card got until the screen closed or failed. */
    static List<String> sync(Activity activity, WordCard card, int button) {
        int before = card.received().size();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        click(activity, button);
        AppTestSupport.idleUntil(() -> activity.isFinishing()
                || ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof RDialog);
        return new ArrayList<>(card.received().subList(before, card.received().size()));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Today plus days as the plan screens show it: "yyyy年" + "MM/dd". */
    static String date(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy年MM/dd"));
    }

    /** A frame with its check byte. */
    private static String frame(String hex) {
        int check = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            check ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return hex + String.format("%02x", check);
    }

    /** The progress frames (07 01 and 07 03) of one sync. */
    private static List<String> progress(List<String> frames) {
        List<String> progress = new ArrayList<>();
        for (String frame : frames) {
            if (frame.startsWith("0701", 8) || frame.startsWith("0703", 8)) {
                progress.add(frame);
            }
        }
        return progress;
    }
}
