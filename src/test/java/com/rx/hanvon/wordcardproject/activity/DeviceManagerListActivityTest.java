/*
 * Tests the device list screen reached from the main screen's "my" tab, with a fake card at a
 * fixed address: listing it with its connection state, renaming it, deleting it, and the two
 * refusals. open drives that navigation and waits for exactly one row. rows, rowText and
 * confirmDelete all act on child 0, so each test depends on having a single device listed. Each
 * test installs the card before calling open, and the card's frames and bound phone are what the
 * assertions check.
 */
package com.rx.hanvon.wordcardproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.card.WordCard;

/** My devices with their connection state, rename, delete (the card erased over BLE, then unbound). */
@RunWith(WordCardTestRunner.class)
public class DeviceManagerListActivityTest {

    /**
     * The same address is used for install and for startWithCard, so the connected card is the
     * installed one.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:29";

    /** MainActivity with the card synced → "my" tab → ll_device_manager → DeviceManagerListActivity. */
    private static DeviceManagerListActivity open(String phone) throws Exception {
        MainActivity main = AppTestSupport.startWithCard(phone, ADDRESS);
        // Screens opened by the start-up sync are drained so that nextStarted below returns the
        // device list launch.
        while (AppTestSupport.nextStarted() != null) {
            // screens the sync opened
        }
        main.findViewById(R.id.tv_main_my).performClick();
        // The tab switch is asynchronous, so the click waits until the entry is visible.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.ll_device_manager).isShown());
        main.findViewById(R.id.ll_device_manager).performClick();
        Intent intent = AppTestSupport.nextStarted();
        DeviceManagerListActivity devices = Robolectric.buildActivity(DeviceManagerListActivity.class, intent).setup().get();
        // Rows are loaded asynchronously; open returns only once the single device is listed.
        AppTestSupport.idleUntil(() -> rows(devices).getChildCount() == 1);
        return devices;
    }

    private static RecyclerView rows(DeviceManagerListActivity devices) {
        return devices.findViewById(R.id.recycle);
    }

    private static String rowText(DeviceManagerListActivity devices, int id) {
        return ((TextView) rows(devices).getChildAt(0).findViewById(id)).getText().toString();
    }

    private static void confirmDelete(DeviceManagerListActivity devices) {
        rows(devices).getChildAt(0).findViewById(R.id.iv_del).performClick();
        // tv_sure is pressed on the confirmation dialog the delete icon opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void listRenameAndDeleteErasesTheCard() throws Exception {
        WordCard card = WordCard.install(ADDRESS, "wordcardw01");
        DeviceManagerListActivity devices = open("13800002901");
        assertEquals("wordcardw", rowText(devices, R.id.tv_name));
        assertEquals("已连接", rowText(devices, R.id.tv_isconnect));

        rows(devices).getChildAt(0).findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        edit.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("书桌上的卡");
        edit.findViewById(R.id.tv_sure).performClick();
        AppTestSupport.idleUntil(() -> rows(devices).getChildCount() == 1
                && rowText(devices, R.id.tv_name).equals("书桌上的卡"));

        // A phone is bound on the card before deletion; after the erase it must be null.
        assertNotNull(card.phone());
        confirmDelete(devices);
        AppTestSupport.idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.idleUntil(() -> !card.isConnected()); // the app drops the link once the server unbound it
        assertEquals(0, rows(devices).getChildCount());
        assertNull(card.phone());
        String frames = String.join(" ", card.received());
        // The three frames must appear in this order within the joined list; each ".." matches the
        // frame's last two characters.
        assertTrue(frames, frames.matches(".*a55a0004020901.. a55a0004020600.. a55a0004020701.*"));
        // A completed delete also clears the stored BLE address.
        assertEquals("", PrefsHelper.getBleAddress());
    }

    @Test
    public void cardRefusingTheEraseShowsTheFailureAndKeepsTheDevice() throws Exception {
        WordCard card = WordCard.install(ADDRESS, "wordcardw01");
        DeviceManagerListActivity devices = open("13800002902");
        // The refusal is set after open, so connecting and the start-up sync are unaffected.
        card.refuse("0206");
        confirmDelete(devices);
        // The wait ends only once a dialog with a title view exists, which is the failure dialog.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_title) != null);
        assertEquals("数据同步失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_title)).getText());
        assertTrue(card.received().contains("a55a0004020700fe"));
        // On refusal the row and the card's bound phone both stay.
        assertEquals(1, rows(devices).getChildCount());
        assertNotNull(card.phone());
    }

    @Test
    public void disconnectedCardIsShownAndNotDeleted() throws Exception {
        WordCard card = WordCard.install(ADDRESS, "wordcardw01");
        DeviceManagerListActivity devices = open("13800002903");
        // After the link drops, the row switches to 未连接, and delete shows a toast without removing
        // the row.
        card.disconnect();
        AppTestSupport.idleUntil(() -> rows(devices).getChildCount() == 1
                && rowText(devices, R.id.tv_isconnect).equals("未连接"));
        rows(devices).getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals("该设备未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(devices).getChildCount());
    }
}
