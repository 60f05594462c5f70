/*
 * Tests StudySituationActivity and its three word-state tabs on a bound stub card. Each test signs
 * in with a card, records study results for a book's words through studied(), and builds the
 * screen with the extras the card screen passes; open() also waits until the total count is no
 * longer "0". The tests check counts, tab colours and rows, the details intent, adding the book's
 * key words to one of my books through RDialog pickers, and that each failing or refused request
 * closes its loading dialog. The last test hosts each tab fragment in a bare FragmentActivity to
 * cover failures and answers that come after the host is destroyed.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.call;
import static com.rx.hanvon.wordcardproject.AppTestSupport.loadingClosed;
import static com.rx.hanvon.wordcardproject.AppTestSupport.myBook;
import static com.rx.hanvon.wordcardproject.AppTestSupport.offline;
import static com.rx.hanvon.wordcardproject.AppTestSupport.studied;
import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.AppTestSupport.text;
import static com.rx.hanvon.wordcardproject.activity.CustomPlanActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.CommonWordListBean;
import com.rx.hanvon.wordcardproject.fragment.AllWordFragment;
import com.rx.hanvon.wordcardproject.fragment.HaveStudyFragment;
import com.rx.hanvon.wordcardproject.fragment.NoStudyFragment;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.card.WordCard;

/**
 * StudySituationActivity, opened from the card screen with type, bookId, cardId and bookName: the book's
 * words by the card's study states, word details, and the key words added to one of my books.
 */
@RunWith(WordCardTestRunner.class)
public class StudySituationActivityTest {

    /** The server's message for a request made after signing out (code 500102). */
    private static final String SIGNED_OUT = "登录已失效，请重新登录";

    @Test
    public void wordsByStudyStateWithTabsDetailsAndMarker() throws Exception {
        WordCard.install("C8:47:8C:00:17:01", "wordcardw01");
        AppTestSupport.startWithCard("13800017001", "C8:47:8C:00:17:01");
        // Each line is a word, a tab and a value: apple gets 1, banana and orange get 2, and only
        // rows with 2 show the marker below.
        studied(1, "apple\t1\nbanana\t2\norange\t2\n");
        StudySituationActivity situation = open("1", "1", "三年级上册·水果");
        assertEquals("三年级上册·水果", text(situation, R.id.tv_title));
        // Three of the book's six words carry a record, so the studied and unstudied counts both
        // read 3 and the total 6.
        assertEquals("3", text(situation, R.id.tv_have_study_num));
        assertEquals("3", text(situation, R.id.tv_no_study_num));
        assertEquals("6", text(situation, R.id.tv_all_num));
        RecyclerView words = situation.findViewById(R.id.recycle);
        // Rows bind after the load; waiting for position 1 makes sure both the apple and banana
        // rows exist before they are read.
        AppTestSupport.idleUntil(() -> words.findViewHolderForAdapterPosition(1) != null);
        // The studied tab is shown first and lists the three recorded words.
        assertEquals(3, words.getAdapter().getItemCount());

        View apple = words.findViewHolderForAdapterPosition(0).itemView;
        View banana = words.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("banana", ((TextView) banana.findViewById(R.id.tv_word_name)).getText().toString());
        assertEquals("英/bəˈnɑːnə/", ((TextView) banana.findViewById(R.id.tv_english)).getText().toString());
        assertEquals("n. 香蕉", ((TextView) banana.findViewById(R.id.tv_word_definitions)).getText().toString());
        // Banana, recorded with 2, shows the marker and apple, recorded with 1, does not; tapping
        // the marker explains it in a toast.
        assertEquals(View.GONE, apple.findViewById(R.id.tv_word_marker).getVisibility());
        assertEquals(View.VISIBLE, banana.findViewById(R.id.tv_word_marker).getVisibility());
        banana.findViewById(R.id.tv_word_marker).performClick();
        assertEquals("学习时该单词不认识次数≥2", ShadowToast.getTextOfLatestToast());
        // A row tap starts WordDetailsActivity with the word's bean, the book name, the type and
        // the card id, all taken from the screen's extras.
        banana.findViewById(R.id.ll).performClick();
        Intent details = started(WordDetailsActivity.class);
        assertEquals("banana", ((CommonWordListBean.DataBean.WordListBean) details.getSerializableExtra("bean")).getWord());
        assertEquals("三年级上册·水果", details.getStringExtra("name"));
        assertEquals("1", details.getStringExtra("type"));
        assertEquals(PrefsHelper.getCardId(), details.getStringExtra("cardId"));

        // The not-studied tab also lists three words, colours its label #3CC5EF and the studied
        // label #666666, and hides the add button.
        tap(situation.findViewById(R.id.ll_no_study));
        assertEquals(3, words.getAdapter().getItemCount());
        assertEquals(Color.parseColor("#3CC5EF"), ((TextView) situation.findViewById(R.id.tv_no_study)).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) situation.findViewById(R.id.tv_have_study)).getCurrentTextColor());
        assertEquals(View.GONE, situation.findViewById(R.id.tv_add_word).getVisibility());
        // The all-words tab lists all six and shows the add button again; unselected counts turn
        // #999999.
        tap(situation.findViewById(R.id.ll_all));
        assertEquals(6, words.getAdapter().getItemCount());
        assertEquals(Color.parseColor("#3CC5EF"), ((TextView) situation.findViewById(R.id.tv_all_num)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) situation.findViewById(R.id.tv_no_study_num)).getCurrentTextColor());
        assertEquals(View.VISIBLE, situation.findViewById(R.id.tv_add_word).getVisibility());
    }

    @Test
    public void keyWordsGoToMyBookCreatedFromThePicker() throws Exception {
        WordCard.install("C8:47:8C:00:17:02", "wordcardw01");
        AppTestSupport.startWithCard("13800017002", "C8:47:8C:00:17:02");
        studied(1, "apple\t1\nbanana\t2\norange\t2\n");
        StudySituationActivity situation = open("1", "1", "三年级上册·水果");

        // With no books of my own yet, the picker shows its empty label and offers to create one
        // in a second dialog.
        Dialog picker = addWord(situation);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_no_word).getVisibility());
        picker.findViewById(R.id.tv_create_word).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.et_name);
        // A name with a space and punctuation raises the allowed-characters toast, and sure then
        // asks for a name, so the rejected text does not count as a name.
        name.setText("重点 词!");
        assertEquals("只能输入汉字，英文，数字", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        name.setText("重点词");
        create.findViewById(R.id.tv_sure).performClick();
        // Creating the book replaces the create dialog with a new RDialog picker that lists it.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != create && ShadowDialog.getLatestDialog() instanceof RDialog);

        // Picking it adds the book's key words; the server then lists the new book first with two
        // words, the two recorded with 2.
        pickFirstBook(ShadowDialog.getLatestDialog());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONArray mine = call("book/getbooklist", "{\"bookTypeId\":\"\",\"type\":\"2\",\"cardId\":\"\"}").getJSONArray("data");
        assertEquals("重点词", mine.getJSONObject(0).getString("name"));
        assertEquals(2, mine.getJSONObject(0).getInt("wordNum"));
        // Adding the same words again is refused with the no-duplicates toast.
        pickFirstBook(addWord(situation));
        assertEquals("已有单词不重复添加", ShadowToast.getTextOfLatestToast());

        // Book 2 has no study records in this test, so it has no key words and the add button only
        // raises a toast.
        StudySituationActivity noKeyWords = open("1", "2", "三年级下册·动物");
        tap(noKeyWords.findViewById(R.id.tv_add_word));
        assertEquals("当前无重点记忆单词", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedOrRefusedRequestsCloseTheLoadingDialog() throws Exception {
        // The card id is set directly from bind instead of going through startWithCard.
        AppTestSupport.startSignedIn("13800017003");
        PrefsHelper.setCardId(AppTestSupport.bind("C8:47:8C:00:17:03", "wordcardw01"));
        studied(1, "banana\t2\n");
        // One book of my own exists, so the picker has a first row to tap.
        myBook("重点词", "apple");
        StudySituationActivity[] unloaded = new StudySituationActivity[1];
        // build() sends the first load at once, so the screen is built inside offline to make it
        // fail; the array carries it out of the lambda.
        offline(() -> unloaded[0] = build("1", "1", "三年级上册·水果"));
        loadingClosed(unloaded[0], "网络连接失败，请稍后重试");

        StudySituationActivity situation = open("1", "1", "三年级上册·水果");
        offline(() -> tap(situation.findViewById(R.id.tv_add_word)));
        loadingClosed(situation, "网络连接失败，请稍后重试");
        // The picker row is fetched online and tapped offline, so only the add request fails.
        View first = firstBookRow(addWord(situation));
        offline(() -> tap(first));
        loadingClosed(situation, "网络连接失败，请稍后重试");

        // signed out: every request gets code 500102 and its message shows
        AppTestSupport.post("user/logout", "{}");
        // After sign-out the same row, the add button and a fresh screen are each refused, and
        // each closes its dialog with the server's message.
        tap(first);
        loadingClosed(situation, SIGNED_OUT);
        tap(situation.findViewById(R.id.tv_add_word));
        loadingClosed(situation, SIGNED_OUT);
        loadingClosed(build("1", "1", "三年级上册·水果"), SIGNED_OUT);
    }

    /** StudySituationActivity with the extras the card screen passes for a plan slot's book; its words loaded. */
    private static StudySituationActivity open(String type, String bookId, String bookName) {
        StudySituationActivity situation = build(type, bookId, bookName);
        // A total of "0" means the counts have not arrived yet, so this wait needs a book with at
        // least one word.
        AppTestSupport.idleUntil(() -> !"0".equals(text(situation, R.id.tv_all_num)));
        return situation;
    }

    /**
     * Builds without waiting, so callers can make the first load fail or check it themselves.
     */
    private static StudySituationActivity build(String type, String bookId, String bookName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudySituationActivity.class)
                .putExtra("type", type).putExtra("bookId", bookId).putExtra("cardId", PrefsHelper.getCardId())
                .putExtra("bookName", bookName);
        return Robolectric.buildActivity(StudySituationActivity.class, intent).setup().get();
    }

    /** Taps "add to my book" and returns the picker of my books once it shows. */
    private static Dialog addWord(Activity situation) {
        // The older dialog is kept so the wait can tell the new picker from an earlier RDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(situation.findViewById(R.id.tv_add_word));
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof RDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the first book in the picker and waits until it closes. */
    private static void pickFirstBook(Dialog picker) {
        firstBookRow(picker).performClick();
        AppTestSupport.idleUntil(() -> !picker.isShowing());
    }

    /**
     * The word-state tabs (HaveStudyFragment, NoStudyFragment, AllWordFragment) end their loading dialog when a request
     * fails to connect (with the network toast) or is answered with another code (with the server's message), and
     * outlive their screen when an answer comes after it closed.
     */
    @Test
    public void wordStateTabsEndTheirLoadingOnFailuresAndOutliveTheirScreen() throws Exception {
        // The main screen is finished at once; the tabs are tested in bare hosts rather than
        // inside StudySituationActivity.
        AppTestSupport.startSignedIn("13800017111").finish();
        PrefsHelper.setCardId(AppTestSupport.bind("C8:47:8C:00:17:11", "wordcardw"));
        studied(1, "apple\t1\nbanana\t2\n");
        AppTestSupport.myBook("重点词", "apple");
        // Each tab's first load is made offline in a new host and has to end with the network
        // toast.
        for (int i = 0; i < 3; i++) {
            // Copies the loop index, since the lambda needs an effectively final value.
            int which = i;
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            failsOffline(host, () -> showTab(host, which));
        }
        List<ActivityController<FragmentActivity>> kept = new ArrayList<>();
        List<View> keptRows = new ArrayList<>();
        // which takes only 0 and 2, the studied and all-words tabs; tab 1 is skipped, as the first
        // test shows its add button hidden.
        for (int which = 0; which < 3; which += 2) {
            ActivityController<FragmentActivity> host = loadedTab(which);
            View add = host.get().findViewById(R.id.tv_add_word);
            failsOffline(host, () -> tap(add));
            View row = firstBookRow(addWord(host.get()));
            failsOffline(host, () -> tap(row));
            // These hosts and their picker rows stay alive for the signed-out checks below.
            kept.add(host);
            keptRows.add(row);

            // The tab fragment's class names the owner whose crashes crashesOf collects.
            Class<?> owner = host.get().getSupportFragmentManager().getFragments().get(0).getClass();
            ActivityController<FragmentActivity> listing = loadedTab(which);
            // Each of the three blocks below destroys a host right after it sends a request (key
            // words, adding to a book, creating a book) and expects no crash when the answer comes
            // after.
            assertEquals(Collections.emptyList(), AppTestSupport.crashesOf(owner, () -> {
                tap(listing.get().findViewById(R.id.tv_add_word));
                listing.pause().stop().destroy();
            }));
            ActivityController<FragmentActivity> adding = loadedTab(which);
            View addingRow = firstBookRow(addWord(adding.get()));
            assertEquals(Collections.emptyList(), AppTestSupport.crashesOf(owner, () -> {
                tap(addingRow);
                adding.pause().stop().destroy();
            }));
            ActivityController<FragmentActivity> creating = loadedTab(which);
            addWord(creating.get()).findViewById(R.id.tv_create_word).performClick();
            Dialog create = ShadowDialog.getLatestDialog();
            ((EditText) create.findViewById(R.id.et_name)).setText("新词书");
            assertEquals(Collections.emptyList(), AppTestSupport.crashesOf(owner, () -> {
                tap(create.findViewById(R.id.tv_sure));
                creating.pause().stop().destroy();
            }));
        }

        // Signed out: each kept tab is refused on the picker row and on the add button, then each
        // tab's first load is refused in a new host.
        AppTestSupport.post("user/logout", "{}");
        for (int i = 0; i < kept.size(); i++) {
            tap(keptRows.get(i));
            loadingClosed(kept.get(i).get(), SIGNED_OUT);
            tap(kept.get(i).get().findViewById(R.id.tv_add_word));
            loadingClosed(kept.get(i).get(), SIGNED_OUT);
        }
        for (int which = 0; which < 3; which++) {
            loadingClosed(showTab(Robolectric.buildActivity(FragmentActivity.class).setup(), which).get(), SIGNED_OUT);
        }
    }

    /** Shows tab 0 (studied), 1 (not studied) or 2 (all words) of book 1 on the bound card in the host screen. */
    private static ActivityController<FragmentActivity> showTab(ActivityController<FragmentActivity> host, int which) {
        String card = PrefsHelper.getCardId();
        // which 0 gives the studied tab and 1 the not-studied tab; any other value gives the
        // all-words tab, all for book 1 with type "1".
        Fragment tab = which == 0 ? HaveStudyFragment.newInstance("1", "1", card)
                : which == 1 ? NoStudyFragment.newInstance("1", "1", card) : AllWordFragment.newInstance("1", "1", card);
        // commitNow adds the fragment at once, so its view exists and its first request has
        // started when this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    private static ActivityController<FragmentActivity> loadedTab(int which) {
        ActivityController<FragmentActivity> host = showTab(Robolectric.buildActivity(FragmentActivity.class).setup(), which);
        // No toast text is expected here, because this load is meant to succeed.
        loadingClosed(host.get(), null);
        return host;
    }

    /** Runs the action with the network down; its request's loading dialog ends with the network toast. */
    private static void failsOffline(ActivityController<FragmentActivity> host, Runnable action) throws Exception {
        // Older toasts are cleared so the check sees only the toast from this action.
        ShadowToast.reset();
        AppTestSupport.offline(action);
        loadingClosed(host.get(), "网络连接失败，请稍后重试");
    }

    private static View firstBookRow(Dialog picker) {
        RecyclerView books = picker.findViewById(R.id.recycle);
        // The picker's list fills after it shows, so the first row is awaited before it is read.
        AppTestSupport.idleUntil(() -> books.findViewHolderForAdapterPosition(0) != null);
        // The row's ll container is the view that takes the tap.
        return books.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll);
    }
}
