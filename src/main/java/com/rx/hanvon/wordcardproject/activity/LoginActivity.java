/*
 * Stand-in for the sign-in of the account service, which is not rebuilt here: it keeps the phone
 * number typed and a new token for it (PrefsHelper), then opens MainActivity. The token is "<phone>:<random UUID>": the
 * server stand-in keeps one user per phone number, the part before ':'.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import java.util.UUID;

public class LoginActivity extends BaseActivity {

    private EditText mEtPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mEtPhone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-blank text is accepted, with no format check.
                String phone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                PrefsHelper.setPhone(phone);
                // The random part is new each time, so every sign-in replaces the token. For
                // example, phone 123 gives "123:" plus a fresh UUID.
                PrefsHelper.setToken(phone + ":" + UUID.randomUUID());
                startActivity(new Intent(mContext, MainActivity.class));
                // Finished so that Back from MainActivity does not return here.
                finish();
            }
        });
    }
}
