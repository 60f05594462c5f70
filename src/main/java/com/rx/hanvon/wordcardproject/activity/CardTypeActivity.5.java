package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeCardStateBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUpdateWordStateBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.xs.impl.ResultListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class CardTypeActivity extends BaseActivity implements ResultListener {

    private BluetoothAdapter mBtAdapter;
    private RDialog mBleConnectDialog;
    private BleHistoryBean.DataBean mBean = null;
    private BroadcastReceiver mBleReceiver;

    boolean isSend03 = false;
    int x = 0;
    private String mOfficialPlanOneBookId = "";
    private String mOfficialPlanTwoBookId = "";
    private String mMyPlanOneBookId = "";
    private String mMyPlanTwoBookId = "";
    private List<String> mHexList = new ArrayList<>();
    private List<String> mHexListCopy = new ArrayList<>();
    private boolean mIsOfficialPlanOneData = false;
    private boolean mIsOfficialPlanTwoData = false;
    private boolean mIsMyPlanOneData = false;
    private boolean mIsMyPlanTwoData = false;
    private String mFinishType = "0";
    private boolean mIsDisconnect = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_type;
    }

    /**
     * 写卡
     */
    private void updateWordState(String type) {
        //请求body对象
        PostUpdateWordStateBean postUpdateWordStateBean = new PostUpdateWordStateBean();
        if (mIsOfficialPlanOneData) {
            // Book IDs are kept as hex strings and sent to the server as decimal, so "0000001a" is
            // sent as "26". An empty ID makes parseInt throw NumberFormatException. If no flag is
            // set, no book ID is set at all.
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mOfficialPlanOneBookId, 16)));
        } else if (mIsOfficialPlanTwoData) {
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mOfficialPlanTwoBookId, 16)));
        } else if (mIsMyPlanOneData) {
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mMyPlanOneBookId, 16)));
        } else if (mIsMyPlanTwoData) {
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mMyPlanTwoBookId, 16)));
        }
        postUpdateWordStateBean.setType(type);
        postUpdateWordStateBean.setCardId(mBean.getCardId());
        postUpdateWordStateBean.setHexStringList(mHexList);
        postUpdateWordStateBean.setHexStringListCopy(mHexListCopy);
        OkHttpClient client = new OkHttpClient();
        //数据类型为json格式，
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(postUpdateWordStateBean);
        Log.i("OkHttp", "updatewordstate=====>" + json);
        //创建一个请求实体对象 RequestBody
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/updatewordstate")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "updatewordstate=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        // The network toast appears only when the device is actually offline.
                        // Other failures just close the loading dialog without a message.
                        if (!checkConnectNetwork(mContext)) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp thread, and only the resulting string is
                // passed to the UI thread. string() can be called only once per response.
                final String en = response.body().string();
                Log.i("OkHttp", "updatewordstate=====>请求成功：" + en);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String code = "";
                        String msg = "";
                        try {
                            JSONObject json = new JSONObject(en);
                            code = json.getString("code");
                            msg = json.getString("msg");
                            // Only code "200" moves on to the next book. Any other code shows the
                            // server's msg and leaves the plan flags unchanged.
                            if (code.equals("200")) {
                                String bookId = "";
                                String type = "";
                                // On success, move to the next plan that has a book ID, in the
                                // fixed order official one, official two, my one, my two. Exactly
                                // one flag is left set. Official plans use type "00" and my plans
                                // use "01". When no later ID is present, bookId stays empty and
                                // the cycle ends.
                                if (mIsOfficialPlanOneData) {
                                    if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                        bookId = mOfficialPlanTwoBookId;
                                        type = "00";
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = true;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = false;
                                    } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                        bookId = mMyPlanOneBookId;
                                        type = "01";
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = true;
                                        mIsMyPlanTwoData = false;
                                    } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        bookId = mMyPlanTwoBookId;
                                        type = "01";
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                    }

                                } else if (mIsOfficialPlanTwoData) {
                                    if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                        bookId = mMyPlanOneBookId;
                                        type = "01";
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = true;
                                        mIsMyPlanTwoData = false;
                                    } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        bookId = mMyPlanTwoBookId;
                                        type = "01";
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                    }
                                } else if (mIsMyPlanOneData) {
                                    if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        bookId = mMyPlanTwoBookId;
                                        type = "01";
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                    }
                                }

                                // An empty bookId means every plan after the current one has no
                                // book, so the loop ends below instead of requesting another book.
                                if (!TextUtils.isEmpty(bookId)) {
                                    if (mHexList.size() > 0) {
                                        mHexList.clear();
                                    }
                                    if (mHexListCopy.size() > 0) {
                                        mHexListCopy.clear();
                                    }
                                    // Reset the per-book counters and clear both hex lists before
                                    // the next request, so data from the finished book is not sent
                                    // again with the next one.
                                    x = 0;
                                    isSend03 = false;
                                    // Left-pad the hex book ID to 8 characters, so "1a" becomes
                                    // "0000001a", because the command carries a fixed-width field.
                                    while (bookId.length() < 8) {
                                        bookId = "0" + bookId;
                                    }
                                    //下发下一本书的数据请求
                                    String hexCommand = CheckUtil.XORCheck("a55a00080501" + type + bookId);
                                    byte[] data = MyByteUtils.hexToByteArray(hexCommand);
                                    if (MainActivity.getBleService().sendData(data)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + hexCommand);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + hexCommand);
                                    }
                                } else {
                                    // Passing "" leaves mFinishType at "0", so the second of the
                                    // two stop commands is sent.
                                    setGetBleStudyPlanInitial("");
                                }
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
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
     * Clears all book IDs and x, then tells the device to stop looping. The value of mFinishType
     * picks which of the two commands is sent.
     */
    private void setGetBleStudyPlanInitial(String decode) {
        x = 0;
        mOfficialPlanOneBookId = "";
        mOfficialPlanTwoBookId = "";
        mMyPlanOneBookId = "";
        mMyPlanTwoBookId = "";
        mFinishType = "0";
        if (!TextUtils.isEmpty(decode)) {
            // For input longer than 14 characters, only the character at index 13 is used. Shorter
            // non-empty input is used whole. For example, "1" selects the first command, and empty
            // input stays "0".
            if (decode.length() > 14) {
                mFinishType = decode.substring(13, 14);
            } else {
                mFinishType = decode;
            }
        }
        //停止循环，则告知蓝牙
        String hexCommand;
        if (mFinishType.equals("1")) {
            hexCommand = CheckUtil.XORCheck("a55a0004020700");
        } else {
            hexCommand = CheckUtil.XORCheck("a55a0004020701");
        }
        byte[] data = MyByteUtils.hexToByteArray(hexCommand);
        if (MainActivity.getBleService().sendData(data)) {
            Log.i("蓝牙", "蓝牙数据发送成功====" + hexCommand);
        } else {
            Log.i("蓝牙", "蓝牙数据发送失败=====" + hexCommand);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBleReceiver != null) {
            // The receiver is set to null after it is unregistered, so a second onDestroy call
            // can't unregister it twice, which would throw IllegalArgumentException.
            unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Book IDs are cleared on every resume, so IDs from an earlier visit can't drive the plan
        // chain after the card info is fetched again.
        mOfficialPlanOneBookId = "";
        mOfficialPlanTwoBookId = "";
        mMyPlanOneBookId = "";
        mMyPlanTwoBookId = "";
        // The card info is requested only when the network is reachable. Otherwise the IDs stay
        // empty and a toast is shown.
        boolean connectNetwork = checkConnectNetwork(mContext);
        if (connectNetwork) {
            getChangeMyBookInfo();
        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    /**
     * Returns a new array of length bytes copied from off. It throws if off + length exceeds
     * b.length.
     */
    public byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    /**
     * Builds the 44-byte RIFF/WAVE header for fixed 8000 Hz, mono, 16-bit PCM. filesize goes in
     * bytes 4–7 and datasize in bytes 40–43. Each takes the first four bytes returned by
     * MyByteUtils.longToBytes, so the byte order comes from that helper.
     */
    public static byte[] createRecordHead(long filesize, long datasize) {
        byte[] data = new byte[44];
        long longSizeWithout = datasize;
        data[0] = 'R';
        data[1] = 'I';
        data[2] = 'F';
        data[3] = 'F';
        byte[] bytes = MyByteUtils.longToBytes(filesize);
        data[4] = bytes[0];
        data[5] = bytes[1];
        data[6] = bytes[2];
        data[7] = bytes[3];
        data[8] = 'W';
        data[9] = 'A';
        data[10] = 'V';
        data[11] = 'E';

        //fmt chunk，块大小
        data[12] = 'f';
        data[13] = 'm';
        data[14] = 't';
        data[15] = ' ';

        //大小
        data[16] = 0x10;
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;
        //commpression Code 压缩编码 (线性声PCM) 1为无压缩
        data[20] = 0x01;
        data[21] = 0;
        //通道数0001
        data[22] = 0x01;
        data[23] = 0;
        //samplesPerSec 采样率 8000hz
        data[24] = 0x40;
        data[25] = 0x1f;
        data[26] = 0;
        data[27] = 0;
        //每秒所需字节数 BytesPerSec
        // 这里为 8000hz * 1 * 2 = 16000
        data[28] = (byte) 0x80;
        data[29] = 0x3e;
        data[30] = 0x00;
        data[31] = 0x00;

        //block align
        data[32] = 0x02;
        data[33] = 0x00;
        //sample bits 采样的位数
        data[34] = 0x10;
        data[35] = 0x00;

        //数据
        //Data chunk,数据块
        data[36] = 'd';
        data[37] = 'a';
        data[38] = 't';
        data[39] = 'a';
        //该pcm字段的根据文件原有长度确定
        byte[] datab = MyByteUtils.longToBytes(longSizeWithout);
        data[40] = datab[0];
        data[41] = datab[1];
        data[42] = datab[2];
        data[43] = datab[3];

        return data;
    }

    /**
     * Reports the card state to the server. Nothing in the UI depends on the outcome, and a
     * failure only closes the loading dialog.
     */
    private void changeCardState(String state) {
        //创建OkHttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建POST对象
        PostChangeCardStateBean postChangeCardStateBean = new PostChangeCardStateBean();
        postChangeCardStateBean.setCardId(mBean.getCardId());
        postChangeCardStateBean.setState(state);
        //数据类型为json格式，
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(postChangeCardStateBean);
        Log.i("OkHttp", "changecardstate=====>" + json);
        //创建一个请求实体对象 RequestBody
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/card/changecardstate")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        //异步处理请求
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changecardstate=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        if (!checkConnectNetwork(mContext)) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String en = response.body().string();
                Log.i("OkHttp", "changecardstate=====>请求成功：" + en);
                // This response is handled on the OkHttp thread and never touches the UI. Success
                // and error codes both just return, and the error code is only logged.
                String code = "";
                try {
                    JSONObject json = new JSONObject(en);
                    code = json.getString("code");
                    if (code.equals("200")) {
                        return;
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //去设置打开GPS的返回页面
        if (requestCode == 100 && !isOpenLocation()) {
            // Without an enabled Bluetooth adapter, the connect dialog and the timeout are
            // skipped.
            if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
                showToast("请开启手机蓝牙");
                return;
            }
            mIsDisconnect = true;
            bleConnectDialog();
            // If the connect dialog is still showing after 5 seconds, this is treated as a failed
            // scan, and the failure dialog replaces it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBleConnectDialog.isShowing()) {
                        mBleConnectDialog.dismiss();
                        showToast("未扫描到蓝牙");
                        bleConnectFailDialog();
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onBackVadTimeOut() {

    }

    @Override
    public void onUpdateVolume(int i) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {

    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onRecordStop() {

    }
}
