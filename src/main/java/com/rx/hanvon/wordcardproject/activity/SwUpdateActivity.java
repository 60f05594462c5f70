/*
 * Drives a firmware update for a Bluetooth word-card device from one screen. On start it POSTs for
 * the user's device list and, only if at least one device comes back, POSTs for the latest
 * firmware info, then compares it with the stored version to decide whether the update button
 * shows. Pressing the button sends a start frame over the shared service from MainActivity. From
 * then on the inner receiver reacts to each incoming notification frame: it checks the battery,
 * sends the size, streams the package chunk by chunk, asks for verification and reports
 * completion. The upload progress lives in fields shared between the click handler, the receiver
 * and the reset helper.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.VersionBean;
import com.rx.hanvon.wordcardproject.bean.post.PostVersionBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.DensityUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.event.EventMessage;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field bindings rely on the base class binding views from getLayoutId's layout before initView
 * runs, since initView's network callbacks write to these views.
 */
public class SwUpdateActivity extends BaseActivity {
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_now_version)
    TextView tvNowVersion;
    @BindView(R.id.iv_sw_update)
    ImageView ivSwUpdate;
    @BindView(R.id.tv_new_version)
    TextView tvNewVersion;


    private BluetoothAdapter mBtAdapter;
    private BroadcastReceiver mBleReceiver;
    /**
     * Latest firmware info from the version request; the click handler, the chunk sender and the
     * completion branches all read its data, so they assume the request has already succeeded.
     */
    private VersionBean versionBean;
    /**
     * Total package size in bytes, summed in the click handler as hex length / 2 over all chunks,
     * then sent to the device as 8 hex digits once the battery check passes.
     */
    private long mUpdateFileLeng;
    /**
     * Byte stride used to compute each chunk's write offset (chunk index × 480); the actual chunk
     * length sent comes from the chunk string itself.
     */
    private int mSendDataLength = 480;
    /**
     * True while chunks remain after one has been sent, so the next 0x09-group frame sends the
     * following chunk even if its sub-command byte is not 02.
     */
    private boolean mIsFor = false;
    /**
     * Write offset of the chunk most recently sent, recomputed before each send and zeroed by the
     * reset helper.
     */
    int x = 0;
    /**
     * Index into the chunk list of the next chunk to send; reset to 0 on each update start and by
     * the reset helper.
     */
    private int mNum = 0;
    /**
     * Outcome flag read when the device reports restart: "1" shows the failure dialog, empty shows
     * the low-battery toast, anything else counts as success; the "0" start value counts as
     * success.
     */
    private String mFinishType = "0";  //升级完成状态 1 - 失败  空 - 电量不足  其他 - 成功

    @Override
    public int getLayoutId() {
        return R.layout.activity_sw_update;
    }

    /**
     * Registers the receiver before any request so it exists for onDestroy to unregister; the
     * device-list request is skipped, with only a toast, when the base class reports no network.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        registerBleReceiver();//注册蓝牙广播
        if (checkConnectNetwork(mContext)) {
            getCardList();
        } else {
            showToast("网络连接失败，请稍后重试");
        }

    }
    /**
     * 获取设备列表
     */
    private void getCardList() {
        // The loading dialog is shown here and stays up across the chained version request, which
        // only shows it if it is not already showing; every end path below dismisses it.
        if (!LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).show();
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Empty form body; the request carries only the token header.
        final RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), "");
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/card/getcardlist")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();

        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every view change and dialog
        // dismissal is posted back with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getcardlist=====>请求失败");

                SwUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread; only the resulting string crosses
                // to the UI thread.
                final String json = response.body().string();
                Log.i("OkHttp", "getcardlist=====>请求成功：" + json);

                SwUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            final String code = object.getString("code");
                            // This code is handled before the switch: it posts an empty
                            // EventMessage on the default EventBus for its subscribers and returns
                            // without touching the views.
                            if (code.equals("500102")) {
                                EventBus.getDefault().post(EventMessage.getInstance(""));
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }

                            switch (code) {
                                case "200":
                                    // A 200 with a null bean or null data list falls through
                                    // without dismissing the loading dialog; only an empty list or
                                    // the version request ends it.
                                    BleHistoryBean bleHistoryBean = new Gson().fromJson(json, BleHistoryBean.class);
                                    if (bleHistoryBean != null) {
                                        if (bleHistoryBean.getData() != null) {
                                            // An empty list ends the chain with the no-device
                                            // text; a non-empty list leaves the dialog up and
                                            // starts the version request.
                                            if (bleHistoryBean.getData().size() == 0) {
                                                tvNewVersion.setText("当前无设备");
                                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                                    LoadingDialog.getInstance(mContext).dismiss();
                                                }
                                            } else {
                                                getVersionInfo("wordcard_firmware");
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    Log.i("OkHttp", "code======" + code);
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器出错");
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
     * 获取最新版本信息
     */
    private void getVersionInfo(String productId) {
        if (!LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).show();
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostVersionBean postVersionBean = new PostVersionBean();
        postVersionBean.setProductId(productId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The product id is sent as a JSON body built by Gson from PostVersionBean, unlike the
        // empty form body of the device-list request.
        String postBody = new Gson().toJson(postVersionBean);
        Log.i("OkHttp", "getversioninfo=====>" + postBody);
        RequestBody body = RequestBody.create(JSON, postBody);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/card/getversioninfo")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getversioninfo=====>请求失败");

                SwUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "getversioninfo=====>请求成功：" + json);

                SwUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            final String code = object.getString("code");
                            final String msg = object.getString("msg");

                            switch (code) {
                                case "200":
                                    // Stored in the field rather than a local, because the click
                                    // handler and the receiver later read its version and chunk
                                    // list.
                                    versionBean = new Gson().fromJson(json, VersionBean.class);
                                    if (versionBean != null) {
                                        if (versionBean.getData() != null) {
                                            // With no stored device version the screen reports up
                                            // to date and hides the button, so an update can only
                                            // be offered after a version has been saved.
                                            if (TextUtils.isEmpty(PrefsHelper.getSwVersion())) {
                                                tvNewVersion.setText("当前已是最新版本");
                                                tvNowVersion.setVisibility(View.GONE);
                                                ivSwUpdate.setVisibility(View.GONE);
                                            } else {
                                                // Versions compare as decimals: stored "1.2" and
                                                // server "1.3" parse to 1.2 and 1.3, and since 1.3 >
                                                // 1.2 both version lines and the update button
                                                // appear; equal or lower values hide them.
                                                double oldVersion = Double.parseDouble(PrefsHelper.getSwVersion());
                                                double newVersion = Double.parseDouble(versionBean.getData().getVersion());
                                                if (newVersion > oldVersion) {
                                                    tvNowVersion.setText("当前版本  " + PrefsHelper.getSwVersion());
                                                    tvNewVersion.setText("发现新版本  " + versionBean.getData().getVersion());
                                                    ivSwUpdate.setVisibility(View.VISIBLE);
                                                    tvNowVersion.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvNewVersion.setText("当前已是最新版本");
                                                    ivSwUpdate.setVisibility(View.GONE);
                                                    tvNowVersion.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    break;
                                default:
                                    Log.i("OkHttp", "code======" + code);
                                    // Any non-200 code shows the server's msg field as a toast; a
                                    // missing msg key throws and lands in the JSONException branch
                                    // instead.
                                    showToast(msg);
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器出错");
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
     * 蓝牙广播注册
     */
    private void registerBleReceiver() {
        // Listens for the app's own GATT action strings plus the system adapter-state change; the
        // receiver acts only on data-available and connecting-fail.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        filter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mBleReceiver = new BleReceiver();
        registerReceiver(mBleReceiver, filter);
    }


    /**
     * Runs each frame step on the main thread, since a dynamically registered receiver without a
     * handler gets onReceive there, so the shared fields are touched without locking.
     */
    private class BleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action ends handling before the switch on the action string.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Frames are ignored unless this activity is reported as the top one, so another
            // screen receiving the same broadcasts does not advance the update.
            if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName())) {
                return;
            }
            switch (action) {
                case "com.rx.ble.ACTION_DATA_AVAILABLE":      //接收到通知数据
                    byte[] value = intent.getByteArrayExtra("com.rx.ble.EXTRA_DATA");
                    if (value == null) {
                        return;
                    }
                    if (value.length == 0) {
                        return;
                    }
                    // Frames are matched as lowercase-free hex text by character position: indexes
                    // 8–10 are the fifth byte (command group), 10–12 the sixth (sub-command),
                    // 12–14 the seventh; the substrings need the frame to reach those indexes.
                    String data = MyByteUtils.byteArrayToHexString(value);
                    Log.i("蓝牙", "收到的数据：" + data);
                    //获取电量
                    if (data.substring(8, 10).equals("01")) {
                        if (data.substring(10, 12).equals("04")) {
                            // Two bytes at hex positions 14–18 give the raw reading, e.g. "0e10"
                            // parses to 3600.
                            String voltageHex = data.substring(14, 18);
                            int voltage = Integer.parseInt(voltageHex, 16);
                            // Continuing 3600: 3600 − 3400 = 200, 200 / 800 = 0.25, rounded
                            // half-up to one place gives 0.3, which passes the ≥ 0.3 check; a
                            // reading of 3560 gives 0.2 and takes the low-battery path.
                            int voltageAboveEmpty = voltage - 3400;
                            float battery = (float) voltageAboveEmpty / 800;
                            BigDecimal batteryDecimal = new BigDecimal(battery);
                            BigDecimal batteryRounded = batteryDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                            if (batteryRounded.doubleValue() >= 0.3) {   //电量大于等于30%
                                // Size goes out as 8 zero-padded hex digits, e.g. 100000 bytes →
                                // "186a0" → "000186a0", appended to the fixed size-frame prefix
                                // before the XOR check is added.
                                String mSize = Long.toHexString(mUpdateFileLeng);
                                while (mSize.length() < 8) {
                                    mSize = "0" + mSize;
                                }
                                String bb = "a55a00070901" + mSize;
                                String aa = CheckUtil.XORCheck(bb);
                                byte[] sendData = MyByteUtils.hexToByteArray(aa);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + aa);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + aa);
                                }
                            } else {      //电量小于30%
                                // Low battery: an empty string clears mFinishType to "", which
                                // later turns the device's restart report into the low-battery
                                // toast instead of success or failure.
                                setGetBleStudyPlanInitial("");

                            }
                        }
                    }

                    //升级准备及重启
                    if (data.substring(8, 10).equals("02")) {
                        // The device acknowledging the start frame (02/09) triggers the battery
                        // query whose reply is handled above.
                        if (data.substring(10, 12).equals("09")) {  //查询电量
                            String cc = CheckUtil.XORCheck("a55a00030104");
                            byte[] dd = MyByteUtils.hexToByteArray(cc);
                            if (MainActivity.getBleService().sendData(dd)) {
                                Log.i("蓝牙", "蓝牙数据发送成功====" + cc);
                            } else {
                                Log.i("蓝牙", "蓝牙数据发送失败=====" + cc);
                            }
                        } else if (data.substring(10, 12).equals("07")) {   //升级结束重启
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            if (!TextUtils.isEmpty(mFinishType)) {
                                if (mFinishType.equals("1")) {
                                    failDialog();
                                } else {
                                    // On success the new version is saved so the next version
                                    // check compares against it and hides the button.
                                    PrefsHelper.setSwVersion(versionBean.getData().getVersion());
                                    ivSwUpdate.setVisibility(View.GONE);
                                    tvNewVersion.setText("当前已是最新版本");
                                    tvNowVersion.setVisibility(View.GONE);
                                    showToast("升级完成");
                                }

                            } else {
                                showToast("设备电量不足，请充电后重试。");
                            }


                        }
                    }

                    //需要终端主动给出的信息
                    if (data.substring(8, 10).equals("09")) {
                        // Within group 09 the seventh byte is tested first, so a frame whose
                        // seventh byte is 01 is treated as completion whatever its sub-command
                        // byte.
                        if (data.substring(12, 14).equals("01")) {   //完成升级

                            // Passes the whole frame so the reset helper can take the outcome
                            // digit from it.
                            setGetBleStudyPlanInitial(data);


                        } else if (data.substring(10, 12).equals("01")) {   //升级区域擦除完成
                            String cc = CheckUtil.XORCheck("a55a00030902");
                            byte[] dd = MyByteUtils.hexToByteArray(cc);
                            if (MainActivity.getBleService().sendData(dd)) {
                                Log.i("蓝牙", "蓝牙数据发送成功====" + cc);
                            } else {
                                Log.i("蓝牙", "蓝牙数据发送失败=====" + cc);
                            }
                        } else if (data.substring(10, 12).equals("02") || mIsFor) { //传输升级包
                            //取得这一个分包数据
                            String things = versionBean.getData().getFileStr().get(mNum);
                            // Chunk byte count is its hex length / 2, sent as 8 hex digits: a
                            // 960-character chunk gives 480 → "000001e0".
                            int jj = things.length() / 2;
                            String bb = Integer.toHexString(jj);
                            while (bb.length() < 8) {
                                bb = "0" + bb;
                            }

                            // The offset assumes every earlier chunk was mSendDataLength bytes:
                            // for mNum = 2 it is 960 → "000003c0".
                            x = mNum * mSendDataLength;
                            // The two-byte length field is the chunk byte count plus 11; for 480
                            // bytes that is 491 → "01eb".
                            jj = jj + 11;
                            String ll = Long.toHexString(jj);
                            String qidian = Integer.toHexString(x);
                            while (ll.length() < 4) {
                                ll = "0" + ll;
                            }
                            while (qidian.length() < 8) {
                                qidian = "0" + qidian;
                            }

                            // Frame layout: header, length, the 0903 command, 4-byte offset,
                            // 4-byte chunk length, then the chunk, with the XOR check appended by
                            // CheckUtil.
                            String aa = "a55a" + ll + "0903" + qidian + bb + things;
                            String cc = CheckUtil.XORCheck(aa);
                            byte[] dd = MyByteUtils.hexToByteArray(cc);
                            if (MainActivity.getBleService().sendData(dd)) {
                                Log.i("蓝牙", "蓝牙数据发送成功====" + cc);
                            } else {
                                Log.i("蓝牙", "蓝牙数据发送失败=====" + cc);
                            }
                            // The index advances even when sendData reports failure, so a failed
                            // chunk is not resent.
                            mNum++;
                            // With 3 chunks, after sending index 2 mNum becomes 3 and mIsFor turns
                            // false, letting the next 09/03 frame reach the verification branch.
                            mIsFor = mNum < versionBean.getData().getFileStr().size();
                        } else if (data.substring(10, 12).equals("03")) {   //升级包校验
                            // After the last chunk, sub-command 03 is answered with the 0904
                            // frame.
                            String cc = CheckUtil.XORCheck("a55a00030904");
                            byte[] dd = MyByteUtils.hexToByteArray(cc);
                            if (MainActivity.getBleService().sendData(dd)) {
                                Log.i("蓝牙", "蓝牙数据发送成功====" + cc);
                            } else {
                                Log.i("蓝牙", "蓝牙数据发送失败=====" + cc);
                            }
                        } else if (data.substring(10, 12).equals("04")) {
                            // Sub-command 04 gets the 020a frame; only if that send succeeds is
                            // the version saved and the screen closed, otherwise the dialog stays
                            // up.
                            String cc = CheckUtil.XORCheck("a55a0003020a");
                            byte[] dd = MyByteUtils.hexToByteArray(cc);
                            if (MainActivity.getBleService().sendData(dd)) {
                                Log.i("蓝牙", "蓝牙数据发送成功====" + cc);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                PrefsHelper.setSwVersion(versionBean.getData().getVersion());
                                finish();
                            } else {
                                Log.i("蓝牙", "蓝牙数据发送失败=====" + cc);
                            }
                        }
                    }
                    break;
                case "com.rx.ble.ACTION_CONNECTING_FAIL": //连接失败
                    // A connecting-fail broadcast only disconnects the shared service; upload
                    // progress fields are left as they are.
                    MainActivity.getBleService().disconnect();

                    break;
            }
        }
    }

    /**
     * Unregisters the receiver and nulls it, so the null check keeps a second call from
     * unregistering twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBleReceiver != null) {
            unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
    }


    /**
     * ButterKnife routes both bound views here; view id decides whether to close the screen or
     * start an update.
     */
    @OnClick({R.id.iv_return, R.id.iv_sw_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_sw_update:
                // Network and Bluetooth connection are both required before anything is sent; each
                // failing check only shows a toast.
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;

                }
                if (!MainActivity.getBleService().isConnect()) {   //未连接蓝牙
                    showToast("请先连接设备");
                    return;
                }
                // With a null chunk list nothing is sent and the loading dialog is never shown.
                if (versionBean.getData().getFileStr() != null) {
                    mUpdateFileLeng = 0;
                    mNum = 0;
                    // Resets progress and sums each chunk's bytes (hex length / 2), e.g. chunks of
                    // 960 and 200 hex characters give 580 bytes.
                    for (int i = 0; i < versionBean.getData().getFileStr().size(); i++) {
                        mUpdateFileLeng = mUpdateFileLeng + versionBean.getData().getFileStr().get(i).length() / 2;
                    }

                    LoadingDialog.getInstance(mContext).show();
                    // Start frame; the device's 02/09 reply drives the battery query in the
                    // receiver, so the loading dialog stays up until a later frame dismisses it.
                    String cc = CheckUtil.XORCheck("a55a0004020901");
                    byte[] dd = MyByteUtils.hexToByteArray(cc);
                    if (MainActivity.getBleService().sendData(dd)) {
                        Log.i("蓝牙", "蓝牙数据发送成功====" + cc);
                    } else {
                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cc);
                        // If the start frame cannot be sent no reply will come, so the dialog is
                        // closed here.
                        LoadingDialog.getInstance(SwUpdateActivity.this).dismiss();
                    }
                }
                break;
        }
    }


    /**
     * Builds the failure dialog from the shared text-dialog layout, hiding its button row and
     * widening the content margins.
     */
    private void failDialog() {
        final RDialog rDialog = new RDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_text_content, null);
        LinearLayout linearLayout = contentView.findViewById(R.id.ll);
        TextView title = contentView.findViewById(R.id.iv_title);
        TextView content = contentView.findViewById(R.id.tv_content);
        linearLayout.setVisibility(View.GONE);
        title.setText("固件升级失败");
        content.setText("请在设置-固件升级中再次尝试固件升级。");
        // Margins are converted from dp to pixels so the spacing matches across screen densities.
        margin(content, DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 30), DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 30));

        rDialog.setContentView(contentView);
        rDialog.show();

    }


    /**
     * Applies only when the view's layout params support margins; other params are left unchanged
     * and no relayout is requested.
     */
    public void margin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


    /**
     * Clears the chunk index and offset, records the outcome in mFinishType and sends the finish
     * frame; the device's later 02/07 report makes the receiver show that outcome.
     */
    private void setGetBleStudyPlanInitial(String data) {
        x = 0;
        mNum = 0;
        mFinishType = "";
        // Empty input leaves mFinishType as "", the low-battery marker.
        if (!TextUtils.isEmpty(data)) {
            // For frames longer than 14 hex characters the outcome is the single character at
            // index 13, the low digit of the seventh byte; a shorter string is used whole.
            if (data.length() > 14) {
                mFinishType = data.substring(13, 14);
            } else {
                mFinishType = data;
            }
        }

        // The last byte of the finish frame is 01 by default and 00 when the outcome is "1".
        String bb = "a55a0004020701";
        if (mFinishType.equals("1")) {
            bb = "a55a0004020700";
        }
        String cc = CheckUtil.XORCheck(bb);
        byte[] dd = MyByteUtils.hexToByteArray(cc);
        if (MainActivity.getBleService().sendData(dd)) {
            Log.i("蓝牙", "蓝牙数据发送成功====" + cc);
        } else {
            Log.i("蓝牙", "蓝牙数据发送失败=====" + cc);
        }
    }

}
