package com.rx.hanvon.wordcardproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.GetChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.FileHandlerClass;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.xs.impl.ResultListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CardTypeActivity extends BaseActivity implements ResultListener {
    @BindView(R.id.tv_title)//标题
    TextView tvTitle;

    @BindView(R.id.tv_disconnect_title)//连接状态
            TextView tvDisconnectTitle;

    @BindView(R.id.tv_ble_connect)//连接设备
            TextView tvBleConnect;

    @BindView(R.id.tv_refresh)//刷新
            TextView tvRefresh;

    private BleHistoryBean.DataBean mBean = null;
    private boolean mIsSend = true;

    private long mGetStudyFileLength = 0;//接收的文件总大小

    private int mSendDataLength = 0x1E0;

    boolean isSend03 = false;
    int x = 0;

    private String mMyBookInfoFileHex = "";//我的教材的总文件Hex
    private String mMyChapterInfoFileHex = "";//我的章节的总文件Hex

    private byte[] mMyBookInfo;
    private byte[] mMyChapterInfo;

    private String mSend03Type = "1";
    private boolean mIsFor = false;

    private String mPlanNo = "";//计划序号

    private GetChangeMyBookInfoBean mMyBookInfoBean;

    private String mOfficialPlanOneBookId = "";//官方计划一的书籍Id
    private String mOfficialPlanTwoBookId = "";//官方计划二的书籍Id
    private String mMyPlanOneBookId = "";//我的计划一的书籍Id
    private String mMyPlanTwoBookId = "";//我的计划二的书籍Id

    private List<String> mHexList = new ArrayList<>();
    private List<String> mHexListCopy = new ArrayList<>();

    private byte[] mMyLearnedRecord;//已学词语
    private boolean mIsOfficialPlanOneData = false;
    private boolean mIsOfficialPlanTwoData = false;
    private boolean mIsMyPlanOneData = false;
    private boolean mIsMyPlanTwoData = false;

    private String mUpdateBookId;//更新教材的书籍Id

    private String mFinishType = "0";//2：开始口语跟踪

    private boolean mIsSendSound = false;//是否在跳转口语跟踪
    private int mSoundAllNum = 0;//单词总数

    private long mGetSoundFileLength = 0;//单词录音总文件大小

    private String mBookId;

    private List<String> mSoundHexList = new ArrayList<>();
    private String mSoundType = "";

    private String mPath = FileHandlerClass.fileDirPath;
    private String mWordName = "afternoon.wav";

    private RDialog mBleConnectDialog;

    private Timer timer;

    private boolean mIsSendGattData = false;
    /**
     * 蓝牙回调广播接收器
     */
    private class BleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Frames are handled only while this screen is the top activity. This keeps the device
            // conversation from being driven by two screens at once.
            String action = intent.getAction();
            //判断是不是栈顶Activity
            if (TextUtils.isEmpty(action) || !isTopActivity(getTopTask(),getPackageName(),getLocalClassName())){
                return;
            }
            switch (action) {
                //连接成功
                case "com.rx.ble.ACTION_GATT_CONNECTED":
                    // The services-discovered event is acted on only after a connect event seen
                    // here. A failed connection clears the flag, so a later discovery is ignored.
                    mIsSendGattData = true;
                    break;
                case "com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED":
                    if (mIsSendGattData){
                        if (checkConnectNetwork(mContext)){
                            changeCardState("1");
                        }else {
                            showToast("网络连接失败，请稍后重试");
                        }
                        // mBleConnectDialog is dereferenced without a null check, so it must have
                        // been created before a connection completes.
                        if (mBleConnectDialog.isShowing()) {
                            mBleConnectDialog.dismiss();
                        }
                        tvDisconnectTitle.setVisibility(View.GONE);
                        tvBleConnect.setVisibility(View.GONE);
                        tvRefresh.setVisibility(View.VISIBLE);
                        tvTitle.setGravity(Gravity.CENTER);
                        mBean.setState("1");
                        // mIsSend limits the opening 0209 query to once per connection. It is set
                        // back to true only when a disconnect is received.
                        if (mIsSend) {
                            LoadingDialog.setInstance(null);
                            LoadingDialog.getInstance(mContext).show();
                            stopBleScan();
                            mIsSend = false;
                            mIsSendSound = false;
                            PrefsHelper.setBleAddress(mBean.getDevId());
                            PrefsHelper.setCardId(mBean.getCardId());
                            // First request after connecting. Its 0209 reply leads to the version
                            // request and from there to the whole sync.
                            String hex = "a55a0004020901";
                            String xorCheck = CheckUtil.XORCheck(hex);
                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck);
                            // sendData is called on the service returned by
                            // MainActivity.getBleService() with no null check, so that service
                            // must exist whenever frames are being sent.
                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck);
                            } else {
                                Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck);
                                showToast("蓝牙数据发送失败");
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }
                        }
                    }
                    break;
                //连接断开
                case "com.rx.ble.ACTION_GATT_DISCONNECTED":
                    // On disconnect the UI returns to the not-connected state and the card state
                    // is reported as "0" when a network is available.
                    tvDisconnectTitle.setVisibility(View.VISIBLE);
                    tvBleConnect.setVisibility(View.VISIBLE);
                    tvRefresh.setVisibility(View.GONE);
                    tvTitle.setGravity(Gravity.RIGHT);
                    mIsSend = true;
                    mBean.setState("0");
                    if (checkConnectNetwork(mContext)){
                        changeCardState("0");
                    }else {
                        showToast("网络连接失败，请稍后重试");
                    }
                    break;
                case "com.rx.ble.ACTION_CONNECTING_FAIL":
                    mIsSendGattData = false;
                    MainActivity.getBleService().disconnect();
                    break;
                //接收数据
                case "com.rx.ble.ACTION_DATA_AVAILABLE":
                    final byte[] receiveBytes = intent.getByteArrayExtra("com.rx.ble.EXTRA_DATA");
                    // Empty or missing payloads are skipped. Shorter non-empty frames still reach
                    // substring calls that assume at least 14 hex digits.
                    if (receiveBytes != null && receiveBytes.length != 0) {
                        String hexString = MyByteUtils.byteArrayToHexString(receiveBytes);
                        Log.i("蓝牙", "收到的数据：" + hexString);
                        //固件版本信息，下发时间
                        String substring = hexString.substring(8, 10);
                        if (substring.equals("01")) {
                            String substring1 = hexString.substring(10, 12);
                            if (substring1.equals("01")) {
                                // The main and minor version numbers are single bytes at hex
                                // digits 16–18 and 18–20. For example "02","0a" gives "2.10".
                                int i = Integer.parseInt(hexString.substring(16, 18), 16);//主版本号
                                int i1 = Integer.parseInt(hexString.substring(18, 20), 16);//副版本号
                                String swVersion = i + "." + i1;
                                PrefsHelper.setSwVersion(swVersion);
                                getVersionInfo();
                                if (mIsSendSound) {
                                    // In oral-tracking mode the device is asked for the word list
                                    // right after the version reply, and the time is not set. Type
                                    // "1" is sent as 00 and any other type as 01, followed by the
                                    // eight-digit book id.
                                    String hex = "a55a00080401" + (mSoundType.equals("1") ? "00" : "01") + mBookId;
                                    String xorCheck = CheckUtil.XORCheck(hex);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck);
                                    }
                                } else {
                                    // Each date-time field is turned into hex and zero-padded: the
                                    // year to four digits, the rest to two. A month of 9 becomes
                                    // "09" and a minute of 45 becomes "2d". Calendar.MONTH is
                                    // zero-based, hence the +1.
                                    Calendar instance = Calendar.getInstance();
                                    int year = instance.get(Calendar.YEAR);//年
                                    int month = instance.get(Calendar.MONTH) + 1;//月
                                    int date = instance.get(Calendar.DATE);//日
                                    int hour = instance.get(Calendar.HOUR_OF_DAY);//时
                                    int minute = instance.get(Calendar.MINUTE);//分
                                    int second = instance.get(Calendar.SECOND);//秒

                                    String year1 = Integer.toHexString(year);
                                    while (year1.length() < 4) {
                                        // Adding int 0 to a String prepends the character "0".
                                        // Every padding loop in this class relies on this.
                                        year1 = 0 + year1;
                                    }
                                    String month1 = Integer.toHexString(month);
                                    while (month1.length() < 2) {
                                        month1 = 0 + month1;
                                    }
                                    String date1 = Integer.toHexString(date);
                                    while (date1.length() < 2) {
                                        date1 = 0 + date1;
                                    }
                                    String hour1 = Integer.toHexString(hour);
                                    while (hour1.length() < 2) {
                                        hour1 = 0 + hour1;
                                    }
                                    String minute1 = Integer.toHexString(minute);
                                    while (minute1.length() < 2) {
                                        minute1 = 0 + minute1;
                                    }
                                    String second1 = Integer.toHexString(second);
                                    while (second1.length() < 2) {
                                        second1 = 0 + second1;
                                    }
                                    String time = year1 + month1 + date1 + hour1 + minute1 + second1;
                                    String hex1 = "a55a000a0201" + time;
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] bytes = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(bytes)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }
                                }
                            }
                        }

                        //教材信息下发
                        if (hexString.substring(8, 10).equals("02")) {
                            //设置时间
                            if (hexString.substring(10, 12).equals("01")) {
                                //成功后发送发送教材信息请求--教材基本信息或章节信息
                                if (hexString.substring(12, 14).equals("00")) {
                                    showToast("设置时间成功");
                                    // After the time is set, my plans are uploaded first, plan one
                                    // before plan two. Only when neither has a book id does the
                                    // download of plan data start, in the order official one,
                                    // official two, my one, my two.
                                    if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId())) {
                                        //教材基本信息
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "1";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = 0 + mMyBookInfoFileHex;
                                        }
                                        // Book ids are decimal strings and go into the frame as
                                        // eight hex digits. For example "300" becomes "0000012c".
                                        // A non-numeric id makes Integer.valueOf throw.
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = 0 + mBookId;
                                        }
                                        // The plan number is a single digit appended after "0", so
                                        // the plan byte becomes "01" or "02". Subcommand 01 opens
                                        // the transfer: plan, book id, file kind 01 (book info),
                                        // and the total length in eight hex digits.
                                        String hex1 = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    } else if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId())) {
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "2";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = 0 + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = 0 + mBookId;
                                        }
                                        String hex1 = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    } else {
                                        String BleBookId = "";
                                        String BleType = "00";
                                        if (!TextUtils.isEmpty(mOfficialPlanOneBookId)) {
                                            mIsOfficialPlanOneData = true;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = false;
                                            BleBookId = mOfficialPlanOneBookId;
                                            BleType = "00";
                                        } else if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = true;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = false;
                                            BleBookId = mOfficialPlanTwoBookId;
                                            BleType = "00";
                                        } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = true;
                                            mIsMyPlanTwoData = false;
                                            BleBookId = mMyPlanOneBookId;
                                            BleType = "01";
                                        } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = true;
                                            BleBookId = mMyPlanTwoBookId;
                                            BleType = "01";
                                        } else {
                                            BleBookId = "";
                                            BleType = "00";
                                        }
                                        if (!TextUtils.isEmpty(BleBookId)) {
                                            // Clear the receive buffers so that chunks from an
                                            // earlier transfer are not joined to the new file.
                                            if (mHexList.size() > 0) {
                                                mHexList.clear();
                                            }

                                            if (mHexListCopy.size() > 0) {
                                                mHexListCopy.clear();
                                            }

                                            String stringBuffer = BleBookId;
                                            while (stringBuffer.length() < 8) {
                                                stringBuffer = 0 + stringBuffer;
                                            }
                                            String hex1 = "a55a00080501" + BleType + stringBuffer;
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                            }
                                        } else {
                                            setGetBleStudyPlanInitial(hexString);
                                        }
                                    }
                                } else {
                                    setGetBleStudyPlanInitial(hexString);
                                }
                            } else if (hexString.substring(10, 12).equals("07")) {
                                // mFinishType decides what the end of a sync does: "1" shows the
                                // failure dialog, "2" opens oral tracking with the current book
                                // and type, and anything else counts as a completed sync and
                                // refreshes my book info.
                                if (mFinishType.equals("1")) {
                                    failDialog();
                                    if (mIsSendSound) {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                    } else {
                                        //请求刷新教材基本信息
                                        if (checkConnectNetwork(mContext)) {
                                            getStudyPlan("1");
                                        } else {
                                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                                LoadingDialog.getInstance(mContext).dismiss();
                                            }
                                            showToast("网络连接失败，请稍后重试");
                                        }
                                    }
                                } else if (mFinishType.equals("2")) {
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    Intent intent1 = new Intent(CardTypeActivity.this, OralTrackingActivity.class);
                                    intent1.putExtra("bookId", mBookId);
                                    intent1.putExtra("type", mSoundType);
                                    startActivity(intent1);
                                } else {
                                    showToast("数据同步完成");
                                    //更新我的教材信息
                                    if (checkConnectNetwork(mContext)) {
                                        getChangeMyBookInfo();
                                    } else {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                    }
                                }
                            } else if (hexString.substring(10, 12).equals("09")) {
                                // A successful 0209 reply is answered by asking for the version
                                // again with 0101. That reply then drives the time setting or the
                                // oral-tracking request.
                                if (hexString.substring(12, 14).equals("00")) {
                                    String hex1 = "a55a00030101";//重新请求蓝牙版本信息
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }
                                } else {
                                    //失败回调代码
                                    setGetBleStudyPlanInitial(hexString);
                                }
                            }
                        }

                        //教材基本信息发送
                        if (hexString.substring(8, 10).equals("03")) {

                            //结果码
                            if (hexString.substring(12, 14).equals("01")) {
                                //失败回调代码
                                setGetBleStudyPlanInitial(hexString);
                            } else {

                                //教材基本信息
                                if (mSend03Type.equals("1")) {
                                    if (hexString.substring(10, 12).equals("01")) {
                                        String hex1 = "a55a00030302";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                    } else if (hexString.substring(10, 12).equals("02") || mIsFor) {
                                        // Chunked upload of the book-info file, 0x1E0 (480) bytes
                                        // per frame. For a 1000-byte file the chunks are offset 0
                                        // len 480, offset 480 len 480, offset 960 len 40. mIsFor
                                        // stays true until the last, short chunk is sent, and x
                                        // then ends at 1440.
                                        int lenNow = mSendDataLength;
                                        if (mMyBookInfo.length > mSendDataLength) {
                                            mIsFor = true;
                                        }
                                        // A remainder smaller than one packet becomes the final
                                        // chunk and ends the loop. A remainder exactly equal to
                                        // 480 is sent as a full packet while mIsFor stays true.
                                        if ((mMyBookInfo.length - x) < mSendDataLength) {
                                            mIsFor = false;
                                            lenNow = mMyBookInfo.length - x;
                                        }
                                        if (mMyBookInfo.length != 0) {
                                            //分包发送文件数据
                                            byte[] bytes2 = subByte(mMyBookInfo, x, lenNow);
                                            String dataHexHead = Long.toHexString(bytes2.length);
                                            String dataHex = MyByteUtils.byteArrayToHexString(bytes2);
                                            while (dataHexHead.length() < 8) {
                                                dataHexHead = 0 + dataHexHead;
                                            }

                                            //数据帧长
                                            String hexFrameLength = Long.toHexString((bytes2.length + 11));
                                            //偏移量
                                            String offset = Integer.toHexString(x);
                                            while (hexFrameLength.length() < 4) {
                                                hexFrameLength = 0 + hexFrameLength;
                                            }
                                            while (offset.length() < 8) {
                                                offset = 0 + offset;
                                            }
                                            // Outgoing data frame layout: "a55a", a four-digit hex
                                            // length, command 03, subcommand 03, an eight-digit
                                            // offset, an eight-digit chunk length, then the chunk
                                            // bytes. The length counts everything after itself,
                                            // including the check byte: 2 + 4 + 4 + chunk + 1,
                                            // which is where the +11 comes from. A full 480-byte
                                            // chunk gives 491, sent as "01eb".
                                            String hex1 = "a55a" + hexFrameLength + "0303" + offset + dataHexHead + dataHex;
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙单词数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙单词数据发送失败=====" + xorCheck1);
                                            }

                                            // x always advances by the full packet size, even
                                            // after a short final chunk, so it is only meaningful
                                            // as an offset while mIsFor is true.
                                            x = x + mSendDataLength;
                                        }
                                    } else if (hexString.substring(10, 12).equals("03")) {
                                        String hex1 = "a55a00030304";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                    } else if (hexString.substring(10, 12).equals("04")) {
                                        // Book info is done. mSend03Type switches to "2", so the
                                        // same 03 replies now drive the chapter-info upload, and x
                                        // and mIsFor are reset for it.
                                        Log.i("蓝牙", "蓝牙传输文件成功");
                                        x = 0;
                                        mSend03Type = "2";
                                        mIsFor = false;
                                        //成功后，下发章节信息
                                        if (mPlanNo.equals("1")) {
                                            mMyChapterInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getChapterInfo());
                                            mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                            while (mMyChapterInfoFileHex.length() < 8) {
                                                mMyChapterInfoFileHex = 0 + mMyChapterInfoFileHex;
                                            }
                                            mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                            while (mBookId.length() < 8) {
                                                mBookId = 0 + mBookId;
                                            }
                                            // Same opening frame as for book info, but with file
                                            // kind 02.
                                            String hex1 = "a55a000c03010" + mPlanNo + mBookId + "02" + mMyChapterInfoFileHex;
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                            }
                                        } else {
                                            mMyChapterInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                            mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                            while (mMyChapterInfoFileHex.length() < 8) {
                                                mMyChapterInfoFileHex = 0 + mMyChapterInfoFileHex;
                                            }
                                            mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                            while (mBookId.length() < 8) {
                                                mBookId = 0 + mBookId;
                                            }
                                            String hex1 = "a55a000c03010" + mPlanNo + mBookId + "02" + mMyChapterInfoFileHex;
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                            }
                                        }
                                    }
                                } else if (mSend03Type.equals("2")) {
                                    if (hexString.substring(10, 12).equals("01")) {
                                        String hex1 = "a55a00030302";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                    } else if (hexString.substring(10, 12).equals("02") || mIsFor) {
                                        int lenNow = mSendDataLength;
                                        if (mMyChapterInfo.length > mSendDataLength) {
                                            mIsFor = true;
                                        }
                                        if ((mMyChapterInfo.length - x) < mSendDataLength) {
                                            mIsFor = false;
                                            lenNow = (int) (mMyChapterInfo.length - x);
                                        }
                                        if (mMyChapterInfo.length != 0) {
                                            //分包发送文件数据
                                            byte[] bytes2 = subByte(mMyChapterInfo, x, lenNow);
                                            String dataHexHead = Long.toHexString(bytes2.length);
                                            String dataHex = MyByteUtils.byteArrayToHexString(bytes2);
                                            while (dataHexHead.length() < 8) {
                                                dataHexHead = 0 + dataHexHead;
                                            }
                                            //数据帧长
                                            String hexFrameLength = Long.toHexString((bytes2.length + 11));
                                            //偏移量
                                            String offset = Long.toHexString(x);
                                            while (hexFrameLength.length() < 4) {
                                                hexFrameLength = 0 + hexFrameLength;
                                            }
                                            while (offset.length() < 8) {
                                                offset = 0 + offset;
                                            }
                                            String hex1 = "a55a" + hexFrameLength + "0303" + offset + dataHexHead + dataHex;
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙单词数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙单词数据发送失败=====" + xorCheck1);
                                            }

                                            x = x + mSendDataLength;
                                        }
                                    } else if (hexString.substring(10, 12).equals("03")) {
                                        String hex1 = "a55a00030304";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                    } else if (hexString.substring(10, 12).equals("04")) {
                                        Log.i("蓝牙", "蓝牙传输文件成功");
                                        //成功后，下发已学记录
                                        mSend03Type = "1";
                                        x = 0;
                                        mIsFor = false;

                                        if (mPlanNo.equals("1")) {
                                            mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                            mUpdateBookId = mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId();
                                            // When plan one has a learned record, it is uploaded
                                            // next with command 07. Otherwise the flow moves to
                                            // plan two's book info, or, with no plan two, to
                                            // updating the book.
                                            if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getLearnedRecord())) {
                                                mMyLearnedRecord = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getLearnedRecord());
                                                if (mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                                    while (mBookId.length() < 8) {
                                                        mBookId = 0 + mBookId;
                                                    }
                                                    String dataHexHead1 = Long.toHexString(mMyLearnedRecord.length);
                                                    while (dataHexHead1.length() < 8) {
                                                        dataHexHead1 = 0 + dataHexHead1;
                                                    }
                                                    // The 07 opening frame carries the book id and the
                                                    // total record length. The record itself follows in
                                                    // 480-byte chunks once the device answers 0702.
                                                    String hex1 = "a55a000c070101" + mBookId + dataHexHead1;
                                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                                    } else {
                                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                                    }
                                                }
                                            }else {
                                                if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId())) {
                                                    mPlanNo = "2";
                                                    mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                                    mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                                    while (mMyBookInfoFileHex.length() < 8) {
                                                        mMyBookInfoFileHex = 0 + mMyBookInfoFileHex;
                                                    }
                                                    mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                                    while (mBookId.length() < 8) {
                                                        mBookId = 0 + mBookId;

                                                    }
                                                    String hex1 = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                                    } else {
                                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                                    }
                                                }else {
                                                    //更新教材
                                                    if (checkConnectNetwork(mContext)){
                                                        myBookSyntoCard(mUpdateBookId);
                                                    }else {
                                                        if (LoadingDialog.getInstance(mContext).isShowing()){
                                                            LoadingDialog.getInstance(mContext).dismiss();
                                                        }
                                                        showToast("网络连接失败，请稍后重试");
                                                    }
                                                }
                                            }
                                        } else {
                                            mUpdateBookId = mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId();
                                            if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getLearnedRecord())) {
                                                mMyLearnedRecord = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getLearnedRecord());
                                                if (mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                                    mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                                    while (mBookId.length() < 8) {
                                                        mBookId = 0 + mBookId;
                                                    }
                                                    String dataHexHead1 = Long.toHexString(mMyLearnedRecord.length);
                                                    while (dataHexHead1.length() < 8) {
                                                        dataHexHead1 = 0 + dataHexHead1;
                                                    }
                                                    String hex1 = "a55a000c070101" + mBookId + dataHexHead1;
                                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                                    } else {
                                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                                    }
                                                }
                                            }else {
                                                //更新教材
                                                if (checkConnectNetwork(mContext)){
                                                    myBookSyntoCard(mUpdateBookId);
                                                }else {
                                                    if (LoadingDialog.getInstance(mContext).isShowing()){
                                                        LoadingDialog.getInstance(mContext).dismiss();
                                                    }
                                                    showToast("网络连接失败，请稍后重试");
                                                }
                                                setGetBleStudyPlanInitial(hexString);
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        //口语跟踪
                        if (hexString.substring(8, 10).equals("04")) {
                            if (hexString.substring(10, 12).equals("01")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    if (mSoundHexList.size() > 0) {
                                        mSoundHexList.clear();
                                    }
                                    // The word count is read from hex digits 14–22. A count of
                                    // zero makes the 0402 reply below end the flow instead of
                                    // starting a download.
                                    mSoundAllNum = Integer.parseInt(hexString.substring(14, 22), 16);//单词总数
                                    String hex1 = "a55a00030402";
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("02")) {

                                // A zero word count ends the flow with "2" in place of the frame.
                                if (mSoundAllNum == 0) {
                                    setGetBleStudyPlanInitial("2");
                                } else {
                                    // The reply holds the word name as hex text from digit 16 up
                                    // to the last five bytes. The next four bytes are the
                                    // recording length, and the final byte is the check byte.
                                    mWordName = MyByteUtils.hexStr2Str(hexString.substring(16, (hexString.length() - 10)));
                                    mGetSoundFileLength = Long.parseLong(hexString.substring((hexString.length() - 10), (hexString.length() - 2)), 16);
                                    String dataHexHead;
                                    // The recording is pulled with the same windowing as the study
                                    // file: first window at offset 0, size min(length, 480).
                                    if (mGetSoundFileLength < mSendDataLength) {
                                        dataHexHead = Long.toHexString(mGetSoundFileLength);
                                    } else {
                                        dataHexHead = Integer.toHexString(mSendDataLength);
                                    }

                                    while (dataHexHead.length() < 8) {
                                        dataHexHead = 0 + dataHexHead;
                                    }

                                    String hex1 = "a55a000b0403" + "00000000" + dataHexHead;
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }

                                    // With isSend03 set, each 0403 reply asks for the next window
                                    // until the remaining length drops below one packet.
                                    if (mGetSoundFileLength > mSendDataLength) {
                                        x = mSendDataLength;
                                        isSend03 = true;
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("03")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    if (isSend03) {
                                        // Recording chunks are kept in mSoundHexList, in arrival
                                        // order, for the WAV file written at 0404.
                                        mSoundHexList.add(hexString.substring(14, hexString.length() - 2));

                                        String dataHexHead;
                                        if ((mGetSoundFileLength - x) > mSendDataLength) {
                                            dataHexHead = Integer.toHexString(mSendDataLength);
                                        } else {
                                            dataHexHead = Integer.toHexString((int) (mGetSoundFileLength - x));
                                        }

                                        String offset = Integer.toHexString(x);
                                        while (offset.length() < 8) {
                                            offset = 0 + offset;
                                        }
                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = 0 + dataHexHead;
                                        }

                                        String hex1 = "a55a000b0403" + offset + dataHexHead;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                        if ((mGetSoundFileLength - x) < mSendDataLength) {
                                            isSend03 = false;
                                        } else {
                                            x = x + mSendDataLength;
                                        }

                                    } else {
                                        mSoundHexList.add(hexString.substring(14, hexString.length() - 2));
                                        String hex1 = "a55a00030404";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    }
                                }
                            } else if (hexString.substring(10, 12).equals("04")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    // Repeats every 1000 ms starting at once, sending 020b on a
                                    // background timer thread. The timer keeps running until it is
                                    // cancelled.
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            String hex1 = "a55a0003020b";
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                            }
                                        }
                                    }, 0, 1000);

                                    // Build a WAV header for the raw audio. Its RIFF size field is
                                    // the data length + 36, as in the standard 44-byte header, and
                                    // its data size is the length itself. The header is prepended
                                    // to the first chunk, so the saved file starts with it.
                                    String hexString1 = MyByteUtils.byteArrayToHexString(createRecordHead(mGetSoundFileLength + 36, mGetSoundFileLength));
                                    mSoundHexList.set(0, hexString1 + mSoundHexList.get(0));
                                    FileHandlerClass.saveSoundFile(mSoundHexList, mPath, "sound.wav");
                                    start();
                                }
                            }
                        }

                        if (hexString.substring(8, 10).equals("05")) {
                            if (hexString.substring(10, 12).equals("01")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    // Total file size reported by the device, read from hex digits
                                    // 14–22 (four bytes, big-endian hex). Every later window size
                                    // in this transfer is computed from it.
                                    mGetStudyFileLength = Long.parseLong(hexString.substring(14, 22), 16);
                                    String hex1 = "a55a00030502";
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }
                                } else {
                                    //切换到下一个计划
                                    String BleBookId = "";
                                    String BleType = "00";
                                    if (mIsOfficialPlanOneData) {
                                        if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = true;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = false;
                                            BleBookId = mOfficialPlanTwoBookId;
                                            BleType = "00";
                                        } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = true;
                                            mIsMyPlanTwoData = false;
                                            BleBookId = mMyPlanOneBookId;
                                            BleType = "01";
                                        } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = true;
                                            BleBookId = mMyPlanTwoBookId;
                                            BleType = "01";

                                        } else {
                                            BleBookId = "";
                                            BleType = "00";
                                        }

                                    } else if (mIsOfficialPlanTwoData) {
                                        if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = true;
                                            mIsMyPlanTwoData = false;
                                            BleBookId = mMyPlanOneBookId;
                                            BleType = "01";
                                        } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = true;
                                            BleBookId = mMyPlanTwoBookId;
                                            BleType = "01";
                                        } else {
                                            BleBookId = "";
                                            BleType = "00";
                                        }

                                    } else if (mIsMyPlanOneData) {
                                        if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = true;
                                            BleBookId = mMyPlanTwoBookId;
                                            BleType = "01";

                                        } else {
                                            BleBookId = "";
                                            BleType = "00";
                                        }

                                    } else {
                                        BleBookId = "";
                                        BleType = "00";
                                    }

                                    if (!TextUtils.isEmpty(BleBookId)) {
                                        if (mHexList.size() > 0) {
                                            mHexList.clear();
                                        }

                                        if (mHexListCopy.size() > 0) {
                                            mHexListCopy.clear();
                                        }

                                        // Reset the shared receive offset and window flag before
                                        // the next plan's transfer begins, because the 05 and 06
                                        // transfers reuse x and isSend03.
                                        x = 0;
                                        isSend03 = false;

                                        while (BleBookId.length() < 8) {
                                            BleBookId = 0 + BleBookId;
                                        }

                                        String hex1 = "a55a00080501" + BleType + BleBookId;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                    } else {
                                        setGetBleStudyPlanInitial(hexString);
                                    }

                                }

                            } else if (hexString.substring(10, 12).equals("02")) {

                                if (hexString.substring(12, 14).equals("01")) {
                                    showToast("接收文件失败");
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    String dataHexHead;
                                    //每个包分包大小
                                    if (mGetStudyFileLength < mSendDataLength) {
                                        dataHexHead = Long.toHexString(mGetStudyFileLength);
                                    } else {
                                        dataHexHead = Integer.toHexString(mSendDataLength);
                                    }

                                    while (dataHexHead.length() < 8) {
                                        dataHexHead = 0 + dataHexHead;
                                    }
                                    String hex1 = "a55a000b0503" + "00000000" + dataHexHead;
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }

                                    // Only a file larger than one packet needs follow-up requests.
                                    // A file of 480 bytes or less is covered by this first
                                    // request, so its one reply goes straight to the closing
                                    // branch.
                                    if (mGetStudyFileLength > mSendDataLength) {
                                        x = mSendDataLength;
                                        isSend03 = true;
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("03")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    showToast("接收文件失败");
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    if (isSend03) {
                                        // The payload runs from hex index 14 up to the last byte,
                                        // so the header, command, subcommand, result code and
                                        // trailing check byte are all dropped. Each chunk is
                                        // stored in the order it arrives.
                                        mHexList.add(hexString.substring(14, hexString.length() - 2));

                                        String dataHexHead;
                                        // Download of the study file. The device is asked for one
                                        // window at a time, and x is the offset of the window
                                        // being requested. For a 1000-byte file the requests are
                                        // offset 0 len 480 (0x1e0), offset 480 len 480, then
                                        // offset 960 len 40 (0x28). After that request isSend03
                                        // turns false.
                                        if ((mGetStudyFileLength - x) > mSendDataLength) {
                                            dataHexHead = Integer.toHexString(mSendDataLength);
                                        } else {
                                            dataHexHead = Integer.toHexString((int) (mGetStudyFileLength - x));
                                        }

                                        String offset = Integer.toHexString(x);
                                        while (offset.length() < 8) {
                                            offset = 0 + offset;
                                        }

                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = 0 + dataHexHead;
                                        }
                                        String hex1 = "a55a000b0503" + offset + dataHexHead;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                        if ((mGetStudyFileLength - x) < mSendDataLength) {
                                            isSend03 = false;
                                        } else {
                                            x = x + mSendDataLength;
                                        }

                                    } else {
                                        mHexList.add(hexString.substring(14, hexString.length() - 2));
                                        String hex1 = "a55a00030504";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    }
                                }
                            } else if (hexString.substring(10, 12).equals("04")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    showToast("接收文件失败");
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    x = 0;
                                    //根据当前计划选出书籍Id
                                    String BleBookId = "";
                                    String BleType = "00";
                                    // Pick the book of whichever plan flag is set, checking in
                                    // plan order. Only the my-plan flags set the type to "01". If
                                    // no flag is set, the id is padded from an empty string into
                                    // "00000000".
                                    if (mIsOfficialPlanOneData) {
                                        BleBookId = mOfficialPlanOneBookId;
                                    } else {
                                        BleBookId = "";
                                    }

                                    if (mIsOfficialPlanTwoData) {
                                        BleBookId = mOfficialPlanTwoBookId;
                                    }

                                    if (mIsMyPlanOneData) {
                                        BleBookId = mMyPlanOneBookId;
                                        BleType = "01";
                                    } else {
                                        BleType = "00";
                                    }

                                    if (mIsMyPlanTwoData) {
                                        BleBookId = mMyPlanTwoBookId;
                                        BleType = "01";
                                    }

                                    while (BleBookId.length() < 8) {
                                        BleBookId = 0 + BleBookId;
                                    }

                                    // Having received plan data, request the vocabulary data
                                    // (command 06) for the same book and type.
                                    String hex1 = "a55a00080601" + BleType + BleBookId;
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }
                                }
                            }
                        }

                        //生词本数据
                        if (hexString.substring(8, 10).equals("06")) {
                            //成功后发送发送教材信息请求--教材基本信息或章节信息
                            if (hexString.substring(10, 12).equals("01")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    mGetStudyFileLength = Long.parseLong(hexString.substring(14, 22), 16);
                                    String hex1 = "a55a00030602";
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }

                                } else {
                                    // Result code 00 here means nothing to download, so the upload
                                    // of my book info starts right away. Plan one is used if it
                                    // has a book id, otherwise plan two.
                                    if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId())) {
                                        //教材基本信息
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "1";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = 0 + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = 0 + mBookId;
                                        }
                                        String hex1 = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    } else if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId())) {
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "2";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = 0 + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = 0 + mBookId;
                                        }
                                        String hex1 = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("02")) {

                                if (hexString.substring(12, 14).equals("01")) {
                                    showToast("接收文件失败");
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    String dataHexHead;
                                    //每个包分包大小
                                    if (mGetStudyFileLength < mSendDataLength) {
                                        dataHexHead = Long.toHexString(mGetStudyFileLength);
                                    } else {
                                        dataHexHead = Integer.toHexString(mSendDataLength);
                                    }

                                    while (dataHexHead.length() < 8) {
                                        dataHexHead = 0 + dataHexHead;
                                    }
                                    String hex1 = "a55a000b0603" + "00000000" + dataHexHead;
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }

                                    if (mGetStudyFileLength > mSendDataLength) {
                                        x = mSendDataLength;
                                        isSend03 = true;
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("03")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    showToast("接收文件失败");
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    if (isSend03) {
                                        // Command 06 chunks are collected in mHexListCopy, kept
                                        // separate from the command 05 chunks in mHexList.
                                        mHexListCopy.add(hexString.substring(14, hexString.length() - 2));

                                        String dataHexHead;
                                        if ((mGetStudyFileLength - x) > mSendDataLength) {
                                            dataHexHead = Integer.toHexString(mSendDataLength);
                                        } else {
                                            dataHexHead = Integer.toHexString((int) (mGetStudyFileLength - x));
                                        }

                                        String offset = Integer.toHexString(x);
                                        while (offset.length() < 8) {
                                            offset = 0 + offset;
                                        }

                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = 0 + dataHexHead;
                                        }
                                        String hex1 = "a55a000b0603" + offset + dataHexHead;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                        if ((mGetStudyFileLength - x) < mSendDataLength) {
                                            isSend03 = false;
                                        } else {
                                            x = x + mSendDataLength;
                                        }

                                    } else {
                                        mHexListCopy.add(hexString.substring(14, hexString.length() - 2));
                                        String hex1 = "a55a00030604";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    }
                                }
                            } else if (hexString.substring(10, 12).equals("04")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    showToast("接收文件失败");
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    x = 0;

                                    // The word-state update kind follows the plan group: "1" for
                                    // official plans, "2" for my plans.
                                    if (mIsOfficialPlanOneData || mIsOfficialPlanTwoData) {
                                        if (checkConnectNetwork(mContext)){
                                            updateWordState("1");
                                        }else {
                                            if (LoadingDialog.getInstance(mContext).isShowing()){
                                                LoadingDialog.getInstance(mContext).dismiss();
                                            }
                                            showToast("网络连接失败，请稍后重试");
                                        }
                                    } else if (mIsMyPlanOneData || mIsMyPlanTwoData) {
                                        if (checkConnectNetwork(mContext)){
                                            updateWordState("2");
                                        }else {
                                            if (LoadingDialog.getInstance(mContext).isShowing()){
                                                LoadingDialog.getInstance(mContext).dismiss();
                                            }
                                            showToast("网络连接失败，请稍后重试");
                                        }
                                    } else {
                                        // With no plan flag set, the flow ends with an empty
                                        // string in place of the frame.
                                        setGetBleStudyPlanInitial("");
                                    }
                                }
                            }
                        }

                        //生词本记录
                        if (hexString.substring(8, 10).equals("07")) {
                            if (hexString.substring(10, 12).equals("01")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    String hex1 = "a55a00030702";
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("02") || mIsFor) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    int lenNow = mSendDataLength;
                                    // Same chunk loop as the book-info upload, but the frame uses
                                    // command 07 subcommand 03. A 1000-byte record goes as 480,
                                    // 480 and 40 bytes.
                                    if (mMyLearnedRecord.length > mSendDataLength) {
                                        mIsFor = true;
                                    }
                                    if ((mMyLearnedRecord.length - x) < mSendDataLength) {
                                        mIsFor = false;
                                        lenNow = mMyLearnedRecord.length - x;
                                    }
                                    if (mMyLearnedRecord.length != 0) {
                                        //分包发送已学记录
                                        byte[] bytes2 = subByte(mMyLearnedRecord, x, lenNow);
                                        String dataHexHead = Long.toHexString(bytes2.length);

                                        String dataHex = MyByteUtils.byteArrayToHexString(bytes2);

                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = 0 + dataHexHead;
                                        }

                                        //数据帧长
                                        String hexFrameLength = Long.toHexString((bytes2.length + 11));

                                        //偏移量
                                        String offset = Integer.toHexString(x);
                                        while (hexFrameLength.length() < 4) {
                                            hexFrameLength = 0 + hexFrameLength;
                                        }

                                        while (offset.length() < 8) {
                                            offset = 0 + offset;
                                        }

                                        String hex1 = "a55a" + hexFrameLength + "0703" + offset + dataHexHead + dataHex;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙单词数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙单词数据发送失败=====" + xorCheck1);
                                        }

                                        x = x + mSendDataLength;
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("03")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    String hex1 = "a55a00030704";
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }
                                }
                            } else if (hexString.substring(10, 12).equals("04")) {
                                // The learned record is done. The book update is requested and the
                                // plan-data download starts from the first plan that has a book
                                // id.
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    //更新教材
                                    if (checkConnectNetwork(mContext)){
                                        myBookSyntoCard(mUpdateBookId);
                                    }else {
                                        if (LoadingDialog.getInstance(mContext).isShowing()){
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                    }

                                    String BleBookId = "";
                                    // The default type is "01", so the my-plan branches, which do
                                    // not set a type, send "01". Only the official branches and
                                    // the empty case set "00".
                                    String BleType = "01";
                                    if (!TextUtils.isEmpty(mOfficialPlanOneBookId)) {
                                        mIsOfficialPlanOneData = true;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = false;
                                        BleBookId = mOfficialPlanOneBookId;
                                        BleType = "00";
                                    } else if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = true;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = false;
                                        BleBookId = mOfficialPlanTwoBookId;
                                        BleType = "00";
                                    } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = true;
                                        mIsMyPlanTwoData = false;
                                        BleBookId = mMyPlanOneBookId;

                                    } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                        BleBookId = mMyPlanTwoBookId;
                                    } else {
                                        BleBookId = "";
                                        BleType = "00";
                                    }

                                    if (!TextUtils.isEmpty(BleBookId)) {
                                        if (mHexList.size() > 0) {
                                            mHexList.clear();
                                        }

                                        if (mHexListCopy.size() > 0) {
                                            mHexListCopy.clear();
                                        }

                                        while (BleBookId.length() < 8) {
                                            BleBookId = 0 + BleBookId;
                                        }

                                        String hex1 = "a55a00080501" + BleType + BleBookId;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                    } else {
                                        setGetBleStudyPlanInitial(hexString);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                  break;
            }
        }
    }
}
