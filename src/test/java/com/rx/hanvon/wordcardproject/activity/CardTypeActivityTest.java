/*
 * Drives CardTypeActivity, the screen the app opens after a bound card has connected and synced,
 * against the one server per JVM and an installed WordCard that records what it receives and can
 * refuse, disconnect, advertise or hold recordings. Each test first calls startWithCard, which
 * keeps the card and the Intent the app started. It then sets up books, plans and study records
 * through the server API, and only after that calls open, so the screen loads what was set up.
 * Assertions read view text and visibility, toasts, the Intents the screen starts, and the frames
 * and data the card now holds. Every test signs in with its own phone number and card address,
 * because the server keeps its data from test to test.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.call;
import static com.rx.hanvon.wordcardproject.AppTestSupport.myBook;
import static com.rx.hanvon.wordcardproject.AppTestSupport.plan;
import static com.rx.hanvon.wordcardproject.AppTestSupport.studied;
import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubs.card.WordCard;

/** The card screen CardFragment opens after the sync, with the card and the server stand-ins. */
@RunWith(WordCardTestRunner.class)
public class CardTypeActivityTest {

    /**
     * The card the current test installed; tests steer it (disconnect, advertise, refuse, record)
     * and read back what the app wrote to it.
     */
    private WordCard mCard;
    /**
     * The Intent the app started once the first sync ended; open builds the screen from it, and
     * serverRefusalsCloseTheLoadingDialog builds the screen from it directly.
     */
    private Intent mOpen;
    /**
     * Set by open, or directly in serverRefusalsCloseTheLoadingDialog; text and visibility read
     * views from it, so they need it set first.
     */
    private CardTypeActivity mScreen;

    /** Signs in with a connected, synced card; keeps the card screen CardFragment then opens. */
    private void startWithCard(String phone, String address) throws Exception {
        // The card is installed before signing in, so the scan that AppTestSupport.startWithCard
        // sets off finds it at this address.
        mCard = WordCard.install(address, "wordcardw01");
        AppTestSupport.startWithCard(phone, address);
        // The first Activity started after the sync must be CardTypeActivity; this fails the test
        // before any step relies on mOpen.
        mOpen = AppTestSupport.nextStarted();
        assertEquals(CardTypeActivity.class.getName(), mOpen.getComponent().getClassName());
    }

    /** Starts the card screen and waits until its plan slots are loaded. */
    private void open() {
        mScreen = Robolectric.buildActivity(CardTypeActivity.class, mOpen).setup().get();
        // Tests read the slots only after the loading dialog has closed.
        AppTestSupport.idleUntil(() -> !LoadingDialog.getInstance(mScreen).isShowing());
    }

    @After
    public void frames() {
        // ShadowChoreographer.setPaused is static, so the pause set in the connect test is lifted
        // after every test, including one that failed midway.
        ShadowChoreographer.setPaused(false);
    }

    /** Moves the clock on frame by frame (the connecting dialog's spinner) until the condition holds. */
    private static void framesUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is 20 s of wall time, not of the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            // Each turn moves the main looper's clock on 16 ms, about one frame, so the paused
            // Choreographer hands out one frame. The real 10 ms sleep gives OkHttp and card
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private String text(int id) {
        return ((TextView) mScreen.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return mScreen.findViewById(id).getVisibility();
    }

    @Test
    public void planSlotsShowBooksAndProgressOrPlaceholders() throws Exception {
        startWithCard("13800700001", "AA:BB:CC:00:07:01");
        int fruit = myBook("水果", "apple", "banana", "orange", "pear");
        plan("2", "1", fruit);
        plan("1", "2", 1);
        // Of fruit's four words the record gives apple 1, banana 2 and orange 0; the assertions
        // below expect 2 studied, 2 studying, 2 of 4 = 50% and a progress of 2.
        studied(fruit, "apple\t1\nbanana\t2\norange\t0\n");

        open();
        assertEquals(View.VISIBLE, visibility(R.id.ll_my_study_one));
        assertEquals("水果", text(R.id.tv_my_word_name_one));
        assertEquals("50%", text(R.id.tv_my_study_finish_one));
        assertEquals("2", text(R.id.tv_my_studied_num_one));
        assertEquals("2", text(R.id.tv_my_studying_num_one));
        assertEquals(2, ((ProgressBar) mScreen.findViewById(R.id.progress_my_one)).getProgress());
        // My slot two has no plan, so its filled layout is gone and its placeholder shows.
        assertEquals(View.GONE, visibility(R.id.ll_my_study_two));
        assertEquals(View.VISIBLE, visibility(R.id.rl_my_study_two));

        // Official slot one has no plan; slot two holds official book 1, which the server names
        // 三年级上册·水果, with 6 words and none studied.
        assertEquals(View.VISIBLE, visibility(R.id.rl_official_study_one));
        assertEquals(View.VISIBLE, visibility(R.id.ll_official_study_two));
        assertEquals("三年级上册·水果", text(R.id.tv_official_word_name_two));
        assertEquals("0%", text(R.id.tv_official_study_finish_two));
        assertEquals("6", text(R.id.tv_official_studying_num_two));
        // The book picture is loaded separately, so the test waits for a drawable instead of
        // asserting it at once.
        AppTestSupport.idleUntil(() -> ((ImageView) mScreen.findViewById(R.id.iv_my_word_image_one)).getDrawable() != null);
    }

    @Test
    public void tabsSwitchBetweenMyAndOfficialSeries() throws Exception {
        startWithCard("13800700002", "AA:BB:CC:00:07:02");
        open();
        // Tapping a tab title shows its series, colours the official title #3CC5EF and hides my
        // tab's underline; tapping my title turns the official title back to #666666.
        tap(mScreen.findViewById(R.id.ll_official_title));
        assertEquals(View.VISIBLE, visibility(R.id.ll_official));
        assertEquals(View.GONE, visibility(R.id.ll_my));
        assertEquals(Color.parseColor("#3CC5EF"), ((TextView) mScreen.findViewById(R.id.tv_official_title)).getCurrentTextColor());
        assertEquals(View.GONE, visibility(R.id.view_my_title));
        tap(mScreen.findViewById(R.id.ll_my_title));
        assertEquals(View.VISIBLE, visibility(R.id.ll_my));
        assertEquals(View.GONE, visibility(R.id.ll_official));
        assertEquals(Color.parseColor("#666666"), ((TextView) mScreen.findViewById(R.id.tv_official_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(R.id.view_my_title));
    }

    @Test
    public void connectFindsNoCardThenConnectsAndSyncs() throws Exception {
        startWithCard("13800700003", "AA:BB:CC:00:07:03");
        int fruit = myBook("水果", "apple", "banana");
        plan("2", "1", fruit);
        open();
        mCard.disconnect();
        // With the card gone, the screen swaps its refresh button for tv_ble_connect; the test
        // waits for that.
        AppTestSupport.idleUntil(() -> visibility(R.id.tv_ble_connect) == View.VISIBLE);
        // the connecting dialog spins for ever: frames come only as the clock moves on
        ShadowChoreographer.setPaused(true);

        tap(mScreen.findViewById(R.id.tv_ble_connect));
        // The card is not advertising, so 5 s on the looper's clock ends the scan with the
        // no-device toast and no connection.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("未扫描到蓝牙", ShadowToast.getTextOfLatestToast());
        assertFalse(mCard.isConnected());

        tap(mScreen.findViewById(R.id.tv_ble_connect));
        // The card advertises only after the second tap, so this scan finds it. framesUntil keeps
        // moving the clock while the dialog spins, which the paused Choreographer needs.
        mCard.advertise();
        framesUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mCard.isConnected());
        assertEquals(View.VISIBLE, visibility(R.id.tv_refresh));
        assertEquals(View.GONE, visibility(R.id.tv_ble_connect));
        // The sync wrote fruit into the card's my-book slot 1.
        assertEquals(fruit, mCard.myBook(1).bookId);
    }

    @Test
    public void refreshSyncsMyBookAndTheCardsStudyRecords() throws Exception {
        startWithCard("13800700004", "AA:BB:CC:00:07:04");
        int fruit = myBook("水果", "apple", "banana", "orange");
        plan("2", "1", fruit);
        int colour = myBook("颜色", "red", "blue", "green");
        plan("2", "2", colour);
        // progress from an earlier sync, then a word studied on the card since
        studied(fruit, "apple\t1\n");
        studied(colour, "red\t1\n");
        mCard.studied(fruit, "banana", "2");
        open();
        // Before the refresh the screen counts only what the server held: apple, 1 studied.
        assertEquals("1", text(R.id.tv_my_studied_num_one));

        // Toasts from the earlier sync are cleared, so the wait below sees only the refresh's
        // toast.
        ShadowToast.reset();
        tap(mScreen.findViewById(R.id.tv_refresh));
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        // The wait needs both the sync toast and the closed dialog, because the slots are loaded
        // again after the sync.
        AppTestSupport.idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast())
                && !LoadingDialog.getInstance(mScreen).isShowing());
        // The learned record written to the card for fruit holds apple's line only, although the
        // counts below also include banana, studied on the card.
        assertEquals("apple\t1\n", mCard.learnedRecord(WordCard.MY, fruit));
        // my plan two's book follows plan one's learned record, with its own chapters
        assertNotNull(mCard.myBook(2));
        assertEquals("1\t0\t3\n", mCard.myBook(2).chapterInfo);
        assertEquals("red\t1\n", mCard.learnedRecord(WordCard.MY, colour));
        assertEquals("2", text(R.id.tv_my_studied_num_one));
        assertEquals("1", text(R.id.tv_my_studying_num_one));
        // fruit has 3 words, and banana studied on the card makes 2 studied and 1 studying. 2 of 3
        // is 66.7%, and the expected 66% shows the value is cut down, not rounded.
        assertEquals("66%", text(R.id.tv_my_study_finish_one));
    }

    @Test
    public void serverRefusalsCloseTheLoadingDialog() throws Exception {
        startWithCard("13800700008", "AA:BB:CC:00:07:08");
        // Once the card is unbound on the server, the screen's load is refused with 设备不存在.
        // loadingClosed then checks that the dialog has closed by the time that toast shows.
        call("user/unbindwordcard", new JSONObject().put("wordCardId", PrefsHelper.getCardId()).toString());
        ShadowToast.reset();
        mScreen = Robolectric.buildActivity(CardTypeActivity.class, mOpen).setup().get();
        AppTestSupport.loadingClosed(mScreen, "设备不存在");

        // a sync the card refuses ends by loading the plan slots again
        mCard.refuse("0209");
        tap(mScreen.findViewById(R.id.tv_refresh));
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        AppTestSupport.loadingClosed(mScreen, "设备不存在");
    }

    @Test
    public void oralTrackingPullsRecordingsScoresUploadsAndOpensTheList() throws Exception {
        startWithCard("13800700005", "AA:BB:CC:00:07:05");
        int fruit = myBook("水果", "apple", "banana");
        plan("2", "1", fruit);
        // A 1000-byte ramp 0, 1, … 255, 0, … becomes the card's recording for apple, so the
        // downloaded file can be compared byte for byte.
        byte[] pcm = new byte[1000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        mCard.record("apple", wav(pcm));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        open();

        tap(mScreen.findViewById(R.id.iv_my_oral_tracking_one));
        // The list is started after the tap's work on other threads, so the test waits for the
        // Intent instead of reading it at once.
        AppTestSupport.idleUntil(() -> shadowOf(mScreen).peekNextStartedActivity() != null);
        Intent list = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(OralTrackingActivity.class.getName(), list.getComponent().getClassName());
        // bookId goes as eight lowercase hex digits, so id 5 gives 00000005. The study-situation
        // Intent below carries the id in decimal instead.
        assertEquals(String.format("%08x", fruit), list.getStringExtra("bookId"));
        assertEquals("2", list.getStringExtra("type"));

        // The server's record list for fruit must hold apple with score a, and a recordUrl serving
        // exactly the WAV the card had.
        JSONObject record = call("book/getrecordwordlist", new JSONObject().put("cardId", PrefsHelper.getCardId())
                .put("bookId", String.valueOf(fruit)).put("type", "2").toString())
                .getJSONObject("data").getJSONArray("recordWordList").getJSONObject(0);
        assertEquals("apple", record.getString("word"));
        assertEquals("a", record.getString("score"));
        byte[] file = new OkHttpClient().newCall(new Request.Builder().url(record.getString("recordUrl")).build())
                .execute().body().bytes();
        assertArrayEquals(wav(pcm), file);
    }

    @Test
    public void slotsOpenStudySituationChangePlanAndBookChoice() throws Exception {
        startWithCard("13800700006", "AA:BB:CC:00:07:06");
        int fruit = myBook("水果", "apple", "banana");
        plan("2", "1", fruit);
        plan("1", "2", 2);
        open();

        tap(mScreen.findViewById(R.id.iv_my_study_situation_one));
        // Each Intent is read right after its tap and the looper run, with no further wait.
        Intent situation = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(StudySituationActivity.class.getName(), situation.getComponent().getClassName());
        assertEquals("2", situation.getStringExtra("type"));
        assertEquals(String.valueOf(fruit), situation.getStringExtra("bookId"));
        assertEquals(PrefsHelper.getCardId(), situation.getStringExtra("cardId"));
        assertEquals("水果", situation.getStringExtra("bookName"));

        tap(mScreen.findViewById(R.id.tv_official_change_plan_two));
        Intent change = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(ChangePlanActivity.class.getName(), change.getComponent().getClassName());
        // The change-plan Intent carries the slot's book as a serializable bean; here that is
        // official book 2, type 1, slot 2.
        assertEquals(2, ((WordBookListBean.DataBean) change.getSerializableExtra("bean")).getId());
        assertEquals("1", change.getStringExtra("type"));
        assertEquals("2", change.getStringExtra("planNo"));

        // Tapping an empty slot's placeholder opens a book picker for that slot: my slot 2 opens
        // MyWordActivity, and official slot 1 opens OfficialWordActivity.
        tap(mScreen.findViewById(R.id.rl_my_study_two));
        Intent mine = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(MyWordActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("2", mine.getStringExtra("planNo"));
        tap(mScreen.findViewById(R.id.rl_official_study_one));
        Intent official = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(OfficialWordActivity.class.getName(), official.getComponent().getClassName());
        assertEquals("1", official.getStringExtra("planNo"));
    }

    @Test
    public void disconnectedCardRefusesCardJobs() throws Exception {
        startWithCard("13800700007", "AA:BB:CC:00:07:07");
        int fruit = myBook("水果", "apple");
        plan("2", "1", fruit);
        open();
        mCard.disconnect();
        AppTestSupport.idleUntil(() -> visibility(R.id.tv_ble_connect) == View.VISIBLE);

        // Refresh, oral tracking, change plan and an official placeholder must each only toast
        // 蓝牙未连接 while the card is down.
        for (int id : new int[]{R.id.tv_refresh, R.id.iv_my_oral_tracking_one, R.id.tv_my_change_plan_one,
                R.id.rl_official_study_one}) {
            // Toasts are reset before each tap, so each assertion sees only that tap's toast.
            ShadowToast.reset();
            tap(mScreen.findViewById(id));
            assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
        }
        // No screen was started. Over the whole test, the card never received a frame with this
        // prefix.
        assertNull(shadowOf(mScreen).getNextStartedActivity());
        assertTrue(mCard.received().stream().noneMatch(f -> f.startsWith("a55a00080401")));
    }

    /** A mono 16-bit 8000 Hz WAV of these samples. */
    static byte[] wav(byte[] pcm) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        // The RIFF size counts what follows this field: 36 header bytes plus the samples, so 1036
        // for 1000 samples.
        out.write(le(36 + pcm.length));
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        // A fmt chunk of 16 bytes, format 1 (PCM), 1 channel.
        out.write(new byte[]{16, 0, 0, 0, 1, 0, 1, 0});
        out.write(le(8000));
        // The byte rate is 8000 samples × 2 bytes = 16000.
        out.write(le(16000));
        // Block align 2 bytes, 16 bits per sample.
        out.write(new byte[]{2, 0, 16, 0});
        out.write("data".getBytes(StandardCharsets.US_ASCII));
        // The data chunk size is the sample byte count, so the whole file is 44 + pcm.length
        // bytes.
        out.write(le(pcm.length));
        out.write(pcm);
        return out.toByteArray();
    }

    /**
     * Little-endian int, lowest byte first: 8000 = 0x1F40 becomes 40 1F 00 00.
     */
    private static byte[] le(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
