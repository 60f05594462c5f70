/*
 * Shows the help layout and closes when the back arrow is tapped.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.os.Bundle;
import android.view.View;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;

/**
 * Help: a titled screen with a short text.
 */
public class HelpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // finish returns to whichever screen started this one.
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
