/*
 * Drives the profile tab. On creation it registers a receiver for the word card's BLE broadcasts
 * and, when a network is available, asks the server for the latest firmware version; each onResume
 * reloads the user's avatar and nickname. The firmware response is compared with the version
 * stored by PrefsHelper while the BLE service reports a connection, and the result toggles the red
 * dot tvDot. The dot is hidden again when the card disconnects or the settings row is tapped. The
 * last VersionBean and UserInfoBean are kept in fields so clicks can pass them on, and both
 * requests hop from OkHttp worker threads to the UI thread only while the fragment is still
 * attached.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.activity.DeviceManagerListActivity;
import com.rx.hanvon.wordcardproject.activity.HelpActivity;
import com.rx.hanvon.wordcardproject.activity.MainActivity;
import com.rx.hanvon.wordcardproject.activity.SettingActivity;
import com.rx.hanvon.wordcardproject.activity.UserInfoActivity;
import com.rx.hanvon.wordcardproject.base.BaseFragment;
import com.rx.hanvon.wordcardproject.bean.UserInfoBean;
import com.rx.hanvon.wordcardproject.bean.VersionBean;
import com.rx.hanvon.wordcardproject.bean.post.PostVersionBean;
import com.rx.hanvon.wordcardproject.utils.CircleImageView;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment {

    /**
     * Last successful firmware-version response; stays null until getVersionInfo gets a 200 code,
     * and while null onClick sends no version extra to the settings screen.
     */
    private VersionBean versionBean;
    /**
     * Last parsed user profile; stays null until getUserInfo succeeds, so tapping the user row
     * earlier passes a null bean extra to UserInfoActivity.
     */
    private UserInfoBean userInfoBean;

    /**
     * 头像
     */
    @BindView(R.id.iv_user_photo)
    CircleImageView ivUserPhoto;
    /**
     * 昵称
     */
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    /**
     * 个性签名
     */
    @BindView(R.id.tv_user_signature)
    TextView tvUserSignature;
    /**
     * 编辑
     */
    @BindView(R.id.iv_user_edit)
    ImageView ivUserEdit;
    /**
     * 个人中心
     */
    @BindView(R.id.rl_user)
    RelativeLayout rlUser;
    /**
     * 设备管理
     */
    @BindView(R.id.ll_device_manager)
    LinearLayout llDeviceManager;
    /**
     * 设置
     */
    @BindView(R.id.ll_set)
    LinearLayout llSet;
    /**
     * 使用帮助
     */
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    /**
     * 小红点
     */
    @BindView(R.id.tv_dot)
    TextView tvDot;
    /**
     * 广播
     */
    private BroadcastReceiver mBleReceiver;


    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        // Registered here and released only in onDestroy, so the receiver lives for the whole
        // fragment instance rather than for each visible view.
        registerBleReceiver();
        // The version check runs once at creation; onHiddenChanged repeats it each time the tab
        // becomes visible again.
        if (checkConnectNetwork(mContext)) {
            getVersionInfo("wordcard_firmware");
        } else {
            showToast("网络连接失败，请稍后重试");
        }


    }

    /**
     * Listens for six actions: five custom BLE actions and the adapter state change. Only the
     * disconnect action has an effect, in BleReceiver.
     */
    private void registerBleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        filter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mBleReceiver = new BleReceiver();
        // Registered on mContext, so the unregister in onDestroy must go through the same context.
        mContext.registerReceiver(mBleReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is refetched on every resume so changes made in UserInfoActivity appear when
        // returning here.
        if (checkConnectNetwork(mContext)) {
            getUserInfo();
        } else {
            showToast("网络连接失败，请稍后重试");
        }

    }

    /**
     * 切换到本页时重新检测更新：单词卡在本页创建之后才连接、报出版本
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the tab becomes visible; hiding it triggers nothing.
        if (!hidden && checkConnectNetwork(mContext)) {
            getVersionInfo("wordcard_firmware");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus reset stop a second onDestroy from calling unregisterReceiver on a
        // receiver that is no longer registered, which Android rejects with an exception.
        if (mBleReceiver != null) {
            mContext.unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
    }

    /**
     * productId becomes the only field of the JSON body; the callers here always pass the firmware
     * product id.
     */
    private void getVersionInfo(String productId) {

        // LoadingDialog is fetched per context and shown only if not already up; each branch that
        // reaches the UI thread dismisses it again.
        if (!LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).show();
        }

        OkHttpClient client = new OkHttpClient();
        PostVersionBean postVersionBean = new PostVersionBean();
        postVersionBean.setProductId(productId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String body = new Gson().toJson(postVersionBean);
        Log.i("OkHttp", "getversioninfo=====>" + body);
        RequestBody formBody = RequestBody.create(JSON, body);
        // The token header identifies the user; the version query is POSTed as JSON.
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/card/getversioninfo")
                .addHeader("token", MUtils.getToken())
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getversioninfo=====>请求失败");
                // Callbacks arrive on an OkHttp worker thread; once the activity is destroyed or
                // the fragment detached, getActivity() cannot be used, so the result is dropped.
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        showToast("网络连接失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // Read on the worker thread before the attachment check, because string() blocks
                // on I/O and the body can be consumed only once.
                final String json = response.body().string();
                Log.i("OkHttp", "getversioninfo=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws JSONException when code or msg is absent, which
                            // lands in the catch below and shows the server-error toast.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")) {
                                versionBean = new Gson().fromJson(json, VersionBean.class);
                                //检测更新
                                if (versionBean != null && versionBean.getData() != null) {
                                    // The dot is updated only when a firmware version has been
                                    // stored and the BLE service reports a connection; otherwise
                                    // tvDot keeps its previous visibility.
                                    if (!TextUtils.isEmpty(PrefsHelper.getSwVersion()) && MainActivity.getBleService().isConnect()) {
                                        double currentVersion = Double.parseDouble(PrefsHelper.getSwVersion());
                                        double netVersion = Double.parseDouble(versionBean.getData().getVersion());
                                        // Numeric comparison: stored "1.2" and server "1.3" give
                                        // 1.3 > 1.2, so the dot shows; an equal or lower server
                                        // version hides it.
                                        if (netVersion > currentVersion) {
                                            tvDot.setVisibility(View.VISIBLE);
                                        } else {
                                            tvDot.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            } else {
                                // Non-200 codes show the server's msg text and leave versionBean
                                // at its previous value.
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器错误");
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * Posts an empty form body, so the user is identified only by the token header.
     */
    private void getUserInfo() {
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        String body = "";
        RequestBody formBody = RequestBody.create(JSON, body);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/getUserInfo")
                .addHeader("token", MUtils.getToken())
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, so the header keeps whatever it showed before.
                Log.i("OkHttp", "getUserInfo=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                final String json = response.body().string();

                Log.i("OkHttp", "getUserInfo=====>请求成功：" + json);


                // The code check runs on the worker thread; a non-200 code or malformed JSON ends
                // the callback without touching the UI.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                //UI线程更新ui
                userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
                if (userInfoBean != null) {
                    if (isDestroy(getActivity()) || !isAdded()) return;
                    // Inside the runnable, a null head image keeps the current avatar and an empty
                    // nickname keeps the current text; the signature view is not filled here.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //头像
                            if (userInfoBean.getData().getHeadImage() != null) {
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(userInfoBean.getData().getHeadImage())
                                        .into(ivUserPhoto);
                            }
                            //昵称
                            if (!TextUtils.isEmpty(userInfoBean.getData().getNickName())) {
                                tvUserName.setText(userInfoBean.getData().getNickName());
                            }
                        }
                    });
                }


            }

        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @OnClick({R.id.ll_device_manager, R.id.ll_help, R.id.ll_set, R.id.rl_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user:
                Intent intentUser = new Intent(mContext, UserInfoActivity.class);
                intentUser.putExtra("bean", userInfoBean);
                startActivity(intentUser);
                break;
            case R.id.ll_device_manager:
                startActivity(new Intent(mContext, DeviceManagerListActivity.class));
                break;
            case R.id.ll_set:
                // Opening settings clears the update dot, and the server version, when known, goes
                // along as the "version" extra.
                tvDot.setVisibility(View.GONE);
                Intent intentSet = new Intent(mContext, SettingActivity.class);
                if (versionBean != null && versionBean.getData() != null) {
                    intentSet.putExtra("version", versionBean.getData().getVersion());
                }
                startActivity(intentSet);
                break;
            case R.id.ll_help:
                startActivity(new Intent(mContext, HelpActivity.class));
                break;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may set tvDot
     * directly. A disconnect hides the dot, matching getVersionInfo, which only compares versions
     * while the card is connected.
     */
    private class BleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Intents without an action are ignored, and every action other than disconnect falls
            // to the default branch and does nothing.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.rx.ble.ACTION_GATT_DISCONNECTED":
                    tvDot.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
