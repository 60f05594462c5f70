/*
 * Stand-in for the account service's change-phone screen, which is not rebuilt here: it only says
 * that the account service handles it.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.os.Bundle;
import android.view.View;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;

public class EditPhoneActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The return arrow only finishes this screen. No other control on it is wired up, so it
        // shows just its layout.
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
