/*
 * Shows the settings screen with a back button and a firmware-update row. On every resume it
 * decides whether to show the update dot next to that row.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

/**
 * Settings: the firmware-update entry (SwUpdateActivity). Extra "version" is the server's firmware
 * version (from MyFragment, when known); the dot shows when it is newer than the connected card's.
 */
public class SettingActivity extends BaseActivity {

    private View mTvDot;
    /**
     * Null when the caller passed no server version. In that case the dot always stays hidden.
     */
    private String mVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mVersion = getIntent().getStringExtra("version");
        mTvDot = findViewById(R.id.tv_dot);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_sw_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so coming back from the update screen runs
                // onResume again and re-checks the dot.
                startActivity(new Intent(mContext, SwUpdateActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检测更新，同MyFragment
        if (!TextUtils.isEmpty(mVersion) && !TextUtils.isEmpty(PrefsHelper.getSwVersion())
                && MainActivity.getBleService().isConnect()
                && Double.parseDouble(mVersion) > Double.parseDouble(PrefsHelper.getSwVersion())) {
            // The checks short-circuit, so parsing happens only when both versions exist and a
            // card is connected. Versions compare as decimals: "1.10" parses to 1.1, which is not
            // newer than "1.2".
            mTvDot.setVisibility(View.VISIBLE);
        } else {
            // The dot is also hidden whenever no card is connected, even if the server's version
            // is newer.
            mTvDot.setVisibility(View.GONE);
        }
    }
}
