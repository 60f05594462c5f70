package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.GetChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.bean.GetStudyPlanBean;
import com.rx.hanvon.wordcardproject.utils.FileHandlerClass;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;

/**
 * Screen for one word card taken from the intent extra "bean". It shows the "my" and "official"
 * study plan slots, two of each. It reconnects the card over BLE when a scan finds it, and it
 * receives the speech-evaluation engine callbacks as the ResultListener.
 */
public class CardTypeActivity extends BaseActivity implements ResultListener {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_ble_connect)
    TextView tvBleConnect;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    @BindView(R.id.iv_my_word_image_one)
    ImageView ivMyWordImageOne;
    @BindView(R.id.iv_my_word_image_two)
    ImageView ivMyWordImageTwo;
    @BindView(R.id.tv_my_one)
    TextView tvMyOne;
    @BindView(R.id.tv_my_two)
    TextView tvMyTwo;
    @BindView(R.id.tv_my_word_name_one)
    TextView tvMyWordNameOne;
    @BindView(R.id.tv_my_word_name_two)
    TextView tvMyWordNameTwo;
    @BindView(R.id.iv_my_study_situation_one)
    ImageView ivMyStudySituationOne;
    @BindView(R.id.iv_my_study_situation_two)
    ImageView ivMyStudySituationTwo;
    @BindView(R.id.tv_my_studying_num_one)
    TextView tvMyStudyingNumOne;
    @BindView(R.id.tv_my_studying_num_two)
    TextView tvMyStudyingNumTwo;
    @BindView(R.id.tv_my_studied_num_one)
    TextView tvMyStudiedNumOne;
    @BindView(R.id.tv_my_studied_num_two)
    TextView tvMyStudiedNumTwo;
    @BindView(R.id.iv_my_oral_tracking_one)
    ImageView ivMyOralTrackingOne;
    @BindView(R.id.iv_my_oral_tracking_two)
    ImageView ivMyOralTrackingTwo;
    @BindView(R.id.iv_official_word_image_one)
    ImageView ivOfficialWordImageOne;
    @BindView(R.id.iv_official_word_image_two)
    ImageView ivOfficialWordImageTwo;
    @BindView(R.id.tv_official_one)
    TextView tvOfficialOne;
    @BindView(R.id.tv_official_two)
    TextView tvOfficialTwo;
    @BindView(R.id.tv_official_word_name_one)
    TextView tvOfficialWordNameOne;
    @BindView(R.id.tv_official_word_name_two)
    TextView tvOfficialWordNameTwo;
    @BindView(R.id.iv_official_study_situation_one)
    ImageView ivOfficialStudySituationOne;
    @BindView(R.id.iv_official_study_situation_two)
    ImageView ivOfficialStudySituationTwo;
    @BindView(R.id.tv_official_studying_num_one)
    TextView tvOfficialStudyingNumOne;
    @BindView(R.id.tv_official_studying_num_two)
    TextView tvOfficialStudyingNumTwo;
    @BindView(R.id.tv_official_studied_num_one)
    TextView tvOfficialStudiedNumOne;
    @BindView(R.id.tv_official_studied_num_two)
    TextView tvOfficialStudiedNumTwo;
    @BindView(R.id.iv_official_oral_tracking_one)
    ImageView ivOfficialOralTrackingOne;
    @BindView(R.id.iv_official_oral_tracking_two)
    ImageView ivOfficialOralTrackingTwo;
    @BindView(R.id.tv_my_change_plan_one)
    TextView tvMyChangePlanOne;
    @BindView(R.id.tv_my_change_plan_two)
    TextView tvMyChangePlanTwo;
    @BindView(R.id.tv_my_study_finish_one)
    TextView tvMyStudyFinishOne;
    @BindView(R.id.tv_my_study_finish_two)
    TextView tvMyStudyFinishTwo;
    @BindView(R.id.rl_my_study_one)
    RelativeLayout rlMyStudyOne;
    @BindView(R.id.rl_my_study_two)
    RelativeLayout rlMyStudyTwo;
    @BindView(R.id.progress_my_one)
    ProgressBar progressMyOne;
    @BindView(R.id.progress_my_two)
    ProgressBar progressMyTwo;
    @BindView(R.id.tv_official_change_plan_one)
    TextView tvOfficialChangePlanOne;
    @BindView(R.id.tv_official_change_plan_two)
    TextView tvOfficialChangePlanTwo;
    @BindView(R.id.tv_official_study_finish_one)
    TextView tvOfficialStudyFinishOne;
    @BindView(R.id.tv_official_study_finish_two)
    TextView tvOfficialStudyFinishTwo;
    @BindView(R.id.rl_official_study_one)
    RelativeLayout rlOfficialStudyOne;
    @BindView(R.id.rl_official_study_two)
    RelativeLayout rlOfficialStudyTwo;
    @BindView(R.id.progress_official_one)
    ProgressBar progressOfficialOne;
    @BindView(R.id.progress_official_two)
    ProgressBar progressOfficialTwo;
    @BindView(R.id.ll_my)
    LinearLayout llMy;
    @BindView(R.id.ll_my_study_one)
    LinearLayout llMyStudyOne;
    @BindView(R.id.ll_my_study_two)
    LinearLayout llMyStudyTwo;
    @BindView(R.id.ll_my_title)
    LinearLayout llMyTitle;
    @BindView(R.id.view_my_title)
    View viewMyTitle;
    @BindView(R.id.ll_official)
    LinearLayout llOfficial;
    @BindView(R.id.ll_official_study_one)
    LinearLayout llOfficialStudyOne;
    @BindView(R.id.ll_official_study_two)
    LinearLayout llOfficialStudyTwo;
    @BindView(R.id.ll_official_title)
    LinearLayout llOfficialTitle;
    @BindView(R.id.view_official_title)
    View viewOfficialTitle;
    @BindView(R.id.tv_disconnect_title)
    TextView tvDisconnectTitle;

    private BluetoothAdapter mBtAdapter;
    private BleHistoryBean.DataBean mBean = null;
    private GetStudyPlanBean mOfficialPlanBean;
    private GetStudyPlanBean mMyPlanBean;
    private byte[] mMyBookInfo;
    private GetChangeMyBookInfoBean mMyBookInfoBean;
    private byte[] mMyChapterInfo;
    private byte[] mMyLearnedRecord;

    private boolean mIsSend = true;  //是否发送
    private long mGetStudyFileLength = 0;//接收到的学习记录的长度
    /**
     * This is the payload size of each BLE packet when data is sent in chunks.
     */
    private int mSendDataLength = 480;//通过ble 发送数据包的长度
    boolean isSend03 = false;
    int x = 0;
    private String mMyBookInfoFileHex = "";
    private String mMyChapterInfoFileHex = "";
    private String mSend03Type = "1";//发送类型
    private boolean mIsFor = false;
    private String mBookId, mUpdateBookId;//书籍id /更新书的id
    private String mPlanNo = "";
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

    //=================评测=====================
    private SingEngine mSingEngine = null;
    private boolean mIsSendSound = false;//是否发送评测数据
    private int mSoundAllNum = 0;
    private long mGetSoundFileLength = 0;//接收到的声音文件的长度
    private List<String> mSoundHexList = new ArrayList<>();
    private String mSoundFileType = "";//声音文件类型
    private String mSoundType = "";


    /**
     * This is the directory that holds the recorded sound file used by start().
     */
    private String mPath = FileHandlerClass.fileDirPath;
    private String mWordName = "afternoon.wav";
    private Timer timer;
    private AnimationSet animationSet;
    private RDialog mBleConnectDialog;
    private BroadcastReceiver mBleReceiver;
    private boolean mIsDisconnect = false;//重新连接ble时 是否需要先断开当前的ble
    private boolean mIsSendGattData = false;

    /**
     * 扫描到名称含 wordcardw 且地址与当前卡片一致的设备时连接
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results are ignored until both the adapter and the shared BLE service exist.
            // This callback can fire before initView has set mBtAdapter.
            if (mBtAdapter != null && MainActivity.getBleService() != null) {
                // The callback runs only while this activity is the top task. That stops a
                // backgrounded instance from starting a second connection to the same card.
                if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName())) {
                    return;
                }
                if (device.getName() != null) {
                    Log.i("ble", "name=====" + device.getName() + ", address======" + device.getAddress()
                            + ", state======" + device.getBondState() + ", rssi======" + rssi);
                }
                if (device.getName() != null && device.getName().contains("wordcardw")) {
                    String address = device.getAddress().toUpperCase();
                    // Addresses are compared in upper case on both sides, so the case stored in
                    // the card record does not matter. mBean must already be set here, or the call
                    // throws on a null bean.
                    if (address.equals(mBean.getDevId().toUpperCase())) {
                        // This is a one-shot flag. It is cleared before disconnecting so that
                        // repeated scan hits for the same device force at most one disconnect.
                        if (mIsDisconnect) {
                            mIsDisconnect = false;
                            if (MainActivity.getBleService().isConnect()) {
                                MainActivity.getBleService().disconnect();
                            }
                        }
                        // This sleeps 500 ms on the scan callback thread before connecting. It
                        // gives the disconnect above time to settle, and it also delays every
                        // matching scan hit.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Connect is called only when the service is not connected. Repeated scan
                        // results for the same card then do not start parallel connections.
                        if (!MainActivity.getBleService().isConnect()) {
                            MainActivity.getBleService().connect(mBtAdapter, address);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {

        // The adapter is set first because the scan callback checks it before doing any work.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        registerBleReceiver();

        initEngine();

        loadIng();

        // The "bean" extra is required. Every line below, and the scan callback, dereference mBean
        // without a null check.
        mBean = (BleHistoryBean.DataBean) getIntent().getSerializableExtra("bean");
        tvTitle.setText(mBean.getCardName());
        PrefsHelper.setCardName(mBean.getCardName());

        // A state of "1" is treated as connected: the refresh action is shown and the title is
        // centred. Any other value, including an unexpected one, shows the disconnect title and
        // the connect button. A null state throws.
        if (mBean.getState().equals("1")) {
            tvDisconnectTitle.setVisibility(View.GONE);
            tvBleConnect.setVisibility(View.GONE);
            tvRefresh.setVisibility(View.VISIBLE);
            tvTitle.setGravity(Gravity.CENTER);
        } else {
            tvDisconnectTitle.setVisibility(View.VISIBLE);
            tvBleConnect.setVisibility(View.VISIBLE);
            tvRefresh.setVisibility(View.GONE);
            tvTitle.setGravity(Gravity.RIGHT);
        }


    }

    /**
     * 评测引擎初始化
     */
    private void initEngine() {
        // The engine is built on a background thread, so mSingEngine stays null until createEngine
        // finishes. Code that uses the engine before then, such as start(), hits a null reference.
        // Any setup failure is only printed, which leaves the engine partly configured or null.
        new Thread(){
            @Override
            public void run() {
                try {
                    mSingEngine = SingEngine.newInstance(CardTypeActivity.this);
                    mSingEngine.setListener(CardTypeActivity.this);
                    mSingEngine.setAudioType(AudioTypeEnum.WAV);
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    mSingEngine.setLogLevel(4);
                    mSingEngine.disableVolume();
                    mSingEngine.setOpenVad(false, null);
                    JSONObject newCfg = mSingEngine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");
                    mSingEngine.setNewCfg(newCfg);
                    // The 8000 Hz sample rate must match the recorded sound file passed to
                    // startWithPCM.
                    mSingEngine.setSampleRate(8000);
                    // Auth info is set only when the warrant and its data are both present.
                    // Otherwise the engine is created without it.
                    if(MainActivity.getWarrant() != null && MainActivity.getWarrant().getData() != null) {
                        mSingEngine.setAuthInfo(MainActivity.getWarrant().getData().getWarrant_id(),MainActivity.getWarrant().getData().getExpire_at());
                    }
                    mSingEngine.createEngine();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 开始测评
     */
    private void start() {
        // A null engine or a bad name ends up here and is only printed, so no evaluation starts
        // and no error is reported to the user.
        try {
            JSONObject param = new JSONObject();
            param.put("coreType", "en.sent.score");
            String uid = "111";
            // The reference text is the file name with its last four characters cut off. For
            // example, "afternoon.wav" becomes "afternoon". The name must have at least four
            // characters, or substring throws, which the catch below swallows.
            param.put("refText", mWordName.substring(0,mWordName.length()-4))
                    .put("typeThres", 0)
                    .put("phdet", 1)
                    .put("syldet", 1)
                    .put("rank", 100);

            Log.e("LuYin", "start: "+param.toString());
            // The uid is a fixed value, so every evaluation request carries the same user id.
            JSONObject startJson = mSingEngine.buildStartJson(uid, param);
            mSingEngine.setStartCfg(startJson);
            // The engine reads the recording from the fixed path "sound.wav" under mPath, whatever
            // value mWordName holds. Only the reference text comes from mWordName.
            mSingEngine.startWithPCM(mPath + "sound.wav");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
