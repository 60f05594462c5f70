/*
 * Tests the home tab's card work from MainActivity, with a simulated server and card. Each test
 * signs in with its own number and uses its own card addresses. `scan` drives adding a card: a QR
 * code of the card's hex name and address is fed to ScanActivity as the camera's photo, and the
 * result is handed back to MainActivity. `restart` builds MainActivity again and returns only once
 * the sync-complete toast appears. `pages` reads the connection state off each carousel page.
 * Study records are checked both on the card, after a sync, and on the server.
 */
package com.rx.hanvon.wordcardproject.fragment;

import static com.rx.hanvon.wordcardproject.AppTestSupport.bind;
import static com.rx.hanvon.wordcardproject.AppTestSupport.call;
import static com.rx.hanvon.wordcardproject.AppTestSupport.myBook;
import static com.rx.hanvon.wordcardproject.AppTestSupport.plan;
import static com.rx.hanvon.wordcardproject.AppTestSupport.studied;
import static com.rx.hanvon.wordcardproject.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.activity.CardTypeActivity;
import com.rx.hanvon.wordcardproject.activity.MainActivity;
import com.rx.hanvon.wordcardproject.activity.ScanActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.card.WordCard;

/**
 * The home tab's card jobs run from MainActivity with the server and card stand-ins: the card carousel, adding a card
 * (refused bind, failed sync), opening a card (no network), the sync on connect (with the card's study records pulled
 * and sent to the server), the connection state.
 */
@RunWith(WordCardTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardFragmentTest {

    @Test
    public void carouselShowsBoundCardsWithStateOrAsksForAScan() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn("13800000201");
        // With no card bound, the carousel shows a default name and offers to scan.
        AppTestSupport.idleUntil(() -> "扫码连接设备".equals(text(main, R.id.tv_scan_or_open)));
        assertEquals("HW-WordCard", text(main, R.id.tv_ble_name));

        String first = bind("C8:47:8C:00:02:01", "wordcardw21");
        bind("C8:47:8C:00:02:02", "wordcardw22");
        // Only the first card is marked with state "1" on the server; onResume makes the fragment
        // fetch the list again.
        call("card/changecardstate", "{\"cardId\":\"" + first + "\",\"state\":\"1\"}");
        cardFragment(main).onResume();
        AppTestSupport.idleUntil(() -> pages(main).size() == 2);
        // Pages follow the bind order: the first card shows as connected and the second as not
        // connected.
        assertEquals(Arrays.asList("设备已连接", "设备未连接"), pages(main));
        assertEquals("wordcardw21", text(main, R.id.tv_ble_name));
        assertEquals("进入单词卡", text(main, R.id.tv_scan_or_open));
    }

    @Test
    public void scannedCardIsBoundConnectedAndListed() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:03:01", "wordcardw31");
        MainActivity main = AppTestSupport.startSignedIn("13800000301");
        scan(main, "wordcardw31", "C8:47:8C:00:03:01");
        AppTestSupport.idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful bind and sync, the card holds the signed-in user's number.
        assertEquals("13800000301", card.phone());
        assertEquals("wordcardw31", text(main, R.id.tv_ble_name));
        assertEquals(Arrays.asList("设备已连接"), pages(main));
    }

    @Test
    public void refusedBindUnbindsTheCardAndTheNextSyncIsNotReportedFailed() throws Exception {
        // The first card refuses with this code, and the second card behaves normally.
        WordCard.install("C8:47:8C:00:03:02", "wordcardw32").refuse("0206");
        WordCard.install("C8:47:8C:00:03:03", "wordcardw33");
        MainActivity main = AppTestSupport.startSignedIn("13800000302");
        scan(main, "wordcardw32", "C8:47:8C:00:03:02");
        // Waits for both the failure dialog and the cleared saved address, since the unbinding
        // happens alongside the dialog.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_title) != null
                && PrefsHelper.getBleAddress().isEmpty());
        assertEquals("数据同步失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_title)).getText());
        // An empty server card list shows the refused bind was undone there as well.
        assertEquals(0, call("card/getcardlist", "").getJSONArray("data").length());
        assertEquals("扫码连接设备", text(main, R.id.tv_scan_or_open));

        scan(main, "wordcardw33", "C8:47:8C:00:03:03");
        // After the refused bind, the next scan's sync is expected to report success rather than a
        // leftover failure.
        AppTestSupport.idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("设备已连接"), pages(main));
    }

    @Test
    public void openCardAfterTheGuardOrToastWithoutNetwork() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn("13800000401");
        bind("C8:47:8C:00:04:01", "wordcardw41");
        cardFragment(main).onResume();
        AppTestSupport.idleUntil(() -> pages(main).size() == 1);

        Thread.sleep(2000); // clicks in the first 2 s after initUI are ignored
        main.findViewById(R.id.tv_scan_or_open).performClick();
        Intent open = AppTestSupport.nextStarted();
        assertEquals(CardTypeActivity.class.getName(), open.getComponent().getClassName());
        // The card to open is passed in the "bean" extra, identified by its device address.
        assertEquals("C8:47:8C:00:04:01", ((BleHistoryBean.DataBean) open.getSerializableExtra("bean")).getDevId());

        // A null active network puts the device offline; the click then only toasts, and no intent
        // is queued.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        main.findViewById(R.id.tv_scan_or_open).performClick();
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.nextStarted());
    }

    @Test
    public void syncOnConnectSetsTheClockAndPushesMyPlanBook() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:05:01", "wordcardw51");
        AppTestSupport.startWithCard("13800000501", "C8:47:8C:00:05:01");
        // myBook returns the new book's id; the two books go into separate plans, and apple is
        // recorded as studied in the first.
        int book = myBook("我的水果", "apple", "pear");
        plan("2", "1", book);
        int colour = myBook("颜色", "red");
        plan("2", "2", colour);
        studied(book, "apple\t1\n");

        restart();
        // The sync set the card's clock and wrote both plan books.
        assertNotNull(card.clock());
        // The fields of bookInfo and chapterInfo are compared as literal tab-separated text.
        assertTrue(card.myBook(1).bookInfo.startsWith(book + "\t我的水果\t2\napple\t"));
        assertEquals("1\t0\t2\n", card.myBook(1).chapterInfo);
        assertEquals("apple\t1\n", card.learnedRecord(WordCard.MY, book));
        // my plan two's book follows plan one's learned record
        assertNotNull(card.myBook(2));
        assertEquals("1\t0\t1\n", card.myBook(2).chapterInfo);
    }

    @Test
    public void cardFoundByTheScanSyncsItsStudyRecordsToTheServer() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:05:02", "wordcardw52");
        AppTestSupport.startWithCard("13800000502", "C8:47:8C:00:05:02");
        // The card, not the server, holds the records for book 1; the sync must carry them up.
        plan("1", "1", 1);
        card.studied(1, "apple", "1");
        card.studied(1, "banana", "2");

        restart();
        // Book content is asked for with the current card's id, so isKnow reflects that card's
        // records.
        JSONArray words = call("book/getbookcontent", "{\"bookId\":\"1\",\"cardId\":\"" + PrefsHelper.getCardId() + "\"}")
                .getJSONObject("data").getJSONArray("wordList");
        Map<String, String> isKnow = new HashMap<>();
        for (int i = 0; i < words.length(); i++) {
            isKnow.put(words.getJSONObject(i).getString("word"), words.getJSONObject(i).getString("isKnow"));
        }
        assertEquals("1", isKnow.get("apple"));
        assertEquals("2", isKnow.get("banana"));
        // orange was never studied on the card, so it keeps "0".
        assertEquals("0", isKnow.get("orange"));
    }

    @Test
    public void connectionStateReachesServerAndCarousel() throws Exception {
        WordCard card = WordCard.install("C8:47:8C:00:06:01", "wordcardw61");
        MainActivity main = AppTestSupport.startWithCard("13800000601", "C8:47:8C:00:06:01");
        // Waits until the carousel shows connected, so the disconnect that follows is a real
        // change of state.
        AppTestSupport.idleUntil(() -> pages(main).equals(Arrays.asList("设备已连接")));

        card.disconnect();
        AppTestSupport.idleUntil(() -> pages(main).equals(Arrays.asList("设备未连接")));
        // The disconnect also reached the server, where the card's state is now "0".
        assertEquals("0", call("card/getcardlist", "").getJSONArray("data").getJSONObject(0).getString("state"));
    }

    @Test
    public void syncOfACardTheServerNoLongerKnowsEndsAndAClosedTabIgnoresAnswers() throws Exception {
        WordCard.install("C8:47:8C:00:07:01", "wordcardw71");
        AppTestSupport.startWithCard("13800000701", "C8:47:8C:00:07:01");
        // The card is unbound on the server without the app knowing, so the next sync finds no
        // such card.
        call("user/unbindwordcard", "{\"wordCardId\":\"" + PrefsHelper.getCardId() + "\"}");
        // Clearing toasts stops an earlier toast from satisfying the check that follows.
        ShadowToast.reset();
        AppTestSupport.loadingClosed(Robolectric.buildActivity(MainActivity.class).setup().get(), "设备不存在");

        // A MainActivity torn down at once must not let late answers reach its CardFragment;
        // crashesOf collects any exception raised from that class.
        assertEquals(Collections.emptyList(), AppTestSupport.crashesOf(CardFragment.class,
                () -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy()));
    }

    // ---------------------------------------------------------------- helpers

    private static CardFragment cardFragment(MainActivity main) {
        // The fragment is looked up by its tag "card".
        return (CardFragment) main.getSupportFragmentManager().findFragmentByTag("card");
    }

    /** The connection state shown on each page of the carousel. */
    private static List<String> pages(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        List<String> states = new ArrayList<>();
        // Only pages attached to the ViewPager are children, so the order and count are those of
        // the pages currently laid out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            states.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_ble_type)).getText().toString());
        }
        return states;
    }

    /** Starts MainActivity again: it finds the bound card by its scan and connects; returns after the sync. */
    private static void restart() {
        // Clears toasts so the previous sync's toast cannot end the wait early.
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Adding a card: ll_scan → ScanActivity → camera photo of the card's code → bound → result to CardFragment. */
    private static void scan(MainActivity main, String name, String address) throws Exception {
        // Location, camera and Bluetooth permissions are granted up front so no prompts interrupt
        // the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        main.findViewById(R.id.ll_scan).performClick();
        // ScanActivity is started for a result, and that result is forwarded at the end.
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();

        // ScanActivity asks the camera to write its photo to the Uri in EXTRA_OUTPUT.
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The QR text is the card name as hex of its ASCII bytes, then ";", then the address; for
        // example, "ab" becomes "6162".
        String code = MyByteUtils.byteArrayToHexString(name.getBytes(StandardCharsets.US_ASCII));
        BitMatrix matrix = new QRCodeWriter().encode(code + ";" + address, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Each QR module becomes a black or white pixel in a 300×300 image.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                photo.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is registered at the camera's output Uri, where ScanActivity reads the photo.
        shadowOf(scan.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
        AppTestSupport.idleUntil(scan::isFinishing);
        // Forwards ScanActivity's result to MainActivity, which passes it on to CardFragment.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }
}
