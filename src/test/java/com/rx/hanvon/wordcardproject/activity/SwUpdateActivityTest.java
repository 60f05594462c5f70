/*
 * Tests the firmware update screen against the server and a simulated card. Each test signs in
 * with a card that reports version 1.0. It then walks from the main screen's "my" tab to
 * SettingActivity, and from there to SwUpdateActivity. `settings` must run before `update`, and
 * `update` can be called again on the same SettingActivity to reopen the screen. The tests check
 * the versions shown. They check that an upgrade leaves the card holding exactly the bytes the
 * server serves. They also check that low battery, a refusal by the card or a lost connection each
 * leave the card's version and firmware untouched.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.call;
import static com.rx.hanvon.wordcardproject.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.card.WordCard;

/** The settings' update dot, the card's and the server's firmware versions; the upgrade over BLE and the card's refusals. */
@RunWith(WordCardTestRunner.class)
public class SwUpdateActivityTest {

    /**
     * One address shared by the tests; each test installs its own WordCard at it.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:30";

    /** "my" tab, once it has the server's firmware version → ll_set → SettingActivity. */
    private static SettingActivity settings(MainActivity main) {
        // Drains every intent queued so far, so the nextStarted call after the ll_set click
        // returns that click's intent.
        while (AppTestSupport.nextStarted() != null) {
            // screens the sync opened
        }
        main.findViewById(R.id.tv_main_my).performClick();
        // Waits for the loading dialog to close as well as for ll_set, so the click lands on the
        // settled "my" tab.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.ll_set).isShown()
                && !LoadingDialog.getInstance(main).isShowing());
        main.findViewById(R.id.ll_set).performClick();
        // setup() runs the create, start and resume steps on the activity built from the intent
        // the click queued.
        return Robolectric.buildActivity(SettingActivity.class, AppTestSupport.nextStarted()).setup().get();
    }

    /** SettingActivity → ll_sw_update → SwUpdateActivity, once it shows what it found. */
    private static SwUpdateActivity update(SettingActivity settings) {
        settings.findViewById(R.id.ll_sw_update).performClick();
        Intent intent = AppTestSupport.nextStarted();
        SwUpdateActivity update = Robolectric.buildActivity(SwUpdateActivity.class, intent).setup().get();
        // tv_new_version stays empty until the screen has its answer, and a non-empty text covers
        // every outcome: a new version, already the latest, or no device.
        AppTestSupport.idleUntil(() -> text(update, R.id.tv_new_version).length() > 0);
        return update;
    }

    /** The firmware image the server serves (getversioninfo data.fileStr joined). */
    private static byte[] serverFirmware() throws Exception {
        // fileStr is an array of hex strings, joined in order before conversion; for example
        // "0a1b" and "2c" give "0a1b2c", three bytes.
        JSONArray pieces = call("card/getversioninfo", "{\"productId\":\"wordcard_firmware\"}").getJSONObject("data")
                .getJSONArray("fileStr");
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < pieces.length(); i++) {
            hex.append(pieces.getString(i));
        }
        return MyByteUtils.hexToByteArray(hex.toString());
    }

    @Test
    public void upgradeGivesTheCardTheServersFirmware() throws Exception {
        WordCard card = WordCard.install(ADDRESS, "wordcardw01");
        card.version("1.0");
        // The card's 1.0 is older than the server's 1.2, which is why the settings dot is expected
        // to be visible.
        SettingActivity settings = settings(AppTestSupport.startWithCard("13800003001", ADDRESS));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_dot).getVisibility());
        SwUpdateActivity update = update(settings);
        assertEquals("当前版本  1.0", text(update, R.id.tv_now_version));
        assertEquals("发现新版本  1.2", text(update, R.id.tv_new_version));
        assertEquals(View.VISIBLE, update.findViewById(R.id.iv_sw_update).getVisibility());

        update.findViewById(R.id.iv_sw_update).performClick();
        // The screen finishes itself once the upgrade is over; only then are the card's version
        // and image compared.
        AppTestSupport.idleUntil(update::isFinishing);
        assertEquals("1.2", card.version());
        assertArrayEquals(serverFirmware(), card.firmware());
        // Checks only the start of the last hex frame the card received, compared literally.
        assertTrue(card.received().get(card.received().size() - 1).startsWith("a55a0003020a"));

        // Reopened from the same settings screen, it now reads 1.2 from the card, so nothing newer
        // is offered and the upgrade button is hidden.
        SwUpdateActivity again = update(settings);
        assertEquals("当前已是最新版本", text(again, R.id.tv_new_version));
        assertEquals(View.GONE, again.findViewById(R.id.iv_sw_update).getVisibility());
    }

    @Test
    public void withoutADeviceThereIsNothingToUpdate() {
        // Signed in with no card bound, the screen reports no device instead of a version.
        SwUpdateActivity update = update(settings(AppTestSupport.startSignedIn("13800003002")));
        assertEquals("当前无设备", text(update, R.id.tv_new_version));
    }

    @Test
    public void lowBatteryRefusedUpgradeAndNoConnectionLeaveTheCardAsItWas() throws Exception {
        WordCard card = WordCard.install(ADDRESS, "wordcardw01");
        card.version("1.0");
        SwUpdateActivity update = update(settings(AppTestSupport.startWithCard("13800003003", ADDRESS)));

        // A reading of 3500 gets the low-battery toast, and 4000 gets past that check to the
        // card's refusal below.
        card.battery(3500);
        update.findViewById(R.id.iv_sw_update).performClick();
        AppTestSupport.idleUntil(() -> "设备电量不足，请充电后重试。".equals(ShadowToast.getTextOfLatestToast()));

        card.battery(4000);
        // The card refuses with this code, and the app answers with the upgrade-failed dialog.
        card.refuse("0904");
        update.findViewById(R.id.iv_sw_update).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_title) != null);
        assertEquals("固件升级失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_title)).getText());

        card.disconnect();
        // Waits until the app's BLE service sees the disconnect; the following click is then
        // refused at once, without idling.
        AppTestSupport.idleUntil(() -> !MainActivity.getBleService().isConnect());
        update.findViewById(R.id.iv_sw_update).performClick();
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        // None of the three attempts changed the version or stored an image on the card.
        assertEquals("1.0", card.version());
        assertNull(card.firmware());
    }
}
