/*
 * Lists the user's word cards fetched from the server and lets the user rename a card or remove
 * one, where removal is a Bluetooth exchange with the device followed by a server unbind. Card
 * data flows from getCardList into mList and the quick adapter, and renaming goes editDialog,
 * postCardName, then getCardList. A delete tap stores the position, card id, address and state in
 * fields and opens deleteDialog, which sends a frame to the Bluetooth service; BleReceiver then
 * answers each device reply, through updateDataFinish where needed, drops the row, and ends in
 * unBindDevice or failDialog. Connect and disconnect broadcasts also push the current card's state
 * to the server through changeCardState. The receiver is registered in initView and unregistered
 * in onDestroy.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeCardNameBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeCardStateBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUnBindBleBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.event.EventMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Extends BaseActivity, from which mContext, showToast, checkConnectNetwork and the top-activity
 * checks used below are inherited.
 */
public class DeviceManagerListActivity extends BaseActivity {
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    /**
     * Built once in initAdapter; each row is one DataBean entry held in mList.
     */
    private BaseQuickAdapter<BleHistoryBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Backing list for the adapter: getCardList clears and refills it, and a clear-data success
     * reply from the device removes the row at mPosition.
     */
    private List<BleHistoryBean.DataBean> mList = new ArrayList<>();
    /**
     * Kept so onDestroy can unregister this same instance.
     */
    private BroadcastReceiver mBleReceiver;
    //记录要删除的列表条目索引
    private int mPosition;
    //卡的id
    private String mCardId;
    //蓝牙mac地址
    private String mBleAddress = "";
    //卡当前状态 1连接 0未连接
    private String mState = "";
    //设备返回的处理结果，1表示失败
    private String mFinishType = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_manager_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The receiver is registered before the list request is sent, so connection broadcasts
        // that arrive while the list loads are already handled.
        registerBleReceiver();
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initAdapter();
        // Without a network the list stays empty until a later path (rename, unbind or state
        // change) calls getCardList.
        if (checkConnectNetwork(mContext)) {
            getCardList();
        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    //注册蓝牙广播接收器
    private void registerBleReceiver() {
        // Five custom actions from the app's Bluetooth service plus the system adapter state
        // change, which BleReceiver receives but ignores.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        filter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mBleReceiver = new BleReceiver();
        registerReceiver(mBleReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while a receiver is held, and nulls it afterwards so a second pass
        // through here does not unregister it again.
        if (mBleReceiver != null) {
            unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
    }

    //初始化Adapter
    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<BleHistoryBean.DataBean, BaseViewHolder>(R.layout.item_device_manager_list) {
            @Override
            protected void convert(BaseViewHolder helper, BleHistoryBean.DataBean item) {
                helper.setText(R.id.tv_name, item.getCardName());
                // Any state other than "0" is shown as connected in blue; "0" is shown as not
                // connected in grey.
                if (item.getState().equals("0")) {
                    helper.setText(R.id.tv_isconnect, "未连接");
                    helper.setTextColor(R.id.tv_isconnect, Color.parseColor("#999999"));
                } else {
                    helper.setText(R.id.tv_isconnect, "已连接");
                    helper.setTextColor(R.id.tv_isconnect, Color.parseColor("#3CC5EF"));
                }

                //删除设备
                helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkConnectNetwork(mContext)) {
                            // These fields carry the chosen card into deleteDialog, BleReceiver
                            // and unBindDevice, which run later without access to item;
                            // getAdapterPosition is read at click time so it is the row's index at
                            // that moment.
                            mPosition = helper.getAdapterPosition();
                            mCardId = item.getCardId();
                            mBleAddress = item.getDevId();
                            mState = item.getState();
                            // A card whose state is "0" is not offered for deletion, because
                            // removal depends on the device answering over Bluetooth; the fields
                            // above have still been overwritten.
                            if (item.getState().equals("0"))
                                showToast("该设备未连接");
                            else
                                deleteDialog("删除设备后设备清空所有数据并与本账号解除绑定，是否继续？");
                        } else {
                            showToast("网络连接失败，请稍后重试");
                        }
                    }
                });
                //编辑设备
                helper.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkConnectNetwork(mContext)) {
                            // Only the id is stored; the current name goes straight into the
                            // dialog as its starting text.
                            mCardId = item.getCardId();
                            editDialog(item.getCardName());
                        } else {
                            showToast("网络连接失败，请稍后重试");
                        }
                    }
                });
            }
        };
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.setAdapter(mAdapter);
        // mList is still empty at this point; getCardList fills it in place later.
        mAdapter.setNewData(mList);
    }

    //修改设备名称
    private void editDialog(String name) {
        // Shows a rename dialog prefilled with the card's name; confirming sends the new name to
        // the server for the card in mCardId.
        RDialog dialog = new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_device_name, null);
        EditText etName = inflate.findViewById(R.id.et_name);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvSure = inflate.findViewById(R.id.tv_sure);
        etName.setText(name);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text keeps the dialog open with a prompt; the text is not trimmed, so a
                // name made only of spaces passes this check.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    showToast("请输入名称");
                } else {
                    dialog.dismiss();
                    // Uses mCardId stored by the edit click, so the renamed card is the one whose
                    // edit icon was tapped last.
                    postCardName(etName.getText().toString());
                }
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    //修改某张卡的名称
    private void postCardName(String name) {
        // A new OkHttpClient is built for each request; the body is the JSON form of the bean
        // holding the card id and the new name, sent with the token header from MUtils.
        OkHttpClient httpClient = new OkHttpClient();
        PostChangeCardNameBean postChangeCardNameBean = new PostChangeCardNameBean();
        postChangeCardNameBean.setCardId(mCardId);
        postChangeCardNameBean.setCardName(name);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String jsonString = gson.toJson(postChangeCardNameBean);
        Log.i("OkHttp", "changecardname=====>" + jsonString);
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder().url("https://api.wordcard.example/wordcard/api/card/changecardname")
                .addHeader("token", MUtils.getToken()).post(requestBody).build();
        Call call = httpClient.newCall(request);
        // enqueue runs the call off the main thread and its callbacks also arrive off it, which is
        // why view work below is wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees no message and the list is not
                // reloaded.
                Log.i("OkHttp", "changecardname=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "changecardname=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both code and msg must be present: a missing key or a body that is
                            // not JSON lands in the catch and shows a generic server-error toast.
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")) {
                                // On success the whole list is fetched again rather than patching
                                // the renamed row.
                                getCardList();
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器出错");
                        }
                    }
                });
            }
        });
    }

    //删除某张卡
    private void deleteDialog(String content) {
        // Asks for confirmation and, on confirm, starts the Bluetooth exchange with the device;
        // the server unbind happens only after the device's replies arrive in BleReceiver.
        RDialog dialog = new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_text_content, null);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvSure = inflate.findViewById(R.id.tv_sure);
        TextView ivTitle = inflate.findViewById(R.id.iv_title);
        TextView tvContent = inflate.findViewById(R.id.tv_content);
        tvContent.setText(content);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                LoadingDialog.getInstance(mContext).show();
                // The frame text passes through CheckUtil.XORCheck before being turned from hex
                // text into bytes; every frame sent in this class is built the same way.
                String command = CheckUtil.XORCheck("a55a0004020901");
                byte[] bytes = MyByteUtils.hexToByteArray(command);
                // On a successful send the loading dialog stays up and is left for the reply path
                // to close, through failDialog or unBindDevice; only a failed send closes it here,
                // with an unbind-failed toast.
                if (MainActivity.getBleService().sendData(bytes)) {
                    Log.i("蓝牙", "蓝牙数据发送成功====" + command);
                } else {
                    Log.i("蓝牙", "蓝牙数据发送失败=====" + command);
                    showToast("解绑失败");
                    if (LoadingDialog.getInstance(mContext).isShowing())
                        LoadingDialog.getInstance(mContext).dismiss();
                }
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    //向服务器解绑某张卡
    private void unBindDevice() {
        // Shows the loading dialog again, since it may already be showing from deleteDialog, then
        // posts the card id held in mCardId.
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient httpClient = new OkHttpClient();
        PostUnBindBleBean postUnBindBleBean = new PostUnBindBleBean();
        postUnBindBleBean.setWordCardId(mCardId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String jsonString = gson.toJson(postUnBindBleBean);
        Log.i("OkHttp", "unbindwordcard=====>" + jsonString);
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder().url("https://api.wordcard.example/wordcard/api/user/unbindwordcard")
                .addHeader("token", MUtils.getToken()).post(requestBody).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "unbindwordcard=====>请求失败");
                // On a network failure only the loading dialog is closed; no message is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing())
                            LoadingDialog.getInstance(mContext).dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "unbindwordcard=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                if (LoadingDialog.getInstance(mContext).isShowing())
                                    LoadingDialog.getInstance(mContext).dismiss();
                                // After a 200 the Bluetooth link is dropped if still up and the
                                // list reloaded, and the saved device address is cleared only when
                                // it equals the removed card's mBleAddress, so a different saved
                                // device is kept.
                                if (MainActivity.getBleService().isConnect()) {
                                    MainActivity.getBleService().disconnect();
                                }
                                getCardList();
                                if (mBleAddress.equals(PrefsHelper.getBleAddress())) {
                                    PrefsHelper.removeBleAddress();
                                }
                            } else {
                                // Any other code closes the loading dialog and logs the code
                                // without telling the user.
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing())
                                    LoadingDialog.getInstance(mContext).dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //获取翻译卡列表
    private void getCardList() {
        OkHttpClient httpClient = new OkHttpClient();
        // Sends an empty form-encoded body; the only per-user input is the token header.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), "");
        Request request = new Request.Builder().url("https://api.wordcard.example/wordcard/api/card/getcardlist")
                .addHeader("token", MUtils.getToken()).post(requestBody).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged and the current list is left as it is.
                Log.i("OkHttp", "getcardlist=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "getcardlist=====>请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // The code is read on the background thread; the Gson parse and the list
                    // update are posted to the UI thread because mList backs the adapter.
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleHistoryBean bleHistoryBean = new Gson().fromJson(json, BleHistoryBean.class);
                                // The list is cleared and refilled in place rather than replaced,
                                // because the adapter was given this same list in initAdapter.
                                if (mList.size() > 0)
                                    mList.clear();
                                mList.addAll(bleHistoryBean.getData());
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (code.equals("500102")) {
                        // For code 500102 an EventMessage built from an empty string is posted on
                        // EventBus, and the list is left unchanged; other codes are only logged.
                        EventBus.getDefault().post(EventMessage.getInstance(""));
                    } else {
                        Log.i("OkHttp", "code======" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the text dialog layout with its button row hidden, sets a sync-failure title and
     * message, then closes the loading dialog left open by deleteDialog.
     */
    private void failDialog() {
        RDialog dialog = new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_text_content, null);
        LinearLayout ll = inflate.findViewById(R.id.ll);
        TextView ivTitle = inflate.findViewById(R.id.iv_title);
        TextView tvContent = inflate.findViewById(R.id.tv_content);
        ll.setVisibility(View.GONE);
        ivTitle.setText("数据同步失败");
        tvContent.setText("请确认手机和设备的连接正常然后重新尝试。");
        dialog.setContentView(inflate);
        dialog.show();
        if (LoadingDialog.getInstance(mContext).isShowing())
            LoadingDialog.getInstance(mContext).dismiss();
    }

    /**
     * Drives the delete exchange from device replies and reports connection changes; broadcasts
     * with no action, or arriving while this activity is not the top one, are dropped.
     */
    private class BleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName())) {
                return;
            }
            switch (action) {
                case "com.rx.ble.ACTION_GATT_CONNECTED":
                    if (checkConnectNetwork(mContext)) {
                        // Connect and disconnect report state "1" or "0" for the card id saved in
                        // PrefsHelper, not for mCardId, and only when a network is available.
                        changeCardState("1");
                    } else {
                        showToast("网络连接失败，请稍后重试");
                    }
                    break;
                case "com.rx.ble.ACTION_GATT_DISCONNECTED":
                    if (checkConnectNetwork(mContext)) {
                        changeCardState("0");
                    } else {
                        showToast("网络连接失败，请稍后重试");
                    }
                    break;
                case "com.rx.ble.ACTION_DATA_AVAILABLE":
                    if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName())) {
                        return;
                    }
                    byte[] bytes = intent.getByteArrayExtra("com.rx.ble.EXTRA_DATA");
                    if (bytes == null || bytes.length == 0) {
                        return;
                    }
                    // The payload becomes a hex string with two characters per byte, so
                    // substring(8,10) is the fifth byte, (10,12) the sixth and (12,14) the
                    // seventh.
                    String data = MyByteUtils.byteArrayToHexString(bytes);
                    Log.i("蓝牙", "收到的数据：" + data);
                    // Only frames whose fifth byte is 02 are handled; the sixth byte selects the
                    // 09, 06 or 07 branch and the seventh is a status where 00 takes the
                    // continuing path.
                    if (data.substring(8, 10).equals("02")) {
                        if (data.substring(10, 12).equals("09")) {
                            // For 09, a non-zero status goes straight to updateDataFinish; status
                            // 00 answers the device with the 0600 frame described below.
                            if (!data.substring(12, 14).equals("00")) {
                                updateDataFinish(data);
                            } else {
                                //a5 5a 0004 02 0600  主机确认  请求删除翻译卡数据
                                String command = CheckUtil.XORCheck("a55a0004020600");
                                byte[] commandBytes = MyByteUtils.hexToByteArray(command);
                                if (MainActivity.getBleService().sendData(commandBytes)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + command);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + command);
                                }
                            }
                        } else if (data.substring(10, 12).equals("06")) {
                            // For 06, status 00 drops the row at mPosition locally and refreshes
                            // the adapter; in both cases updateDataFinish records the status and
                            // replies to the device.
                            if (!data.substring(12, 14).equals("00")) {
                                //a5 5a 0006 02 060001 11 0000  通知  清除数据失败
                                updateDataFinish(data);
                            } else {
                                //a5 5a 0006 02 060000 00 0000  通知  清除数据成功
                                mList.remove(mPosition);
                                mAdapter.notifyDataSetChanged();
                                updateDataFinish(data);
                            }
                        } else if (data.substring(10, 12).equals("07")) {
                            // For 07 the value recorded earlier in mFinishType decides: "1" opens
                            // the failure dialog, while anything else, including the initial empty
                            // value, reports completion and starts the server unbind.
                            if (mFinishType.equals("1")) {
                                failDialog();
                            } else {
                                showToast("数据同步完成");
                                unBindDevice();
                            }
                        }
                    }
                    break;
                case "com.rx.ble.ACTION_CONNECTING_FAIL":
                    // A failed connection attempt is followed by an explicit disconnect on the
                    // service.
                    MainActivity.getBleService().disconnect();
                    break;
                // Adapter state changes are registered for but need no action here.
                case "android.bluetooth.adapter.action.STATE_CHANGED":
                    break;
            }
        }
    }

    /**
     * Records the status digit from a device reply and answers the device; mFinishType is a field
     * so the later 07 reply in BleReceiver can read it.
     */
    private void updateDataFinish(String data) {
        // Only data longer than 14 characters updates mFinishType, and shorter data keeps the
        // previous value, which starts empty. Character 13 is the low digit of the seventh byte:
        // when characters 12 and 13 are "01", mFinishType becomes "1".
        if (!TextUtils.isEmpty(data) && data.length() > 14)
            mFinishType = data.substring(13, 14);
        //a5 5a 0004 02 0701 0000
        String frame = "a55a0004020701";
        // A recorded "1" switches the reply's last byte from 01 to 00; any other value, such as
        // "0" or "", sends the 0701 frame.
        if (mFinishType.equals("1"))
            frame = "a55a0004020700";
        String command = CheckUtil.XORCheck(frame);
        byte[] commandBytes = MyByteUtils.hexToByteArray(command);
        if (MainActivity.getBleService().sendData(commandBytes)) {
            Log.i("蓝牙", "蓝牙数据发送成功====" + command);
        } else {
            Log.i("蓝牙", "蓝牙数据发送失败=====" + command);
        }
    }

    //设备状态更改
    private void changeCardState(String state) {
        // Posts the given state for PrefsHelper's stored card id as JSON with the token header; a
        // network failure or non-200 code is only logged.
        OkHttpClient httpClient = new OkHttpClient();
        PostChangeCardStateBean postChangeCardStateBean = new PostChangeCardStateBean();
        postChangeCardStateBean.setCardId(PrefsHelper.getCardId());
        postChangeCardStateBean.setState(state);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String jsonString = gson.toJson(postChangeCardStateBean);
        Log.i("OkHttp", "changecardstate=====>" + jsonString);
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder().url("https://api.wordcard.example/wordcard/api/card/changecardstate")
                .addHeader("token", MUtils.getToken()).post(requestBody).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changecardstate=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "changecardstate=====>请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        // getCardList only enqueues a request and posts its UI work to the main
                        // thread, so it can be called from this background callback.
                        getCardList();
                    } else {
                        Log.i("OkHttp", "code======" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
