/*
 * Tests OralTrackingActivity against the stub server. openWithRecordings installs a card, creates
 * one of my books with three words, uploads a recording and a score for each given word, then
 * builds the screen and waits for its loading dialog to close. The helpers read rows, the
 * selection count and the select-all icon from the screen, while serverList asks the server which
 * recordings remain, so each deletion is checked in both places. The tests cover scores and
 * playback through Robolectric's MediaPlayer shadow, selecting and deleting in management mode,
 * and requests that fail offline or after sign-out.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.call;
import static com.rx.hanvon.wordcardproject.AppTestSupport.myBook;
import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;

import stubs.card.WordCard;

/** The recordings of one book, as CardTypeActivity opens them after the oral tracking. */
@RunWith(WordCardTestRunner.class)
public class OralTrackingActivityTest {

    /**
     * The screen under test, replaced when a test rebuilds it; idle() and the row helpers always
     * read the current one.
     */
    private OralTrackingActivity mScreen;
    /**
     * Id of the book made by myBook: sent in decimal to the server calls and as hex in the
     * screen's intent.
     */
    private int mBook;

    /** A card with a book whose words were recorded and scored (score "a": the engine refused). */
    private void openWithRecordings(String phone, String address, String... wordsAndScores) throws Exception {
        WordCard.install(address, "wordcardw01");
        AppTestSupport.startWithCard(phone, address);
        mBook = myBook("水果", "apple", "banana", "orange");
        // Arguments come in word and score pairs, so i steps by two; an odd count throws at
        // wordsAndScores[i + 1].
        for (int i = 0; i < wordsAndScores.length; i += 2) {
            // The recording is the word's UTF-8 bytes written as a hex string, so each word
            // uploads a different recording.
            String recording = MyByteUtils.byteArrayToHexString(wordsAndScores[i].getBytes(StandardCharsets.UTF_8));
            call("book/uploadrecordandscore", new JSONObject()
                    .put("cardId", PrefsHelper.getCardId()).put("bookId", String.valueOf(mBook)).put("type", "2")
                    .put("word", wordsAndScores[i]).put("score", wordsAndScores[i + 1])
                    .put("recordFile", recording).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OralTrackingActivity.class);
        // %08x gives eight lowercase hex digits, so book id 7 is passed as "00000007", while the
        // server calls use "7".
        intent.putExtra("bookId", String.format("%08x", mBook));
        intent.putExtra("type", "2");
        // setup() runs create, start and resume, which sends the list request; idle() then waits
        // for its loading dialog.
        mScreen = Robolectric.buildActivity(OralTrackingActivity.class, intent).setup().get();
        idle();
    }

    private void idle() {
        // The wait ends once the screen's LoadingDialog is no longer showing.
        AppTestSupport.idleUntil(() -> !LoadingDialog.getInstance(mScreen).isShowing());
    }

    /**
     * Only the list's attached children are scanned, so a word that is not laid out returns null
     * just like a missing one.
     */
    private View row(String word) {
        ViewGroup list = mScreen.findViewById(R.id.recycle);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (word.equals(((TextView) row.findViewById(R.id.tv_word_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private int rows() {
        return ((ViewGroup) mScreen.findViewById(R.id.recycle)).getChildCount();
    }

    private String selected() {
        return ((TextView) mScreen.findViewById(R.id.tv_select_num)).getText().toString();
    }

    /**
     * The resource id the select-all icon's drawable was made from, to compare with R.drawable
     * ids.
     */
    private int tick() {
        return shadowOf(((ImageView) mScreen.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the book's recordings straight from the server, apart from the screen, so a deletion
     * can be checked where it is stored.
     */
    private JSONArray serverList() throws Exception {
        return call("book/getrecordwordlist", new JSONObject().put("cardId", PrefsHelper.getCardId())
                .put("bookId", String.valueOf(mBook)).put("type", "2").toString())
                .getJSONObject("data").getJSONArray("recordWordList");
    }

    @Test
    public void listsRecordedWordsWithScoresAndPlaysARecordingOrAPronunciation() throws Exception {
        // Score "a" hides apple's score label; 85 shows in #1DD69E and 55 in #D6761D.
        openWithRecordings("13800700011", "AA:BB:CC:00:07:11", "apple", "a", "banana", "85", "orange", "55");
        assertEquals(3, rows());
        View apple = row("apple");
        assertEquals("n. 苹果", ((TextView) apple.findViewById(R.id.tv_explain)).getText().toString());
        assertEquals("美/ˈæpl/", ((TextView) apple.findViewById(R.id.tv_american)).getText().toString());
        assertEquals(View.GONE, apple.findViewById(R.id.tv_score).getVisibility());
        TextView banana = row("banana").findViewById(R.id.tv_score);
        assertEquals("85", banana.getText().toString());
        assertEquals(Color.parseColor("#1DD69E"), banana.getCurrentTextColor());
        assertEquals(Color.parseColor("#D6761D"), ((TextView) row("orange").findViewById(R.id.tv_score)).getCurrentTextColor());

        // The first server entry supplies the exact urls the row should play.
        JSONObject recorded = serverList().getJSONObject(0);
        assertPlays(recorded.getString("recordUrl"), R.id.iv_sound);
        assertPlays(recorded.getString("pronunciationAEurl"), R.id.ll_american);
    }

    /** A tap on the row's view plays the sound at that url. */
    private void assertPlays(String url, int viewId) {
        // A one-second clip is registered for the url because the shadow player needs media info
        // for a data source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The listener captures the player the click creates; the array lets the lambda store it.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        row("apple").findViewById(viewId).performClick();
        // Idling the main looper runs the posted prepare and start steps before the player's state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(player[0]);
        assertEquals(DataSource.toDataSource(url), shadowOf(player[0]).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
    }

    @Test
    public void managementSelectsOneOrAllAndDeletes() throws Exception {
        openWithRecordings("13800700012", "AA:BB:CC:00:07:12", "apple", "a", "banana", "a", "orange", "a");
        tap(mScreen.findViewById(R.id.tv_management));
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.rl_management).getVisibility());
        assertEquals(View.VISIBLE, row("apple").findViewById(R.id.iv_word_select).getVisibility());
        // With nothing selected, delete only raises a toast.
        tap(mScreen.findViewById(R.id.tv_del));
        assertEquals("请选择单词", ShadowToast.getTextOfLatestToast());

        // A tap on the row's rl container selects it and updates the count label; deleting then
        // removes it on the server and in the list and resets the count to 0.
        row("banana").findViewById(R.id.rl).performClick();
        assertEquals("已选1项", selected());
        tap(mScreen.findViewById(R.id.tv_del));
        idle();
        assertEquals(2, serverList().length());
        assertEquals(2, rows());
        assertEquals("已选0项", selected());

        tap(mScreen.findViewById(R.id.ll_select));
        assertEquals("已选2项", selected());
        // Cancel leaves management mode and brings the title bar back; entering again and
        // selecting all still counts the two rows left.
        tap(mScreen.findViewById(R.id.tv_cancel));
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.rl_title).getVisibility());
        tap(mScreen.findViewById(R.id.tv_management));
        tap(mScreen.findViewById(R.id.ll_select));
        assertEquals("已选2项", selected());

        // Deleting everything empties both lists and turns the select-all icon back to the
        // unselected drawable.
        tap(mScreen.findViewById(R.id.tv_del));
        idle();
        assertEquals(0, serverList().length());
        assertEquals(0, rows());
        assertEquals(R.drawable.iv_un_select_tick, tick());
    }

    @Test
    public void failedOrRefusedRequestsCloseTheLoadingDialog() throws Exception {
        openWithRecordings("13800700013", "AA:BB:CC:00:07:13", "apple", "a");
        tap(mScreen.findViewById(R.id.tv_management));
        row("apple").findViewById(R.id.rl).performClick();
        // A delete sent offline fails: the dialog closes with the network toast, and the server
        // still holds the recording.
        AppTestSupport.offline(() -> tap(mScreen.findViewById(R.id.tv_del)));
        AppTestSupport.loadingClosed(mScreen, "网络连接失败，请稍后重试");
        assertEquals(1, serverList().length());

        Intent intent = mScreen.getIntent();
        // Rebuilt with the same intent while offline, the screen's first list request fails in the
        // same way.
        AppTestSupport.offline(() -> mScreen = Robolectric.buildActivity(OralTrackingActivity.class, intent).setup().get());
        AppTestSupport.loadingClosed(mScreen, "网络连接失败，请稍后重试");

        // a session that logged out gets code 500102
        AppTestSupport.post("user/logout", "{}");
        // After sign-out the rebuilt screen's list request is refused; the test only waits for its
        // loading dialog to close.
        mScreen = Robolectric.buildActivity(OralTrackingActivity.class, intent).setup().get();
        idle();
    }
}
