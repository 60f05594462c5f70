/*
 * Drives OfficialWordActivity through Robolectric on a stub card installed by WordCard, and checks
 * its three RecyclerViews (level tabs, grade chips, books) by text colour and by which rows are
 * listed. The first test follows a book into CustomPlanActivity and reads the saved plan back from
 * the stub card. It then opens the same catalogue as ChangePlanActivity's picker, where the
 * planned book is refused and another book is returned as a result. The second test opens a book's
 * word list in WordContentActivity and covers a failed load, a plan made from its words, and a
 * signed-out session. Row lookup, opening and started-intent helpers come from MyWordActivityTest
 * and AppTestSupport.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.open;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.openCard;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.row;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.started;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.card.WordCard;

/** The official catalogue (categories, books), a book's words, an official book for a plan. */
@RunWith(WordCardTestRunner.class)
public class OfficialWordActivityTest {

    @Test
    public void catalogueAndAnOfficialBookForAPlan() throws Exception {
        // The same address goes to startWithCard, so the app binds to this stub card and its
        // stored plans can be read back through card.plan after saving.
        WordCard card = WordCard.install("AA:BB:CC:DD:23:01", "wordcardw2301");
        MainActivity main = AppTestSupport.startWithCard("13800023001", "AA:BB:CC:DD:23:01");
        // Entering from the card screen's official-study slot is what makes a book tap start
        // CustomPlanActivity rather than a word list.
        tap(open(CardTypeActivity.class).findViewById(R.id.rl_official_study_one));
        OfficialWordActivity official = open(OfficialWordActivity.class);
        RecyclerView tabs = official.findViewById(R.id.title_recycle);
        RecyclerView chips = official.findViewById(R.id.child_recycle);
        RecyclerView books = official.findViewById(R.id.list_recycle);
        // level-2 tabs, the first one chosen; its level-3 chips, the first one chosen; that chip's books
        assertEquals(Color.parseColor("#3CC5EF"), colour(row(tabs, R.id.tv_name, "小学")));
        // Selection shows only in the name's text colour, read through colour(): the chosen tab is
        // #3CC5EF and the others #666666; the chosen chip is white and the others #999999.
        assertEquals(Color.parseColor("#666666"), colour(row(tabs, R.id.tv_name, "初中")));
        assertEquals(Color.parseColor("#ffffff"), colour(row(chips, R.id.tv_name, "三年级")));
        assertEquals(Color.parseColor("#999999"), colour(row(chips, R.id.tv_name, "六年级")));
        assertEquals("常见水果单词", text(row(books, "三年级上册·水果"), R.id.tv_word_synopsis));
        // The returned row is unused; the call is only there to find this book in the list.
        row(books, "三年级下册·动物");
        tap(row(chips, R.id.tv_name, "六年级").findViewById(R.id.ll));
        // A chip tap reloads the books asynchronously, so the test waits for the single
        // sixth-grade row before looking it up, or it could still see the third-grade rows.
        AppTestSupport.idleUntil(() -> books.getChildCount() == 1);
        row(books, "六年级·校园生活");
        tap(row(tabs, R.id.tv_name, "考试").findViewById(R.id.ll));
        // This tab has no level-3 chips, so the chip row is hidden and its books are listed
        // directly.
        assertEquals(View.GONE, chips.getVisibility());
        row(books, "中考高频词");
        tap(row(tabs, R.id.tv_name, "初中").findViewById(R.id.ll));
        // Choosing another tab selects that tab's first chip again.
        assertEquals(Color.parseColor("#ffffff"), colour(row(chips, R.id.tv_name, "七年级")));

        // Entered this way, a book tap starts CustomPlanActivity with type, planNo and startType
        // all "1".
        tap(row(books, "七年级上册·形容词").findViewById(R.id.ll));
        Intent plan = started(CustomPlanActivity.class);
        assertEquals("1", plan.getStringExtra("type"));
        assertEquals("1", plan.getStringExtra("planNo"));
        assertEquals("1", plan.getStringExtra("startType"));
        CustomPlanActivity custom = open(CustomPlanActivity.class, plan);
        tap(custom.findViewById(R.id.iv_start_study));
        AppTestSupport.idleUntil(custom::isFinishing);
        // Starting study saves the plan in the stub card's official slot 1 with this book's id, 4.
        assertEquals(4, card.plan(WordCard.OFFICIAL, 1).bookId);
        // Robolectric does not pass results back by itself, so CustomPlanActivity's result is
        // handed to the catalogue by hand; receiving it with RESULT_OK finishes the catalogue.
        shadowOf(official).receiveResult(plan, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        AppTestSupport.idleUntil(official::isFinishing);

        // ChangePlanActivity's picker (type "3"): the planned book is refused, another one is the result
        CardTypeActivity cardType = openCard(main);
        // The card screen shows the new plan's book once its refresh ends, which confirms the plan
        // is in place before it is changed.
        AppTestSupport.idleUntil(() -> "七年级上册·形容词".equals(text(cardType.getWindow().getDecorView(),
                R.id.tv_official_word_name_one)));
        tap(cardType.findViewById(R.id.tv_official_change_plan_one));
        ChangePlanActivity change = open(ChangePlanActivity.class);
        tap(change.findViewById(R.id.tv_chang_word));
        // This intent starts the picker and is reused to deliver its result to ChangePlanActivity.
        Intent pick = started(OfficialWordActivity.class);
        OfficialWordActivity picker = open(OfficialWordActivity.class, pick);
        RecyclerView pickerBooks = picker.findViewById(R.id.list_recycle);
        tap(row((RecyclerView) picker.findViewById(R.id.title_recycle), R.id.tv_name, "初中").findViewById(R.id.ll));
        View planned = row(pickerBooks, "七年级上册·形容词");
        assertEquals("当前在学", text(planned, R.id.tv_word_type));
        tap(planned.findViewById(R.id.ll));
        // The book already in a plan carries the current-study label, and tapping it only raises a
        // toast and leaves the picker open.
        assertEquals("该词书已定制计划", ShadowToast.getTextOfLatestToast());
        tap(row((RecyclerView) picker.findViewById(R.id.child_recycle), R.id.tv_name, "九年级").findViewById(R.id.ll));
        tap(row(pickerBooks, "九年级·核心词汇").findViewById(R.id.ll));
        AppTestSupport.idleUntil(picker::isFinishing);
        // In picker mode a book tap finishes the screen with a result whose "bean" extra is the
        // chosen book, here id 5.
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("1", chosen.getStringExtra("startType"));
        assertEquals(5, ((WordBookListBean.DataBean) chosen.getSerializableExtra("bean")).getId());
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, chosen);
        // Once the result is delivered, ChangePlanActivity shows the picked book's name.
        assertEquals("九年级·核心词汇", text(change.getWindow().getDecorView(), R.id.tv_word_name));
    }

    @Test
    public void officialBookOpenedAndMadeAPlanFromItsWords() throws Exception {
        WordCard card = WordCard.install("AA:BB:CC:DD:23:02", "wordcardw2302");
        // Entered from the main screen, a book tap opens WordContentActivity instead of a plan
        // screen.
        OfficialWordActivity official = browseOfficialBooks(AppTestSupport.startWithCard("13800023002",
                "AA:BB:CC:DD:23:02"));
        // the book's words fail to load: the loading dialog goes, a toast says so, the plan button refuses
        tap(row((RecyclerView) official.findViewById(R.id.list_recycle), "三年级上册·水果").findViewById(R.id.ll));
        WordContentActivity[] failed = new WordContentActivity[1];
        // WordContentActivity loads its words as it is created, so it has to be built inside
        // offline for the load to fail; the array carries it out of the lambda.
        AppTestSupport.offline(() -> failed[0] = open(WordContentActivity.class));
        AppTestSupport.loadingClosed(failed[0], "网络连接失败，请稍后重试");
        tap(failed[0].findViewById(R.id.tv_set_study_plan));
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        failed[0].finish();

        tap(row((RecyclerView) official.findViewById(R.id.list_recycle), "三年级上册·水果").findViewById(R.id.ll));
        WordContentActivity words = open(WordContentActivity.class);
        RecyclerView list = words.findViewById(R.id.recycle);
        // The list is still filling when the first row is read; the wait for six items covers the
        // whole book before the title is checked.
        assertEquals("英/ˈæpl/", text(row(list, "apple"), R.id.tv_english));
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("三年级上册·水果", text(words.getWindow().getDecorView(), R.id.tv_title));

        tap(words.findViewById(R.id.tv_set_study_plan));
        // The plan button asks for confirmation first; the dialog's sure button starts
        // CustomPlanActivity with this book, id 1, as "bean".
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        Intent plan = started(CustomPlanActivity.class);
        assertEquals(1, ((WordBookListBean.DataBean) plan.getSerializableExtra("bean")).getId());
        CustomPlanActivity custom = open(CustomPlanActivity.class, plan);
        assertEquals("三年级上册·水果", text(custom.getWindow().getDecorView(), R.id.tv_word_name));
        tap(custom.findViewById(R.id.iv_start_study));
        AppTestSupport.idleUntil(custom::isFinishing);
        assertEquals(1, card.plan(WordCard.OFFICIAL, 1).bookId);

        // signed out meanwhile: the book's words are refused, the loading dialog goes and the server's message shows
        AppTestSupport.post("user/logout", "{}");
        tap(row((RecyclerView) official.findViewById(R.id.list_recycle), "三年级上册·水果").findViewById(R.id.ll));
        AppTestSupport.loadingClosed(open(WordContentActivity.class), "登录已失效，请重新登录");
    }

    /** The official catalogue to browse from MainActivity (type "2": a book opens its word list). */
    static OfficialWordActivity browseOfficialBooks(MainActivity main) {
        // nextStarted returns null once no started intent is left, so this loop empties the queue
        // before the tap below starts the catalogue.
        while (AppTestSupport.nextStarted() != null) {
            // screens the sync opened
        }
        tap(main.findViewById(R.id.tv_main_official_books));
        return open(OfficialWordActivity.class);
    }

    /**
     * Reads the text colour of a row's name label, the only way tabs and chips show which one is
     * chosen.
     */
    private static int colour(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor();
    }
}
