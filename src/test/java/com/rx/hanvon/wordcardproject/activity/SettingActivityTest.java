package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.card.WordCard;

/** J28: the "my" tab's settings open the firmware update (the app's only way to it); help opens. */
@RunWith(WordCardTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsOpenTheFirmwareUpdateAndHelpOpens() throws Exception {
        WordCard.install("C8:47:8C:00:28:01", "wordcardw01").version("1.0");
        MainActivity main = AppTestSupport.startWithCard("13800028001", "C8:47:8C:00:28:01");
        tap(main.findViewById(R.id.tv_main_my));
        AppTestSupport.idleUntil(() -> !LoadingDialog.getInstance(main).isShowing());

        tap(main.findViewById(R.id.ll_set));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, AppTestSupport.nextStarted())
                .setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_dot).getVisibility());
        tap(setting.findViewById(R.id.ll_sw_update));
        SwUpdateActivity update = Robolectric.buildActivity(SwUpdateActivity.class, AppTestSupport.nextStarted())
                .setup().get();
        TextView newVersion = update.findViewById(R.id.tv_new_version);
        AppTestSupport.idleUntil(() -> "发现新版本  1.2".equals(newVersion.getText().toString()));

        tap(main.findViewById(R.id.ll_help));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, AppTestSupport.nextStarted()).setup().get();
        assertFalse(help.isFinishing());
    }
}
