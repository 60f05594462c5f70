/*
 * Shows one word card's official and personal study plans, loaded from the server, and runs the
 * whole BLE exchange with that card: setting its time, uploading personal book, chapter and
 * learned-record files in 480-byte chunks, downloading each plan's two study files, and pulling
 * recordings for speech scoring. onResume loads the changed personal book info and then both plan
 * series, and a tap or a GATT services-discovered broadcast sends the 02 09 01 frame that starts a
 * run. From then on BleReceiver.onReceive works as a state machine. Each device reply, keyed by
 * the command byte at hex characters 8-10 and the sub-command at 10-12, decides which frame is
 * sent next. The fields x, isSend03, mIsFor, mSend03Type, mPlanNo and the four plan flags carry
 * that state from one reply to the next, and setGetBleStudyPlanInitial ends every run with a 02 07
 * frame whose reply decides what the screen does afterwards.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.bumptech.glide.Glide;
import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.GetChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.bean.GetStudyPlanBean;
import com.rx.hanvon.wordcardproject.bean.VersionBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostCardIdBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeCardStateBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.bean.post.PostSyntoCardBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUpdateWordStateBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUploadRecordAndScoreBean;
import com.rx.hanvon.wordcardproject.bean.post.PostVersionBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.DensityUtil;
import com.rx.hanvon.wordcardproject.utils.FileHandlerClass;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PercentUtil;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.event.EventMessage;
import com.rx.hanvon.wordcardproject.utils.permissions.PermissionsUtils;
import com.rx.hanvon.wordcardproject.utils.permissions.onRequestPermissionsListener;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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
 * Screen for one word card taken from the intent extra "bean". It shows the "my" and "official"
 * study plan slots, two of each. It reconnects the card over BLE when a scan finds it, and it
 * receives the speech-evaluation engine callbacks as the ResultListener.
 *
 * 描述：卡片类型界面
 *
 * This screen shows the "My" and official study series, two plan books each. It sends device
 * requests through MainActivity's BLE service and receives results via ResultListener.
 *
 * This activity receives SingEngine evaluation callbacks: onResult uploads the score, onEnd
 * handles engine errors, and onFrontVadTimeOut cancels the engine. A successful upload then moves
 * the BLE device on to the next recording.
 */
public class CardTypeActivity extends BaseActivity implements ResultListener {

    /**
     * ButterKnife fills these view fields from the ids in R.layout.activity_card_type, the layout
     * getLayoutId returns. initView writes tvTitle and the connect controls straight away, so the
     * binding must be done before initView runs, and every id listed here must exist in that
     * layout.
     */
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)//标题
    TextView tvTitle;
    @BindView(R.id.tv_ble_connect)//连接设备
    TextView tvBleConnect;
    @BindView(R.id.tv_refresh)//刷新
    TextView tvRefresh;
    /**
     * Views of the two personal ("my") plan slots. Slot one is filled from studyPlanBook1 and slot
     * two from studyPlanBook2 of mMyPlanBean when getStudyPlan("2") succeeds.
     */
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
    /**
     * Official plan slot views, filled the same way from mOfficialPlanBean when getStudyPlan("1")
     * succeeds.
     */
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
    /**
     * Change-plan buttons; each one copies its slot's book into a WordBookListBean.DataBean and
     * opens ChangePlanActivity with the series type and plan number.
     */
    @BindView(R.id.tv_my_change_plan_one)
    TextView tvMyChangePlanOne;
    @BindView(R.id.tv_my_change_plan_two)
    TextView tvMyChangePlanTwo;
    @BindView(R.id.tv_my_study_finish_one)
    TextView tvMyStudyFinishOne;
    @BindView(R.id.tv_my_study_finish_two)
    TextView tvMyStudyFinishTwo;
    /**
     * The rl_* layouts take the place of the ll_* book layouts when a slot has no book id. Tapping
     * one opens the word-book screen for that plan number.
     */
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
    /**
     * llMy and llOfficial are the two tab pages. The ll_my_title and ll_official_title taps show
     * one page, hide the other and recolour both tab titles.
     */
    @BindView(R.id.ll_my)
    LinearLayout llMy;
    @BindView(R.id.ll_my_study_one)
    LinearLayout llMyStudyOne;
    @BindView(R.id.ll_my_study_two)
    LinearLayout llMyStudyTwo;
    @BindView(R.id.ll_my_title)
    LinearLayout llMyTitle;
    @BindView(R.id.tv_my_title)
    TextView tvMyTitle;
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
    @BindView(R.id.tv_official_title)
    TextView tvOfficialTitle;
    @BindView(R.id.view_official_title)
    View viewOfficialTitle;
    /**
     * Shown together with tvBleConnect while the card is not connected, and hidden with it once
     * the state becomes "1".
     */
    @BindView(R.id.tv_disconnect_title)//连接状态
    TextView tvDisconnectTitle;

    /**
     * The default adapter, set in initView. It is null on a device without Bluetooth, which the
     * scan helpers, initBle and the connect tap all check before use.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * The card record from the intent extra "bean". Its state string drives the screen: "1" shows
     * the refresh button, and "0" makes every BLE action stop with a toast. Its devId is compared
     * with scanned addresses, and its cardId goes into every server request.
     */
    private BleHistoryBean.DataBean mBean = null;
    /**
     * Set by getStudyPlan("1") and read by the official slot taps; it stays null until that
     * request succeeds.
     */
    private GetStudyPlanBean mOfficialPlanBean;//官方系列
    /**
     * Set by getStudyPlan("2") and read by the personal slot taps.
     */
    private GetStudyPlanBean mMyPlanBean;//我的系列
    /**
     * Bytes of one personal book's info file, decoded from the server's hex bookInfo string. The
     * 03 upload cuts it into chunks starting at offset x.
     */
    private byte[] mMyBookInfo;
    /**
     * The changed personal book info from getChangeMyBookInfo. Its two entries,
     * studyPalnMyBookInfo1 and studyPalnMyBookInfo2, decide whether a run uploads book, chapter
     * and learned-record files before the plan downloads start.
     */
    private GetChangeMyBookInfoBean mMyBookInfoBean;
    /**
     * Chapter file bytes for the plan in mPlanNo. They are uploaded in the second 03 pass, while
     * mSend03Type is "2".
     */
    private byte[] mMyChapterInfo;
    /**
     * Uploaded with 07 frames in 480-byte chunks, in the same way as the book and chapter files.
     */
    private byte[] mMyLearnedRecord;//已学词语

    /**
     * True while the next services-discovered broadcast should start a run. It is cleared when a
     * run starts and set again on disconnect, so repeated discoveries on one link send 02 09 01
     * only once.
     */
    private boolean mIsSend = true;  //是否发送
    /**
     * Size in bytes of the file the device announces in a 05 01 or 06 01 reply, read from hex
     * characters 14-22. The chunk requests count down from it, and both downloads share it.
     */
    private long mGetStudyFileLength = 0;//接收到的学习记录的长度
    /**
     * Chunk size for every transfer in both directions. A 1000-byte file moves as chunks of 480,
     * 480 and 40 bytes at offsets 0, 480 and 960.
     */
    private int mSendDataLength = 480;//通过ble 发送数据包的长度
    /**
     * True while more chunks remain to be requested in a 04, 05 or 06 download. When it is false,
     * the next data frame is taken as the last one and answered with the end frame.
     */
    boolean isSend03 = false;
    /**
     * Byte offset shared by every chunked transfer, upload or download. It is reset to 0 before
     * each new file and moves by 480 with each chunk.
     */
    int x = 0;
    /**
     * Eight-digit hex byte count of mMyBookInfo, sent in the 03 01 header; a 1000-byte file gives
     * "000003e8".
     */
    private String mMyBookInfoFileHex = "";//我的教材的总文件Hex
    /**
     * The same kind of count for mMyChapterInfo, sent in the chapter header with file kind 02.
     */
    private String mMyChapterInfoFileHex = "";//我的章节的总文件Hex
    /**
     * Which file the 03 frames are moving: "1" for the book info, then "2" for the chapter info
     * once the book info's 03 04 reply arrives. It goes back to "1" when the chapter file ends.
     */
    private String mSend03Type = "1";//发送类型
    /**
     * True while an upload has more than one chunk left. Because it is checked before sub-command
     * 03, any 03 or 07 reply that is not sub-command 01 then sends the next chunk.
     */
    private boolean mIsFor = false;
    /**
     * mBookId holds the current book id as eight hex digits (300 gives "0000012c"). It goes into
     * the 03, 04 and 07 frames and is decoded with radix 16 for the score upload. mUpdateBookId
     * keeps the decimal id that is passed to myBookSyntoCard.
     */
    private String mBookId, mUpdateBookId;//书籍id /更新书的id
    /**
     * The personal plan, "1" or "2", that the 03 and 07 uploads are for. It is joined after
     * "03010", which makes the plan byte 01 or 02.
     */
    private String mPlanNo = "";//计划序号
    //@OfficialPlanOne  官方计划第一本书
    private String mOfficialPlanOneBookId = "";//官方计划一的书籍Id
    //@OfficialPlanTwo  官方计划第二本书
    private String mOfficialPlanTwoBookId = "";//官方计划二的书籍Id
    //@MyPlanOne  个人计划第一本书
    private String mMyPlanOneBookId = "";//我的计划一的书籍Id
    //@MyPlanTwo  个人计划第二本书
    private String mMyPlanTwoBookId = "";//我的计划二的书籍Id
    /**
     * Hex payloads of the 05 download's chunks, in the order they arrive. updateWordState sends
     * them to the server as hexStringList, and the list is cleared before each plan's download.
     */
    private List<String> mHexList = new ArrayList<>();
    /**
     * Hex payloads of the 06 download's chunks, sent as hexStringListCopy.
     */
    private List<String> mHexListCopy = new ArrayList<>();
    /**
     * The plan that the 05/06 download is for. Each switch below sets at most one of the four
     * flags. updateWordState and the 05/06 handlers pick the book id and the next plan from them.
     */
    private boolean mIsOfficialPlanOneData = false;
    private boolean mIsOfficialPlanTwoData = false;
    private boolean mIsMyPlanOneData = false;
    private boolean mIsMyPlanTwoData = false;
    /**
     * Set by setGetBleStudyPlanInitial. When the device answers the 02 07 frame, "1" shows the
     * sync-failed dialog, "2" opens oral tracking, and any other value reloads the book info.
     */
    private String mFinishType = "0";//2：开始口语跟踪

    //=================评测=====================
    //语音评测
    private SingEngine mSingEngine = null;
    /**
     * True for an oral-tracking run. The version reply then leads to a 04 01 request instead of
     * the time frame, and a failed finish only closes the loading dialog.
     */
    private boolean mIsSendSound = false;//是否发送评测数据
    /**
     * Recording count from the device's 04 01 reply, read from hex characters 14-22. After each
     * score upload, a value above 0 asks for the next recording with another 04 01, and 0 ends the
     * run.
     */
    private int mSoundAllNum=0; //ble机器传过来的当前页面下所有的录音数量
    /**
     * Byte length of the current recording, taken from the eight hex characters before the last
     * byte of the 04 02 reply.
     */
    private long mGetSoundFileLength = 0;//接收到的声音文件的长度
    /**
     * Hex chunks of the current recording. The WAV header is put in front of element 0 before
     * saving, so the list must hold at least one chunk by then.
     */
    private List<String> mSoundHexList = new ArrayList<>();
    private String mSoundFileType = "";//声音文件类型
    /**
     * Evaluation type sent with the score upload and in the 04 01 frame: "1" (official) gives type
     * byte 00, and "2" (personal) gives 01.
     */
    private String mSoundType=""; //BLE传过来的录音类型


    /**
     * start() and uploadRecordAndScore build the file path as mPath + "sound.wav" with no
     * separator added in between.
     */
    private String mPath= FileHandlerClass.fileDirPath; //录音存放的路径
    /**
     * Name of the word being scored, set from the 04 02 reply. Its last four characters are cut
     * off for refText and for the upload, so "afternoon.wav" gives "afternoon".
     */
    private String mWordName = "afternoon.wav"; //录音的文件名称
    /**
     * Created at each 04 04 reply to send a 02 0b frame every second while the recording is
     * scored. onEnd and every upload callback cancel it.
     */
    private Timer timer;
    /**
     * An endless spin built by loadIng and started on the connect dialog's icon.
     */
    private AnimationSet animationSet;
    /**
     * The scan dialog. Dismissing it stops the LE scan, whether a connection or the 5-second
     * timeout dismisses it.
     */
    private RDialog mBleConnectDialog;
    private BroadcastReceiver mBleReceiver;
    /**
     * Set by the connect tap so that the first matching scan result drops any current link before
     * connecting. It is cleared after that one use.
     */
    private boolean mIsDisconnect = false;//重新连接ble时 是否需要先断开当前的ble
    /**
     * Set on GATT connected and cleared on connect failure. A services-discovered broadcast starts
     * a run only while it is set.
     */
    private boolean mIsSendGattData = false;

    /**
     * 扫描到名称含 wordcardw 且地址与当前卡片一致的设备时连接
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Called for each advertisement seen during the scan. Results are ignored until the
            // shared BLE service exists and while another activity is on top, so a scan left
            // running from this screen does not connect for another screen.
            if (mBtAdapter != null && MainActivity.getBleService() != null) {
                if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName())) {
                    return;
                }
                if (device.getName() != null) {
                    Log.i("ble", "name=====" + device.getName() + ", address======" + device.getAddress()
                            + ", state======" + device.getBondState() + ", rssi======" + rssi);
                }
                // Only devices whose name contains "wordcardw" are considered. Among those, only
                // the card whose address equals mBean's devId, compared in upper case on both
                // sides, so the stored devId may be in either case.
                if (device.getName() != null && device.getName().contains("wordcardw")) {
                    String address = device.getAddress().toUpperCase();
                    if (address.equals(mBean.getDevId().toUpperCase())) {
                        // Only the first match after a connect tap drops the current link; later
                        // matches keep the link they find.
                        if (mIsDisconnect) {
                            mIsDisconnect = false;
                            if (MainActivity.getBleService().isConnect()) {
                                MainActivity.getBleService().disconnect();
                            }
                        }
                        // This 500 ms pause runs on the scan callback's thread before the connect
                        // check, whether or not a disconnect was just made.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A connect is made only when the service does not already report a
                        // connection, so later advertisements from the same card do not start
                        // another one.
                        if (!MainActivity.getBleService().isConnect()) {
                            MainActivity.getBleService().connect(mBtAdapter, address);
                        }
                    }
                }
            }
        }
    };

    /**
     * Sets up the adapter, the receiver, the engine and the spinner, then reads the card. loadIng
     * must run before any connect dialog uses animationSet. mBean must be read before the state
     * checks below, and a missing "bean" extra fails at getCardName.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity. It still ignores broadcasts while this screen is not on top.
        registerBleReceiver();

        // The engine is built on a background thread, so mSingEngine stays null until that thread
        // finishes.
        initEngine();

        loadIng();

        mBean = (BleHistoryBean.DataBean) getIntent().getSerializableExtra("bean");
        tvTitle.setText(mBean.getCardName());
        // The card name is stored through PrefsHelper as well as shown in the title.
        PrefsHelper.setCardName(mBean.getCardName());

        // State "1" means a connected card: the refresh button is shown, the connect controls are
        // hidden and the title is centred. Any other value gets the disconnected layout with the
        // title at the right.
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
        // Engine setup runs off the main thread, and any exception is only printed. The engine is
        // registered with this activity as its listener, takes WAV audio, scores on the cloud
        // server type and uses 8000 Hz, the same rate that createRecordHead writes into the
        // header.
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
                    mSingEngine.setSampleRate(8000);
                    // Authorization is applied only when MainActivity already holds a warrant with
                    // data; otherwise the engine is created without it.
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
        // Scores the saved recording against its word. refText is mWordName without its last four
        // characters, so "afternoon.wav" gives "afternoon". The outcome arrives through onResult
        // or onEnd, and exceptions here, including a null engine, are only printed.
        try {
            JSONObject param = new JSONObject();
            param.put("coreType", "en.sent.score");
            String uid = "111";
            param.put("refText", mWordName.substring(0,mWordName.length()-4))
                    .put("typeThres", 0)
                    .put("phdet", 1)
                    .put("syldet", 1)
                    .put("rank", 100);

            Log.e("LuYin", "start: "+param.toString());
            JSONObject startJson = mSingEngine.buildStartJson(uid, param);
            mSingEngine.setStartCfg(startJson);
            // Reads the file that the 04 04 handler saved just before it called start().
            mSingEngine.startWithPCM(mPath + "sound.wav");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one plan series: type "1" is official and "2" is personal. A successful official
     * response requests "2", and on success only the "2" response closes the loading dialog. Each
     * slot with a book id stores that id as unpadded hex (300 gives "12c") for the sync flows, and
     * a null id shows the empty slot instead.
     */
    private void getStudyPlan(String type) {
        PostCardIdBean postCardIdBean = new PostCardIdBean();
        postCardIdBean.setType(type);
        postCardIdBean.setCardId(mBean.getCardId());

        // A new OkHttpClient is built for each request, as in every request method of this
        // activity.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String json = new Gson().toJson(postCardIdBean);
        Log.i("OkHttp", "getbooklistbystudyplan=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        // Every request carries the token from MUtils in a "token" header.
        Request request = new Request.Builder().url("https://api.wordcard.example/wordcard/api/book/getbooklistbystudyplan").addHeader("token", MUtils.getToken())
                .post(body)
                .build();

        //创建一个Call
        Call call = client.newCall(request);

        // OkHttp runs these callbacks on its own thread, so all view work is posted to the UI
        // thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbooklistbystudyplan=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is closed, and the network toast appears only when
                        // checkConnectNetwork reports no connection.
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

                // The body is read here, on the network thread, before the UI post;
                // body().string() can be read only once.
                final String json = response.body().string();

                Log.i("OkHttp", "getbooklistbystudyplan=====>请求成功：" + json);

                runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // The server reports errors through the "code" field of the JSON, not
                            // through the HTTP status. Any value other than "200" shows the
                            // server's msg, closes the loading dialog and leaves the views as
                            // they are.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            } else {
                                if (type.equals("1")) {
                                    mOfficialPlanBean = new Gson().fromJson(json, GetStudyPlanBean.class);
                                    if (mOfficialPlanBean != null && mOfficialPlanBean.getData() != null) {

                                        // A null bookId means the slot has no book. A bookId that
                                        // is not a decimal integer throws at parseInt and is
                                        // caught below, which closes the dialog.
                                        if (mOfficialPlanBean.getData().getStudyPlanBook1().getBookId() == null) {
                                            llOfficialStudyOne.setVisibility(View.GONE);
                                            rlOfficialStudyOne.setVisibility(View.VISIBLE);
                                        } else {
                                            // The id is kept as hex for the BLE frames, for
                                            // example "300" becomes "12c". It is padded to eight
                                            // digits only when a frame is built.
                                            int i = Integer.parseInt(mOfficialPlanBean.getData().getStudyPlanBook1().getBookId());
                                            mOfficialPlanOneBookId = Integer.toHexString(i);
                                            GetStudyPlanBean.DataBean.StudyPlanBook1Bean mStudyPlanBook1Bean = mOfficialPlanBean.getData().getStudyPlanBook1();
                                            llOfficialStudyOne.setVisibility(View.VISIBLE);
                                            rlOfficialStudyOne.setVisibility(View.GONE);
                                            tvOfficialWordNameOne.setText(mStudyPlanBook1Bean.getName());
                                            Glide.with(mContext).asBitmap().load(mStudyPlanBook1Bean.getPicUrl()).into(ivOfficialWordImageOne);
                                            // The bar's max is the book's word count and its
                                            // progress is the learned count. With 500 words and
                                            // 120 learned, the views show 120 studied and 380
                                            // still to study.
                                            tvOfficialStudyFinishOne.setText(PercentUtil.get(mStudyPlanBook1Bean.getLearnedWordNum(), mStudyPlanBook1Bean.getWordNum()));
                                            progressOfficialOne.setMax(mStudyPlanBook1Bean.getWordNum());
                                            progressOfficialOne.setProgress(mStudyPlanBook1Bean.getLearnedWordNum());
                                            tvOfficialStudiedNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getLearnedWordNum()));
                                            tvOfficialStudyingNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getWordNum() - mStudyPlanBook1Bean.getLearnedWordNum()));
                                        }

                                        if (mOfficialPlanBean.getData().getStudyPlanBook2().getBookId() == null) {
                                            llOfficialStudyTwo.setVisibility(View.GONE);
                                            rlOfficialStudyTwo.setVisibility(View.VISIBLE);
                                        } else {
                                            int i = Integer.parseInt(mOfficialPlanBean.getData().getStudyPlanBook2().getBookId());
                                            mOfficialPlanTwoBookId = Integer.toHexString(i);
                                            GetStudyPlanBean.DataBean.StudyPlanBook2Bean mStudyPlanBook2Bean = mOfficialPlanBean.getData().getStudyPlanBook2();
                                            llOfficialStudyTwo.setVisibility(View.VISIBLE);
                                            rlOfficialStudyTwo.setVisibility(View.GONE);
                                            tvOfficialWordNameTwo.setText(mStudyPlanBook2Bean.getName());
                                            Glide.with(mContext).asBitmap().load(mStudyPlanBook2Bean.getPicUrl()).into(ivOfficialWordImageTwo);
                                            tvOfficialStudyFinishTwo.setText(PercentUtil.get(mStudyPlanBook2Bean.getLearnedWordNum(), mStudyPlanBook2Bean.getWordNum()));
                                            progressOfficialTwo.setMax(mStudyPlanBook2Bean.getWordNum());
                                            progressOfficialTwo.setProgress(mStudyPlanBook2Bean.getLearnedWordNum());
                                            tvOfficialStudiedNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getLearnedWordNum()));
                                            tvOfficialStudyingNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getWordNum() - mStudyPlanBook2Bean.getLearnedWordNum()));
                                        }
                                    }
                                    // Chains to the personal series; the loading dialog stays up
                                    // until that response arrives.
                                    getStudyPlan("2");
                                } else {
                                    // The same slot logic for the personal series, which fills
                                    // mMyPlanOneBookId and mMyPlanTwoBookId.
                                    mMyPlanBean = new Gson().fromJson(json, GetStudyPlanBean.class);
                                    if (mMyPlanBean != null && mMyPlanBean.getData() != null) {

                                        if (mMyPlanBean.getData().getStudyPlanBook1().getBookId() == null) {
                                            llMyStudyOne.setVisibility(View.GONE);
                                            rlMyStudyOne.setVisibility(View.VISIBLE);
                                        } else {
                                            int i = Integer.parseInt(mMyPlanBean.getData().getStudyPlanBook1().getBookId());
                                            mMyPlanOneBookId = Integer.toHexString(i);

                                            GetStudyPlanBean.DataBean.StudyPlanBook1Bean mStudyPlanBook1Bean = mMyPlanBean.getData().getStudyPlanBook1();
                                            llMyStudyOne.setVisibility(View.VISIBLE);
                                            rlMyStudyOne.setVisibility(View.GONE);
                                            tvMyWordNameOne.setText(mStudyPlanBook1Bean.getName());
                                            Glide.with(mContext).asBitmap().load(mStudyPlanBook1Bean.getPicUrl()).into(ivMyWordImageOne);
                                            tvMyStudyFinishOne.setText(PercentUtil.get(mStudyPlanBook1Bean.getLearnedWordNum(), mStudyPlanBook1Bean.getWordNum()));
                                            progressMyOne.setMax(mStudyPlanBook1Bean.getWordNum());
                                            progressMyOne.setProgress(mStudyPlanBook1Bean.getLearnedWordNum());
                                            tvMyStudiedNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getLearnedWordNum()));
                                            tvMyStudyingNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getWordNum() - mStudyPlanBook1Bean.getLearnedWordNum()));
                                        }

                                        if (mMyPlanBean.getData().getStudyPlanBook2().getBookId() == null) {
                                            llMyStudyTwo.setVisibility(View.GONE);
                                            rlMyStudyTwo.setVisibility(View.VISIBLE);
                                        } else {
                                            int i = Integer.parseInt(mMyPlanBean.getData().getStudyPlanBook2().getBookId());
                                            mMyPlanTwoBookId = Integer.toHexString(i);
                                            GetStudyPlanBean.DataBean.StudyPlanBook2Bean mStudyPlanBook2Bean = mMyPlanBean.getData().getStudyPlanBook2();
                                            llMyStudyTwo.setVisibility(View.VISIBLE);
                                            rlMyStudyTwo.setVisibility(View.GONE);
                                            tvMyWordNameTwo.setText(mStudyPlanBook2Bean.getName());
                                            Glide.with(mContext).asBitmap().load(mStudyPlanBook2Bean.getPicUrl()).into(ivMyWordImageTwo);
                                            tvMyStudyFinishTwo.setText(PercentUtil.get(mStudyPlanBook2Bean.getLearnedWordNum(), mStudyPlanBook2Bean.getWordNum()));
                                            progressMyTwo.setMax(mStudyPlanBook2Bean.getWordNum());
                                            progressMyTwo.setProgress(mStudyPlanBook2Bean.getLearnedWordNum());
                                            tvMyStudiedNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getLearnedWordNum()));
                                            tvMyStudyingNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getWordNum() - mStudyPlanBook2Bean.getLearnedWordNum()));
                                        }
                                    }
                                    // On success, only this second request of the chain closes the
                                    // loading dialog.
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Listens for the shared BLE service's broadcasts (connected, disconnected, services
     * discovered, data available, connect failure) and for adapter state changes. The actions are
     * plain strings, so the service must send exactly these names.
     */
    private void registerBleReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        filter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");//添加未连接成功
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mBleReceiver = new BleReceiver();
        registerReceiver(mBleReceiver, filter);
    }

    /**
     * Shows the scanning dialog, then asks for the location permission and, from its callback, for
     * the Bluetooth permission; the scan starts only from the second callback. Callers post a
     * 5-second check right after this call, which relies on mBleConnectDialog being assigned here
     * first.
     */
    private void bleConnectDialog() {
        mBleConnectDialog = new RDialog(CardTypeActivity.this);
        View dialogView = LayoutInflater.from(CardTypeActivity.this).inflate(R.layout.dialog_ble_connect, null);
        final ImageView ivIng = dialogView.findViewById(R.id.iv_ing);
        // animationSet must already exist; initView builds it through loadIng.
        ivIng.startAnimation(animationSet);
        mBleConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Every dismissal stops the scan: after services are discovered, on the timeout,
                // or by the user.
                stopBleScan();
            }
        });
        mBleConnectDialog.setContentView(dialogView);
        mBleConnectDialog.show();

        //连接蓝牙设备
        PermissionsUtils.requestLocation(mContext, new onRequestPermissionsListener() {
            @Override
            public void onRequestBefore() {
                showToast("请先获取定位权限");
            }

            @Override
            public void onRequestLater() {
                PermissionsUtils.requestBle(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取和蓝牙权限");
                    }

                    @Override
                    public void onRequestLater() {
                        initBle();
                    }
                });
            }
        });

    }

    /**
     * Shown when the scan timeout fires while the scan dialog is still up. The title row is
     * hidden, and the text gets 15 dp margins at the sides and 30 dp at top and bottom.
     */
    private void bleConnectFailDialog() {
        RDialog mRDialog = new RDialog(CardTypeActivity.this);
        View succesView = LayoutInflater.from(CardTypeActivity.this).inflate(R.layout.dialog_text_content, null);
        LinearLayout llOne = succesView.findViewById(R.id.ll);
        TextView ivTitle = succesView.findViewById(R.id.iv_title);
        TextView tvContent = succesView.findViewById(R.id.tv_content);
        llOne.setVisibility(View.GONE);
        ivTitle.setText("连接失败");
        tvContent.setText("请确保手机蓝牙开启，并按单词卡开机键唤醒设备后重新尝试。");
        margin(tvContent, DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 30), DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 30));
        mRDialog.setContentView(succesView);
        mRDialog.show();
    }

    /**
     * Sets all four margins in pixels and requests a layout pass. A view whose layout params are
     * not MarginLayoutParams is left unchanged.
     */
    public void margin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Builds a spin from 0 to 359 degrees around the view's centre, one second per turn, repeated
     * forever at linear speed.
     */
    private void loadIng() {
        animationSet = new AnimationSet(true);
        RotateAnimation ra = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setStartOffset(0);
        ra.setDuration(1000);
        LinearInterpolator li = new LinearInterpolator();
        animationSet.setInterpolator(li);
        animationSet.addAnimation(ra);
    }

    /**
     * Scans only when the adapter exists and is on; otherwise nothing starts and the dialog waits
     * for its timeout.
     */
    private void initBle() {
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            scanBleDevice();
        }
    }

    /**
     * Stops any scan running with this callback before starting a new one.
     */
    private void scanBleDevice() {
        stopBleScan();
        startBleScan();
    }

    /**
     * 停止扫描
     */
    private void stopBleScan() {
        // The adapter-level LE scan API is used with mLeScanCallback; stopping has to pass the
        // same callback instance that started the scan.
        if (mBtAdapter != null) {
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 扫描设备
     */
    private void startBleScan() {
        if (mBtAdapter != null) {
            mBtAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * Offers to open the system location settings with request code 100. onActivityResult checks
     * that code to carry on with the scan.
     */
    public void openLoactionDialog() {
        // 提示用户手动打开GPS的提示窗口
        final RDialog dialog = new RDialog(mContext);
        View openGpsView = LayoutInflater.from(this).inflate(R.layout.dialog_open_location, null);
        TextView tvCancel = openGpsView.findViewById(R.id.tv_cancel);
        TextView tvSure = openGpsView.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent locationIntent = new Intent();
                locationIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(locationIntent, 100);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(openGpsView);
        dialog.show();
    }

    /**
     * Handles every tap on the screen. Most BLE actions first check mBean's state and stop with a
     * toast when it is "0". The oral-tracking, refresh and connect cases start device exchanges
     * whose replies arrive in BleReceiver; the other cases switch tabs or open screens with the
     * slot's ids and names.
     */
    @OnClick({R.id.ll_my_title, R.id.ll_official_title, R.id.iv_return,
            R.id.tv_refresh, R.id.rl_my_study_one, R.id.rl_my_study_two,
            R.id.rl_official_study_one, R.id.rl_official_study_two,
            R.id.iv_my_study_situation_one, R.id.iv_my_study_situation_two,
            R.id.iv_official_study_situation_one, R.id.iv_official_study_situation_two,
            R.id.tv_my_change_plan_one, R.id.tv_my_change_plan_two,
            R.id.tv_official_change_plan_one, R.id.tv_official_change_plan_two,

            R.id.iv_my_oral_tracking_one, R.id.iv_my_oral_tracking_two,
            R.id.iv_official_oral_tracking_one, R.id.iv_official_oral_tracking_two,

            R.id.tv_ble_connect})
    public void onClick(View view) {
        switch (view.getId()) {
            // Oral tracking for personal plan one. Storage permission is requested first, because
            // the recording is later written to sound.wav and read back from it.
            case R.id.iv_my_oral_tracking_one://我的，口语跟读，系列1
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                PermissionsUtils.requestReadAndWriteExternalStorage(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取读写权限");
                    }

                    @Override
                    public void onRequestLater() {
                        LoadingDialog.getInstance(mContext).show();
                        // Resets the shared transfer state so an offset left from an earlier
                        // transfer is not reused. It also marks this as a sound run, so the
                        // version reply leads to 04 01.
                        x = 0;
                        isSend03 = false;
                        mIsSendSound = true;
                        mSoundFileType = "MySoundOne";//“MySoundOne”,“MySoundTwo”,“OfficialSoundOne”,“OfficialSoundTwo”
                        mSoundType = "2";
                        // Book id as eight hex digits for the 04 01 frame, for example "300"
                        // becomes "12c" and then "0000012c". The parse needs the slot to hold a
                        // book, so the plan bean must already be loaded.
                        mBookId = Integer.toHexString(Integer.valueOf(mMyPlanBean.getData().getStudyPlanBook1().getBookId()));
                        while (mBookId.length() < 8) {
                            mBookId = "0" + mBookId;
                        }
                        // Starts with the same 02 09 01 frame as a sync. The device's 02 09 reply
                        // leads to the version request, and the version reply leads to 04 01.
                        String s = CheckUtil.XORCheck("a55a0004020901");
                        byte[] b = MyByteUtils.hexToByteArray(s);
                        if (MainActivity.getBleService().sendData(b)) {
                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                        } else {
                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
                break;
            // Same as slot one, for personal plan two with sound type "2".
            case R.id.iv_my_oral_tracking_two://我的，口语跟读，系列2
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                PermissionsUtils.requestReadAndWriteExternalStorage(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取读写权限");
                    }

                    @Override
                    public void onRequestLater() {
                        LoadingDialog.getInstance(mContext).show();
                        x = 0;
                        isSend03 = false;
                        mIsSendSound = true;
                        mSoundFileType = "MySoundTwo";//“MySoundOne”,“MySoundTwo”,“OfficialSoundOne”,“OfficialSoundTwo”
                        mSoundType = "2";
                        mBookId = Integer.toHexString(Integer.valueOf(mMyPlanBean.getData().getStudyPlanBook2().getBookId()));
                        while (mBookId.length() < 8) {
                            mBookId = "0" + mBookId;
                        }
                        String s = CheckUtil.XORCheck("a55a0004020901");
                        byte[] b = MyByteUtils.hexToByteArray(s);
                        if (MainActivity.getBleService().sendData(b)) {
                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                        } else {
                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
                break;
            // Official plan one: the same steps, but sound type "1", which gives type byte 00 in
            // the 04 01 frame.
            case R.id.iv_official_oral_tracking_one://官方，口语跟读，系列1
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                PermissionsUtils.requestReadAndWriteExternalStorage(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取读写权限");
                    }

                    @Override
                    public void onRequestLater() {
                        LoadingDialog.getInstance(mContext).show();
                        x = 0;
                        isSend03 = false;
                        mIsSendSound = true;
                        mSoundFileType = "OfficialSoundOne";//“MySoundOne”,“MySoundTwo”,“OfficialSoundOne”,“OfficialSoundTwo”
                        mSoundType = "1";
                        mBookId = Integer.toHexString(Integer.valueOf(mOfficialPlanBean.getData().getStudyPlanBook1().getBookId()));
                        while (mBookId.length() < 8) {
                            mBookId = "0" + mBookId;
                        }
                        String s = CheckUtil.XORCheck("a55a0004020901");
                        byte[] b = MyByteUtils.hexToByteArray(s);
                        if (MainActivity.getBleService().sendData(b)) {
                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                        } else {
                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
                break;
            // Official plan two, with sound type "1".
            case R.id.iv_official_oral_tracking_two://官方，口语跟读，系列2
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                PermissionsUtils.requestReadAndWriteExternalStorage(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取读写权限");
                    }

                    @Override
                    public void onRequestLater() {
                        LoadingDialog.getInstance(mContext).show();
                        x = 0;
                        isSend03 = false;
                        mIsSendSound = true;
                        mSoundFileType = "OfficialSoundTwo";//“MySoundOne”,“MySoundTwo”,“OfficialSoundOne”,“OfficialSoundTwo”
                        mSoundType = "1";
                        mBookId = Integer.toHexString(Integer.valueOf(mOfficialPlanBean.getData().getStudyPlanBook2().getBookId()));
                        while (mBookId.length() < 8) {
                            mBookId = "0" + mBookId;
                        }
                        String s = CheckUtil.XORCheck("a55a0004020901");
                        byte[] b = MyByteUtils.hexToByteArray(s);
                        if (MainActivity.getBleService().sendData(b)) {
                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                        } else {
                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
                break;
            // Opens the study-situation screen with the server's decimal book id (not the hex
            // form) and type "2" for a personal book.
            case R.id.iv_my_study_situation_one://我的学习情况查看 系列1
                Intent intentMyOne = new Intent(this, StudySituationActivity.class);
                intentMyOne.putExtra("type", "2");//1:官方；2：我的
                intentMyOne.putExtra("bookId", mMyPlanBean.getData().getStudyPlanBook1().getBookId());
                intentMyOne.putExtra("cardId", mBean.getCardId());
                intentMyOne.putExtra("bookName", mMyPlanBean.getData().getStudyPlanBook1().getName());
                startActivity(intentMyOne);
                break;
            case R.id.iv_my_study_situation_two://我的 学习情况查看 系列2
                Intent intentMyTwo = new Intent(this, StudySituationActivity.class);
                intentMyTwo.putExtra("type", "2");//1:官方；2：我的
                intentMyTwo.putExtra("bookId", mMyPlanBean.getData().getStudyPlanBook2().getBookId());
                intentMyTwo.putExtra("cardId", mBean.getCardId());
                intentMyTwo.putExtra("bookName", mMyPlanBean.getData().getStudyPlanBook2().getName());
                startActivity(intentMyTwo);
                break;
            // The same for official books, with type "1".
            case R.id.iv_official_study_situation_one://官方的 学习情况查看 系列1
                Intent intentOfficialOne = new Intent(this, StudySituationActivity.class);
                intentOfficialOne.putExtra("type", "1");//1:官方；2：我的
                intentOfficialOne.putExtra("bookId", mOfficialPlanBean.getData().getStudyPlanBook1().getBookId());
                intentOfficialOne.putExtra("cardId", mBean.getCardId());
                intentOfficialOne.putExtra("bookName", mOfficialPlanBean.getData().getStudyPlanBook1().getName());
                startActivity(intentOfficialOne);
                break;
            case R.id.iv_official_study_situation_two://官方的 学习情况查看 系列2
                Intent intentOfficialTwo = new Intent(this, StudySituationActivity.class);
                intentOfficialTwo.putExtra("type", "1");//1:官方；2：我的
                intentOfficialTwo.putExtra("bookId", mOfficialPlanBean.getData().getStudyPlanBook2().getBookId());
                intentOfficialTwo.putExtra("cardId", mBean.getCardId());
                intentOfficialTwo.putExtra("bookName", mOfficialPlanBean.getData().getStudyPlanBook2().getName());
                startActivity(intentOfficialTwo);
                break;
            // Shows the personal tab and highlights its title and underline.
            case R.id.ll_my_title://我的学习系列
                llOfficial.setVisibility(View.GONE);
                llMy.setVisibility(View.VISIBLE);
                tvOfficialTitle.setTextColor(Color.parseColor("#666666"));
                viewOfficialTitle.setVisibility(View.GONE);
                tvMyTitle.setTextColor(Color.parseColor("#3CC5EF"));
                viewMyTitle.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_official_title://官方系列
                llOfficial.setVisibility(View.VISIBLE);
                llMy.setVisibility(View.GONE);
                tvOfficialTitle.setTextColor(Color.parseColor("#3CC5EF"));
                viewOfficialTitle.setVisibility(View.VISIBLE);
                tvMyTitle.setTextColor(Color.parseColor("#666666"));
                viewMyTitle.setVisibility(View.GONE);

                break;
            case R.id.iv_return:
                finish();
                break;
            // Opens the personal word screen for plan "1". Type "1" is passed for both slots.
            case R.id.rl_my_study_one://我的学习 系列1
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                Intent intentMyCard = new Intent(this, MyWordActivity.class);
                intentMyCard.putExtra("type", "1");
                intentMyCard.putExtra("planNo", "1");
                startActivity(intentMyCard);
                break;
            case R.id.rl_my_study_two://我的学习 系列2
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                Intent intentMyCard2 = new Intent(this, MyWordActivity.class);
                intentMyCard2.putExtra("type", "1");
                intentMyCard2.putExtra("planNo", "2");
                startActivity(intentMyCard2);
                break;
            // Opens the official word screen for plan "1".
            case R.id.rl_official_study_one:
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                Intent intent = new Intent(this, OfficialWordActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("planNo", "1");
                startActivity(intent);
                break;
            case R.id.rl_official_study_two:
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                Intent intentOfficialCard2 = new Intent(this, OfficialWordActivity.class);
                intentOfficialCard2.putExtra("type", "1");
                intentOfficialCard2.putExtra("planNo", "2");
                startActivity(intentOfficialCard2);
                break;
            // Copies the slot's book into a WordBookListBean.DataBean for the change-plan screen.
            // Integer.valueOf needs the slot to hold a numeric book id, and isModify is passed as
            // a string.
            case R.id.tv_my_change_plan_one://我的的 改变学习计划和改变单词本(1)
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                WordBookListBean.DataBean bean = new WordBookListBean.DataBean();
                bean.setId(Integer.valueOf(mMyPlanBean.getData().getStudyPlanBook1().getBookId()));
                bean.setName(mMyPlanBean.getData().getStudyPlanBook1().getName());
                bean.setPicUrl(mMyPlanBean.getData().getStudyPlanBook1().getPicUrl());
                bean.setWordNum(mMyPlanBean.getData().getStudyPlanBook1().getWordNum());//单词总量
                bean.setLearnedWordNum(mMyPlanBean.getData().getStudyPlanBook1().getLearnedWordNum());
                bean.setCardId(mBean.getCardId());//卡片的id
                Intent changePlanIntent = new Intent(this, ChangePlanActivity.class);
                changePlanIntent.putExtra("bean", bean);
                changePlanIntent.putExtra("type", "2");//1：官方；2：我的
                changePlanIntent.putExtra("planNo", "1");
                changePlanIntent.putExtra("isModify", String.valueOf(mMyPlanBean.getData().getStudyPlanBook1().getIsModify()));
                startActivity(changePlanIntent);
                break;
            case R.id.tv_my_change_plan_two://我的的 改变学习计划和改变单词本(2)
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                WordBookListBean.DataBean bean2 = new WordBookListBean.DataBean();
                bean2.setId(Integer.valueOf(mMyPlanBean.getData().getStudyPlanBook2().getBookId()));
                bean2.setName(mMyPlanBean.getData().getStudyPlanBook2().getName());
                bean2.setPicUrl(mMyPlanBean.getData().getStudyPlanBook2().getPicUrl());
                bean2.setWordNum(mMyPlanBean.getData().getStudyPlanBook2().getWordNum());//单词总量
                bean2.setLearnedWordNum(mMyPlanBean.getData().getStudyPlanBook2().getLearnedWordNum());
                bean2.setCardId(mBean.getCardId());//卡片的id
                Intent changePlanIntent2 = new Intent(this, ChangePlanActivity.class);
                changePlanIntent2.putExtra("bean", bean2);
                changePlanIntent2.putExtra("type", "2");//1：官方；2：我的
                changePlanIntent2.putExtra("planNo", "2");
                changePlanIntent2.putExtra("isModify", String.valueOf(mMyPlanBean.getData().getStudyPlanBook2().getIsModify()));
                startActivity(changePlanIntent2);
                break;
            // The same for the official series, with type "1".
            case R.id.tv_official_change_plan_one://官方的的 改变学习计划和改变单词本(1)
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                WordBookListBean.DataBean officialBean = new WordBookListBean.DataBean();
                officialBean.setId(Integer.valueOf(mOfficialPlanBean.getData().getStudyPlanBook1().getBookId()));
                officialBean.setName(mOfficialPlanBean.getData().getStudyPlanBook1().getName());
                officialBean.setPicUrl(mOfficialPlanBean.getData().getStudyPlanBook1().getPicUrl());
                officialBean.setWordNum(mOfficialPlanBean.getData().getStudyPlanBook1().getWordNum());//单词总量
                officialBean.setLearnedWordNum(mOfficialPlanBean.getData().getStudyPlanBook1().getLearnedWordNum());
                officialBean.setCardId(mBean.getCardId());//卡片的id
                Intent changeIntent = new Intent(this, ChangePlanActivity.class);
                changeIntent.putExtra("bean", officialBean);
                changeIntent.putExtra("type", "1");//1：官方；2：我的
                changeIntent.putExtra("planNo", "1");
                changeIntent.putExtra("isModify", String.valueOf(mOfficialPlanBean.getData().getStudyPlanBook1().getIsModify()));
                startActivity(changeIntent);
                break;
            case R.id.tv_official_change_plan_two://官方的的 改变学习计划和改变单词本(2)
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                WordBookListBean.DataBean officialBean2 = new WordBookListBean.DataBean();
                officialBean2.setId(Integer.valueOf(mOfficialPlanBean.getData().getStudyPlanBook2().getBookId()));
                officialBean2.setName(mOfficialPlanBean.getData().getStudyPlanBook2().getName());
                officialBean2.setPicUrl(mOfficialPlanBean.getData().getStudyPlanBook2().getPicUrl());
                officialBean2.setWordNum(mOfficialPlanBean.getData().getStudyPlanBook2().getWordNum());//单词总量
                officialBean2.setLearnedWordNum(mOfficialPlanBean.getData().getStudyPlanBook2().getLearnedWordNum());
                officialBean2.setCardId(mBean.getCardId());//卡片的id
                Intent changeIntent2 = new Intent(this, ChangePlanActivity.class);
                changeIntent2.putExtra("bean", officialBean2);
                changeIntent2.putExtra("type", "1");//1：官方；2：我的
                changeIntent2.putExtra("planNo", "2");
                changeIntent2.putExtra("isModify", String.valueOf(mOfficialPlanBean.getData().getStudyPlanBook2().getIsModify()));
                startActivity(changeIntent2);
                break;
            // With state "0", refresh only restores the disconnected layout, sets mIsSend again
            // and reports state "0" to the server.
            case R.id.tv_refresh://刷新
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    tvDisconnectTitle.setVisibility(View.VISIBLE);
                    tvBleConnect.setVisibility(View.VISIBLE);
                    tvRefresh.setVisibility(View.GONE);
                    tvTitle.setGravity(Gravity.RIGHT);
                    mIsSend = true;
                    mBean.setState("0");
                    changeCardState("0");
                    return;
                }
                LoadingDialog.getInstance(mContext).show();
                // A refresh is a full sync, not a sound run, so the version reply leads to the
                // time frame.
                mIsSendSound = false;
                // The 500 ms delay runs on the main looper before 02 09 01 is sent. A failed write
                // shows a toast and closes the dialog.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String s = CheckUtil.XORCheck("a55a0004020901");
                        byte[] b = MyByteUtils.hexToByteArray(s);
                        if (MainActivity.getBleService().sendData(b)) {
                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                        } else {
                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                            showToast("蓝牙数据发送失败");
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                }, 500);

                break;
            // Connect. The location dialog is shown instead when isOpenLocation() returns true,
            // and the adapter must be on. Then mIsDisconnect is set and the scan starts. After
            // 5000 ms, if the scan dialog is still showing, no matching card has connected, so it
            // is dismissed (which stops the scan) and the failure dialog is shown.
            case R.id.tv_ble_connect:
                if (isOpenLocation()) {
                    openLoactionDialog();
                    return;
                }
                if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
                    showToast("请开启手机蓝牙");
                    return;
                }
                mIsDisconnect = true;
                bleConnectDialog();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBleConnectDialog.isShowing()) {
                            mBleConnectDialog.dismiss();
                            showToast("未扫描到蓝牙");
                            bleConnectFailDialog();
                        }
                    }
                }, 5000L);
                break;
        }
    }

    /**
     * Takes result.overall from the engine's JSON and uploads it with the recording. A result
     * without that object uploads nothing, and a missing overall only prints the JSONException.
     */
    @Override
    public void onResult(JSONObject resultJson) {
        Log.e("LuYin", "onResult: " + resultJson.toString());
        if (resultJson.has("result")) {
            JSONObject resultObject = resultJson.optJSONObject("result");
            if (null != resultObject) {
                try {
                    int overall = resultObject.getInt("overall");
                    Log.e("LuYin", "overall: " + overall);

                    uploadRecordAndScore(String.valueOf(overall));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //上传录音和评分
    private void uploadRecordAndScore(String score) {
        // Sends the recording and its score for the current word. The whole sound.wav is read and
        // hex-encoded into recordFile, so that field has two characters per byte of the file.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        File mFile = new File(mPath + "sound.wav");
        byte[] b = FileHandlerClass.readFile(mFile);
        String s = MyByteUtils.bytesToHex(b);

            PostUploadRecordAndScoreBean uploadRecordAndScoreBean = new PostUploadRecordAndScoreBean();
            uploadRecordAndScoreBean.setCardId(mBean.getCardId());
            // mBookId still holds this book's eight-digit hex id from the sound tap. Radix 16
            // turns "0000012c" back into "300".
            uploadRecordAndScoreBean.setBookId(String.valueOf(Integer.parseInt(mBookId,16)));
            uploadRecordAndScoreBean.setType(mSoundType);  //录音评测的类型
            uploadRecordAndScoreBean.setWord(mWordName.substring(0,mWordName.length()-4));
            uploadRecordAndScoreBean.setScore(score);
            uploadRecordAndScoreBean.setRecordFile(s);


            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            String toJson = new Gson().toJson(uploadRecordAndScoreBean);
            Log.i("OkHttp", "uploadrecordandscore=====>" + mWordName.substring(0,mWordName.length()-4));
            Log.i("OkHttp", "uploadrecordandscore=====>" + toJson);
            RequestBody requestBody = RequestBody.create(mediaType, toJson);

            String url = "https://api.wordcard.example/wordcard/api/book/uploadrecordandscore";

            Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("OkHttp", "uploadrecordandscore=====>请求失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every outcome cancels the per-second 02 0b timer that was started
                            // when the recording arrived.
                            if (timer != null){
                                timer.cancel();
                            }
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
                public void onResponse(Call call, Response response) throws IOException {
                    final String json = response.body().string();
                    Log.i("OkHttp", "uploadrecordandscore=====>请求成功：" + json);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                // A non-200 code ends the run here without sending any device
                                // frame, and the dialog closes.
                                if (!code.equals("200")) {
                                    Log.i("OkHttp", "code======" + code);
                                    if (timer != null){
                                        timer.cancel();
                                    }
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    return;
                                }

                                if (timer != null){
                                    timer.cancel();
                                }
                                Log.i("蓝牙","mSoundAllNum====="+mSoundAllNum);
                                // mSoundAllNum comes from the last 04 01 reply. Above 0, the same
                                // 04 01 request is sent again for the next recording, for a
                                // personal book 300 "a55a0008 04 01 01 0000012c" plus the check.
                                // At 0, setGetBleStudyPlanInitial("2") sends 02 07 01, and the
                                // reply opens oral tracking.
                                if (mSoundAllNum > 0){//还有录音时 通过蓝牙通知设备继续
                                    String checksum = CheckUtil.XORCheck("a55a0008" +"0401" + (mSoundType.equals("1") ? "00":"01") + mBookId);
                                    byte[] data = MyByteUtils.hexToByteArray(checksum);
                                    boolean b = MainActivity.getBleService().sendData(data);
                                    if (b){
                                        Log.i("蓝牙","蓝牙数据发送成功===="+checksum);
                                    }else {
                                        Log.i("蓝牙","蓝牙数据发送失败====="+checksum);
                                    }
                                }else {
                                    setGetBleStudyPlanInitial("2");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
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
     * Cancels the timer. On a non-zero engine code the recording is still uploaded, with score
     * "a", so the device run continues as it does after a scored result.
     */
    @Override
    public void onEnd(ResultBody resultBody) {
        if (timer != null){
            timer.cancel();
        }

        int code = resultBody.getCode();
        Log.e("LuYin", "onEnd:[" + code + "]" + "  message: " + resultBody.getMessage());
        Gson gson = new Gson();
        Log.e("LuYin", "onEnd:[" + code + "]" + "  resultBody: " + gson.toJson(resultBody));
        Log.e("LuYin", "onEnd:[" + code + "]" + "  resultBody: " + resultBody.toString());
        if(0!=code) {
            uploadRecordAndScore("a");
        }
    }

    /**
     * Cancels the engine on the UI thread; no upload is made from here.
     */
    @Override
    public void onFrontVadTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSingEngine != null) {
                    mSingEngine.cancel();
                }
            }
        });
    }

    //获取固件版本
    private void getVersionInfo() {
        // Asks the server for the firmware version of the fixed product id and posts that version
        // through EventBus as an EventMessage. The device's own version is stored in prefs just
        // before this call. On success the loading dialog is left as it is.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        PostVersionBean postVersionBean = new PostVersionBean();
        postVersionBean.setProductId("wordcard_firmware");

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String toJson = new Gson().toJson(postVersionBean);
        Log.i("OkHttp", "getversioninfo=====>" + toJson);
        RequestBody requestBody = RequestBody.create(mediaType, toJson);

        String url = "https://api.wordcard.example/wordcard/api/card/getversioninfo";

        Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getversioninfo=====>请求失败");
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
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "getversioninfo=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }

                            VersionBean versionBean = new Gson().fromJson(json,VersionBean.class);
                            if (versionBean!= null){
                                EventBus.getDefault().post(EventMessage.getInstance(versionBean.getData().getVersion()));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                });
            }
        });

    }



    //用户选择的自定义目录与智能单词卡同步生词
    private void myBookSyntoCard(String myBookId) {

        // Tells the server that a personal book was written to the card, by card id and decimal
        // book id. Only errors are handled: a 200 response changes nothing here, and the BLE flow
        // does not wait for it.
        PostSyntoCardBean postSyntoCardBean = new PostSyntoCardBean();
        postSyntoCardBean.setCardId(mBean.getCardId());
        postSyntoCardBean.setMyBookId(myBookId);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String toJson = new Gson().toJson(postSyntoCardBean);
        Log.i("OkHttp", "mybooksyntocard=====>" + toJson);
        RequestBody requestBody = RequestBody.create(mediaType, toJson);

        String url = "https://api.wordcard.example/wordcard/api/book/mybooksyntocard";

        Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "mybooksyntocard=====>请求失败");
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
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "mybooksyntocard=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                });
            }
        });
    }






    //获取变化的自定义生词本
    private void getChangeMyBookInfo() {

        // Loads the personal book info that a later sync uploads, then chains to
        // getStudyPlan("1"). The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            LoadingDialog.getInstance(this).show();
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();

        PostChangeMyBookInfoBean postChangeMyBookInfoBean = new PostChangeMyBookInfoBean();
        postChangeMyBookInfoBean.setCardId(mBean.getCardId());

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String toJson = new Gson().toJson(postChangeMyBookInfoBean);
        Log.i("OkHttp", "getchangedmybookinfo=====>" + toJson);
        RequestBody requestBody = RequestBody.create(mediaType, toJson);

        String url = "https://api.wordcard.example/wordcard/api/book/getchangedmybookinfo";

        Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getchangedmybookinfo=====>请求失败");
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
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "getchangedmybookinfo=====>请求成功：" + json);
                // Unlike the other requests, the JSON is parsed here on the network thread; only
                // the view work and the bean assignment are posted to the UI thread.
                try {

                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Code 500102 posts an empty EventMessage and stops. mMyBookInfoBean keeps its
                    // last value, and this call does not reload the plan lists.
                    if (code.equals("500102")) { //通过EventBus发送空消息
                        EventBus.getDefault().post(EventMessage.getInstance(""));
                        return;
                    }
                    // On any other non-200 code the loading dialog shown at the start is closed
                    // and the server's msg shown; a JSONException closes it too.
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(msg);
                            }
                        });
                        return;
                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Assigned on the UI thread, where the receiver's
                                            // handlers also run, so the handlers read a bean that
                                            // is either old or fully parsed.
                                            mMyBookInfoBean = new Gson().fromJson(json, GetChangeMyBookInfoBean.class);

                                            getStudyPlan("1");
                                        }
                                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            showToast("服务器出错");
                        }
                    });
                }
            }
        });



    }


    /**
     * Shown when the device answers the 02 07 frame after a run that ended with mFinishType "1".
     */
    private void failDialog() {
        RDialog dialog = new RDialog(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_text_content,null);
        LinearLayout dialogLinearLayout = mView.findViewById(R.id.ll);
        TextView title_tv = mView.findViewById(R.id.iv_title);
        TextView content_tv = mView.findViewById(R.id.tv_content);
        dialogLinearLayout.setVisibility(View.GONE);
        title_tv.setText("数据同步失败");
        content_tv.setText("请确认手机和设备的连接正常然后重新尝试。");
        dialog.setContentView(mView);
        dialog.show();
    }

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
        // The flags tell which plan's files were just downloaded. Its hex id is turned back into
        // decimal, for example "12c" becomes "300". With no flag set, the body carries no book id.
        if (mIsOfficialPlanOneData) {
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mOfficialPlanOneBookId, 16)));
        } else if (mIsOfficialPlanTwoData) {
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mOfficialPlanTwoBookId, 16)));
        } else if (mIsMyPlanOneData) {
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mMyPlanOneBookId, 16)));
        } else if (mIsMyPlanTwoData) {
            postUpdateWordStateBean.setBookId(String.valueOf(Integer.parseInt(mMyPlanTwoBookId, 16)));
        }
        // Type "1" is for an official plan and "2" for a personal one, as chosen by the 06 04
        // handler.
        postUpdateWordStateBean.setType(type);
        postUpdateWordStateBean.setCardId(mBean.getCardId());
        // Both chunk lists are sent as received: the 05 file as hexStringList and the 06 file as
        // hexStringListCopy.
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
                        if (!checkConnectNetwork(mContext)) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                Log.i("OkHttp", "updatewordstate=====>请求成功：" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String code = "";
                        String msg = "";
                        try {
                            JSONObject json = new JSONObject(result);
                            code = json.getString("code");
                            msg = json.getString("msg");
                            // On 200 the flow moves to the next plan that has a book id, in the
                            // order official one, official two, personal one, personal two. The
                            // type byte is "00" for official and "01" for personal. After personal
                            // plan two there is no next plan.
                            if (code.equals("200")) {
                                String bookId = "";
                                String type = "";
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

                                // Before the next 05 01 request the chunk lists, the offset and
                                // isSend03 are cleared, so data from the finished plan cannot mix
                                // in. The id is padded to eight hex digits, so "12c" becomes
                                // "0000012c".
                                if (!TextUtils.isEmpty(bookId)) {
                                    if (mHexList.size() > 0) {
                                        mHexList.clear();
                                    }
                                    if (mHexListCopy.size() > 0) {
                                        mHexListCopy.clear();
                                    }
                                    x = 0;
                                    isSend03 = false;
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
                                    // No next plan: the run ends with 02 07 01 and mFinishType
                                    // "0", so the device's reply shows the done toast and reloads
                                    // the book info.
                                    setGetBleStudyPlanInitial("");
                                }
                            } else {
                                // A non-200 code shows the server's msg and sends no further
                                // frame.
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
     * Ends a run. It clears the offset and all four hex plan ids (the next getStudyPlan sets them
     * again) and sets mFinishType. From a device frame longer than 14 hex characters it takes
     * character 13, the low digit of the result byte, so result 01 gives "1" and 00 gives "0". A
     * short argument such as "2" is used as it is, and "" leaves "0". Type "1" sends 02 07 00; any
     * other value sends 02 07 01.
     */
    private void setGetBleStudyPlanInitial(String hex) {
        x = 0;
        mOfficialPlanOneBookId = "";
        mOfficialPlanTwoBookId = "";
        mMyPlanOneBookId = "";
        mMyPlanTwoBookId = "";
        mFinishType = "0";
        if (!TextUtils.isEmpty(hex)) {
            if (hex.length() > 14) {
                mFinishType = hex.substring(13, 14);
            } else {
                mFinishType = hex;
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

    /**
     * Unregisters the receiver registered in initView. The null check and the reset keep this to a
     * single unregister.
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
     * Runs on every return to the screen. It clears the hex plan ids and, with a network, reloads
     * the book info and then both plan lists. A run started before that reload finishes sees no
     * plan ids, so it skips the plan downloads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mOfficialPlanOneBookId = "";
        mOfficialPlanTwoBookId = "";
        mMyPlanOneBookId = "";
        mMyPlanTwoBookId = "";
        boolean connectNetwork = checkConnectNetwork(mContext);
        if (connectNetwork) {
            getChangeMyBookInfo();
        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    /**
     * Copies length bytes starting at off. System.arraycopy throws if off + length passes the end
     * of b or if length is negative. The upload handlers pass x and the smaller of 480 and the
     * bytes left.
     */
    public byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    /**
     * Builds the 44-byte RIFF/WAVE header for mono 16-bit PCM at 8000 Hz. filesize goes into the
     * RIFF size field and datasize into the data size field, and the caller passes datasize + 36.
     * Each size field takes the first four bytes of MyByteUtils.longToBytes, so the byte order is
     * the one that method produces.
     */
    public static byte[] createRecordHead(long filesize, long datasize) {
        byte[] data = new byte[44];
        long longSizeWithout = datasize;
        data[0] = 'R';
        data[1] = 'I';
        data[2] = 'F';
        data[3] = 'F';
        // For a 16000-byte recording the caller passes 16036 here.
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
     * Reports the card's link state to the server: "1" after services are discovered and "0" on
     * disconnect or on a refresh tap while disconnected. The response is only logged. A failed
     * request closes any loading dialog and may show the network toast.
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
                final String result = response.body().string();
                Log.i("OkHttp", "changecardstate=====>请求成功：" + result);
                String code = "";
                try {
                    JSONObject json = new JSONObject(result);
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

    /**
     * After the location settings screen (request 100), the scan goes ahead only when
     * isOpenLocation() now returns false. It uses the same Bluetooth check and 5-second timeout as
     * the connect tap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //去设置打开GPS的返回页面
        if (requestCode == 100 && !isOpenLocation()) {
            if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
                showToast("请开启手机蓝牙");
                return;
            }
            mIsDisconnect = true;
            bleConnectDialog();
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

    /**
     * The remaining engine callbacks are not used by this screen.
     */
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

    /**
     * 蓝牙回调广播接收器
     */
    private class BleReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread for each broadcast. Broadcasts that arrive while another
         * activity is on top are dropped, so this screen never acts on them, data frames included.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //判断是不是栈顶Activity
            if (TextUtils.isEmpty(action) || !isTopActivity(getTopTask(),getPackageName(),getLocalClassName())){
                return;
            }
            switch (action) {
                //连接成功
                case "com.rx.ble.ACTION_GATT_CONNECTED":
                    // Only marks the link; a run waits until services are discovered.
                    mIsSendGattData = true;
                    break;
                case "com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED":
                    // The services-discovered branch acts only after a GATT connected broadcast
                    // that no connect failure has since cancelled.
                    if (mIsSendGattData){
                        if (checkConnectNetwork(mContext)){
                            changeCardState("1");
                        }else {
                            showToast("网络连接失败，请稍后重试");
                        }
                        if (mBleConnectDialog.isShowing()) {
                            mBleConnectDialog.dismiss();
                        }
                        tvDisconnectTitle.setVisibility(View.GONE);
                        tvBleConnect.setVisibility(View.GONE);
                        tvRefresh.setVisibility(View.VISIBLE);
                        tvTitle.setGravity(Gravity.CENTER);
                        mBean.setState("1");
                        // Only the first discovery after a disconnect starts a run. The device
                        // address and card id are saved, the scan is stopped, and 02 09 01 is
                        // sent.
                        if (mIsSend) {
                            LoadingDialog.setInstance(null);
                            LoadingDialog.getInstance(mContext).show();
                            stopBleScan();
                            mIsSend = false;
                            mIsSendSound = false;
                            PrefsHelper.setBleAddress(mBean.getDevId());
                            PrefsHelper.setCardId(mBean.getCardId());
                            String hex = "a55a0004020901";
                            String xorCheck = CheckUtil.XORCheck(hex);
                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck);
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
                    // A disconnect restores the connect controls, sets mIsSend again so the next
                    // connection starts a run, and reports state "0" when online.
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
                    // A failed connect clears the flag and closes the half-open link through the
                    // service.
                    mIsSendGattData = false;
                    MainActivity.getBleService().disconnect();
                    break;
                //接收数据
                case "com.rx.ble.ACTION_DATA_AVAILABLE":
                    // Frames are turned into hex strings, and every field below is found by hex
                    // character index, two characters per byte: 8-10 is the command, 10-12 the
                    // sub-command and 12-14 the result. Payload slices drop the last two
                    // characters. The command tests below are separate ifs, but a frame matches
                    // only the one for its command byte.
                    final byte[] receiveBytes = intent.getByteArrayExtra("com.rx.ble.EXTRA_DATA");
                    if (receiveBytes != null && receiveBytes.length != 0) {
                        String hexString = MyByteUtils.byteArrayToHexString(receiveBytes);
                        Log.i("蓝牙", "收到的数据：" + hexString);
                        //固件版本信息，下发时间
                        String cmd = hexString.substring(8, 10);
                        if (cmd.equals("01")) {
                            String sub = hexString.substring(10, 12);
                            if (sub.equals("01")) {
                                // The version bytes sit at characters 16-18 and 18-20; bytes 01
                                // and 0a give "1.10".
                                int major = Integer.parseInt(hexString.substring(16, 18), 16);//主版本号
                                int minor = Integer.parseInt(hexString.substring(18, 20), 16);//副版本号
                                String swVersion = major + "." + minor;
                                PrefsHelper.setSwVersion(swVersion);
                                getVersionInfo();
                                // A sound run asks for recordings: type byte 00 for sound type
                                // "1", 01 otherwise, followed by the eight-digit mBookId.
                                if (mIsSendSound) {
                                    String hex = "a55a00080401" + (mSoundType.equals("1") ? "00" : "01") + mBookId;
                                    String xorCheck = CheckUtil.XORCheck(hex);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck);
                                    }
                                } else {
                                    // Otherwise the phone's local time goes to the device: the
                                    // year as four hex digits and the other fields as two each.
                                    // For example hour 14 gives "0e", minute 5 gives "05" and
                                    // second 59 gives "3b". Calendar.MONTH counts from 0, hence
                                    // the + 1.
                                    Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);//年
                                    int month = calendar.get(Calendar.MONTH) + 1;//月
                                    int date = calendar.get(Calendar.DATE);//日
                                    int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
                                    int minute = calendar.get(Calendar.MINUTE);//分
                                    int second = calendar.get(Calendar.SECOND);//秒

                                    String yearHex = Integer.toHexString(year);
                                    while (yearHex.length() < 4) {
                                        yearHex = "0" + yearHex;
                                    }
                                    String monthHex = Integer.toHexString(month);
                                    while (monthHex.length() < 2) {
                                        monthHex = "0" + monthHex;
                                    }
                                    String dateHex = Integer.toHexString(date);
                                    while (dateHex.length() < 2) {
                                        dateHex = "0" + dateHex;
                                    }
                                    String hourHex = Integer.toHexString(hour);
                                    while (hourHex.length() < 2) {
                                        hourHex = "0" + hourHex;
                                    }
                                    String minuteHex = Integer.toHexString(minute);
                                    while (minuteHex.length() < 2) {
                                        minuteHex = "0" + minuteHex;
                                    }
                                    String secondHex = Integer.toHexString(second);
                                    while (secondHex.length() < 2) {
                                        secondHex = "0" + secondHex;
                                    }
                                    String time = yearHex + monthHex + dateHex + hourHex + minuteHex + secondHex;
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
                                    // Time accepted. If the personal book info has a book, the
                                    // upload for plan one (or else plan two) starts with a 03 01
                                    // header: the plan byte, the book id, file kind 01 for book
                                    // info, and the size. mMyBookInfoBean must already be loaded
                                    // here.
                                    if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId())) {
                                        //教材基本信息
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "1";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
                                        }
                                        // Plan 1, book 300 and a 1000-byte file give "a55a000c 03
                                        // 01 01 0000012c 01 000003e8" before the check is added.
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
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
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
                                        // No personal book: the download starts from the first
                                        // plan that has a hex id, official before personal, with
                                        // type byte 00 for official and 01 for personal. If there
                                        // is none, the run ends with this frame, whose result
                                        // digit 0 gives mFinishType "0".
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
                                            if (mHexList.size() > 0) {
                                                mHexList.clear();
                                            }

                                            if (mHexListCopy.size() > 0) {
                                                mHexListCopy.clear();
                                            }

                                            String bookId = BleBookId;
                                            while (bookId.length() < 8) {
                                                bookId = "0" + bookId;
                                            }
                                            String hex1 = "a55a00080501" + BleType + bookId;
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
                                    // Time refused: the frame's result digit becomes mFinishType,
                                    // so result 01 ends the run as failed.
                                    setGetBleStudyPlanInitial(hexString);
                                }
                            } else if (hexString.substring(10, 12).equals("07")) {
                                // Reply to the 02 07 end frame. For a failed run, a sound run only
                                // closes the dialog; otherwise the plans are reloaded, and that
                                // reload closes the dialog when it finishes.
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
                                    // Success: shows a toast, then reloads the book info and,
                                    // through it, both plan lists.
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
                                // Reply to 02 09 01, the frame every run starts with. Result 00
                                // asks for the version; any other result ends the run with that
                                // result.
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
                                    // Book-info upload (mSend03Type "1"). The sequence is header,
                                    // then reply 01, then 03 02, then reply 02, then one chunk per
                                    // reply, then 03 04, then reply 04. A result of 01 at
                                    // characters 12-14 ends the run whatever the sub-command is.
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
                                        // Sends the chunk at offset x. mIsFor stays true while 480
                                        // bytes or more remain, so the device's reply to each
                                        // chunk comes back here. The last chunk takes the
                                        // remainder and clears mIsFor. For 1000 bytes the chunks
                                        // are 480 at 0, 480 at 480 and 40 at 960, and the next
                                        // reply then falls through to 03 04.
                                        int lenNow = mSendDataLength;
                                        if (mMyBookInfo.length > mSendDataLength) {
                                            mIsFor = true;
                                        }
                                        if ((mMyBookInfo.length - x) < mSendDataLength) {
                                            mIsFor = false;
                                            lenNow = mMyBookInfo.length - x;
                                        }
                                        // An empty file sends no chunk and leaves x unchanged.
                                        if (mMyBookInfo.length != 0) {
                                            //分包发送文件数据
                                            byte[] chunk = subByte(mMyBookInfo, x, lenNow);
                                            String dataHexHead = Long.toHexString(chunk.length);
                                            String dataHex = MyByteUtils.byteArrayToHexString(chunk);
                                            while (dataHexHead.length() < 8) {
                                                dataHexHead = "0" + dataHexHead;
                                            }

                                            //数据帧长
                                            String hexFrameLength = Long.toHexString((chunk.length + 11));
                                            //偏移量
                                            String offset = Integer.toHexString(x);
                                            while (hexFrameLength.length() < 4) {
                                                hexFrameLength = "0" + hexFrameLength;
                                            }
                                            while (offset.length() < 8) {
                                                offset = "0" + offset;
                                            }
                                            // The length is the chunk size + 11 as four hex digits
                                            // (480 gives "01eb"), followed by 03 03, the offset
                                            // and the chunk size as eight hex digits each, and
                                            // then the bytes.
                                            String hex1 = "a55a" + hexFrameLength + "0303" + offset + dataHexHead + dataHex;
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙单词数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙单词数据发送失败=====" + xorCheck1);
                                            }

                                            // x moves by 480 even after a short last chunk; it is
                                            // reset before the next file.
                                            x = x + mSendDataLength;
                                        }
                                    } else if (hexString.substring(10, 12).equals("03")) {
                                        // With no chunk left, the next 03 reply is answered with
                                        // 03 04 to close the file.
                                        String hex1 = "a55a00030304";
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }

                                    } else if (hexString.substring(10, 12).equals("04")) {
                                        // Book info done: the mode switches to the chapter file of
                                        // the same plan, whose header goes out with file kind 02.
                                        Log.i("蓝牙", "蓝牙传输文件成功");
                                        x = 0;
                                        mSend03Type = "2";
                                        mIsFor = false;
                                        //成功后，下发章节信息
                                        if (mPlanNo.equals("1")) {
                                            mMyChapterInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getChapterInfo());
                                            mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                            while (mMyChapterInfoFileHex.length() < 8) {
                                                mMyChapterInfoFileHex = "0" + mMyChapterInfoFileHex;
                                            }
                                            mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                            while (mBookId.length() < 8) {
                                                mBookId = "0" + mBookId;
                                            }
                                            String hex1 = "a55a000c03010" + mPlanNo + mBookId + "02" + mMyChapterInfoFileHex;
                                            String xorCheck1 = CheckUtil.XORCheck(hex1);
                                            byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                            if (MainActivity.getBleService().sendData(byteArrays)) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                            }
                                        } else {
                                            mMyChapterInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getChapterInfo());
                                            mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                            while (mMyChapterInfoFileHex.length() < 8) {
                                                mMyChapterInfoFileHex = "0" + mMyChapterInfoFileHex;
                                            }
                                            mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                            while (mBookId.length() < 8) {
                                                mBookId = "0" + mBookId;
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
                                    // The chapter upload runs the same exchange on mMyChapterInfo.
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
                                            lenNow = mMyChapterInfo.length - x;
                                        }
                                        if (mMyChapterInfo.length != 0) {
                                            //分包发送文件数据
                                            byte[] chunk = subByte(mMyChapterInfo, x, lenNow);
                                            String dataHexHead = Long.toHexString(chunk.length);
                                            String dataHex = MyByteUtils.byteArrayToHexString(chunk);
                                            while (dataHexHead.length() < 8) {
                                                dataHexHead = "0" + dataHexHead;
                                            }
                                            //数据帧长
                                            String hexFrameLength = Long.toHexString((chunk.length + 11));
                                            //偏移量
                                            String offset = Long.toHexString(x);
                                            while (hexFrameLength.length() < 4) {
                                                hexFrameLength = "0" + hexFrameLength;
                                            }
                                            while (offset.length() < 8) {
                                                offset = "0" + offset;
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
                                        // Chapter done. mSend03Type goes back to "1" so that a
                                        // following plan starts with its book info.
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
                                            // updating the book and ending the sync.
                                            if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getLearnedRecord())) {
                                                mMyLearnedRecord = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getLearnedRecord());
                                                if (mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                                    while (mBookId.length() < 8) {
                                                        mBookId = "0" + mBookId;
                                                    }
                                                    String dataHexHead1 = Long.toHexString(mMyLearnedRecord.length);
                                                    while (dataHexHead1.length() < 8) {
                                                        dataHexHead1 = "0" + dataHexHead1;
                                                    }
                                                    // The 07 01 header carries 01, the book id and the
                                                    // record size. Book 300 with 96 bytes gives
                                                    // "a55a000c 07 01 01 0000012c 00000060".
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
                                                // No learned record for plan one: plan two's book
                                                // info follows if plan two has a book.
                                                if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId())) {
                                                    mPlanNo = "2";
                                                    mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                                    mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                                    while (mMyBookInfoFileHex.length() < 8) {
                                                        mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                                    }
                                                    mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                                    while (mBookId.length() < 8) {
                                                        mBookId = "0" + mBookId;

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
                                                    setGetBleStudyPlanInitial(hexString);
                                                }
                                            }
                                        } else {
                                            // Plan two's chapter is done. Its learned record
                                            // follows if it has one; otherwise the book is
                                            // reported and the run ends.
                                            mUpdateBookId = mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId();
                                            if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getLearnedRecord())) {
                                                mMyLearnedRecord = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getLearnedRecord());
                                                if (mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                                    mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                                    while (mBookId.length() < 8) {
                                                        mBookId = "0" + mBookId;
                                                    }
                                                    String dataHexHead1 = Long.toHexString(mMyLearnedRecord.length);
                                                    while (dataHexHead1.length() < 8) {
                                                        dataHexHead1 = "0" + dataHexHead1;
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
                            // Reply to 04 01. Result 01 ends the run. Otherwise the chunk list is
                            // cleared, the recording count is read from characters 14-22, and 04
                            // 02 is sent.
                            if (hexString.substring(10, 12).equals("01")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    if (mSoundHexList.size() > 0) {
                                        mSoundHexList.clear();
                                    }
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

                                // No recordings: the run ends with "2", so the 02 07 reply opens
                                // oral tracking.
                                if (mSoundAllNum == 0) {
                                    setGetBleStudyPlanInitial("2");
                                } else {
                                    // The word name is the hex text from character 16 up to the
                                    // last 10 characters, and the 8 characters before the final
                                    // byte give the file length. A length of 1000 requests 480
                                    // bytes at offset 0 and starts the loop with x = 480.
                                    mWordName = MyByteUtils.hexStr2Str(hexString.substring(16, (hexString.length() - 10)));
                                    mGetSoundFileLength = Long.parseLong(hexString.substring((hexString.length() - 10), (hexString.length() - 2)), 16);
                                    String dataHexHead;
                                    if (mGetSoundFileLength < mSendDataLength) {
                                        dataHexHead = Long.toHexString(mGetSoundFileLength);
                                    } else {
                                        dataHexHead = Integer.toHexString(mSendDataLength);
                                    }

                                    while (dataHexHead.length() < 8) {
                                        dataHexHead = "0" + dataHexHead;
                                    }

                                    String hex1 = "a55a000b0403" + "00000000" + dataHexHead;
                                    String xorCheck1 = CheckUtil.XORCheck(hex1);
                                    byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                    if (MainActivity.getBleService().sendData(byteArrays)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                    }

                                    // With 480 bytes or fewer one chunk covers the file, and
                                    // isSend03 keeps the false value the sound taps and the
                                    // previous file's last chunk left.
                                    if (mGetSoundFileLength > mSendDataLength) {
                                        x = mSendDataLength;
                                        isSend03 = true;
                                    }
                                }

                            } else if (hexString.substring(10, 12).equals("03")) {
                                if (hexString.substring(12, 14).equals("01")) {
                                    setGetBleStudyPlanInitial(hexString);
                                } else {
                                    // The same download loop as for 05 and 06: store the chunk,
                                    // then ask for the next one at offset x with the smaller of
                                    // the bytes left and 480. Once fewer than 480 bytes remain the
                                    // loop stops, and the data frame that arrives next is stored
                                    // and answered with 04 04.
                                    if (isSend03) {
                                        mSoundHexList.add(hexString.substring(14, hexString.length() - 2));

                                        String dataHexHead;
                                        if ((mGetSoundFileLength - x) > mSendDataLength) {
                                            dataHexHead = Integer.toHexString(mSendDataLength);
                                        } else {
                                            dataHexHead = Integer.toHexString((int) (mGetSoundFileLength - x));
                                        }

                                        String offset = Integer.toHexString(x);
                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
                                        }
                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = "0" + dataHexHead;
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
                                    // Recording complete. A timer sends 02 0b at once and then
                                    // every second until the upload or onEnd cancels it. The WAV
                                    // header goes in front of the first chunk, the file is saved
                                    // as sound.wav and scoring starts; the next step comes from
                                    // onResult or onEnd.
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

                                    // The RIFF size is the length + 36, so 16000 bytes give 16036.
                                    String wavHeadHex = MyByteUtils.byteArrayToHexString(createRecordHead(mGetSoundFileLength + 36, mGetSoundFileLength));
                                    mSoundHexList.set(0, wavHeadHex + mSoundHexList.get(0));
                                    FileHandlerClass.saveSoundFile(mSoundHexList, mPath, "sound.wav");
                                    start();
                                }
                            }
                        }

                        if (hexString.substring(8, 10).equals("05")) {
                            // For 05 01, result 01 means the device has a file for the requested
                            // plan, with its size at characters 14-22, and 05 02 asks for it. Any
                            // other result means no file, and the next plan is requested.
                            if (hexString.substring(10, 12).equals("01")) {
                                if (hexString.substring(12, 14).equals("01")) {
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
                                    // Picks the plan after the current flag in the order official
                                    // one, official two, personal one, personal two. After
                                    // personal plan two, or with no flag set, there is none.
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

                                    // The next plan's request starts with cleared lists and
                                    // offset, and the id padded to eight hex digits.
                                    if (!TextUtils.isEmpty(BleBookId)) {
                                        if (mHexList.size() > 0) {
                                            mHexList.clear();
                                        }

                                        if (mHexListCopy.size() > 0) {
                                            mHexListCopy.clear();
                                        }

                                        x = 0;
                                        isSend03 = false;

                                        while (BleBookId.length() < 8) {
                                            BleBookId = "0" + BleBookId;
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
                                        // No further plan: the run ends with this frame's result
                                        // digit, 0 for a 00 result, so it finishes as a success.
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
                                        dataHexHead = "0" + dataHexHead;
                                    }
                                    String hex1 = "a55a000b0503" + "00000000" + dataHexHead;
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
                                    // Same chunk loop as for 04, storing into mHexList and closing
                                    // with 05 04.
                                    if (isSend03) {
                                        mHexList.add(hexString.substring(14, hexString.length() - 2));

                                        String dataHexHead;
                                        if ((mGetStudyFileLength - x) > mSendDataLength) {
                                            dataHexHead = Integer.toHexString(mSendDataLength);
                                        } else {
                                            dataHexHead = Integer.toHexString((int) (mGetStudyFileLength - x));
                                        }

                                        String offset = Integer.toHexString(x);
                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
                                        }

                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = "0" + dataHexHead;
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
                                    // The 05 file is done. 06 01 asks for the same plan's second
                                    // file, using the plan id the flags point to.
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    x = 0;
                                    //根据当前计划选出书籍Id
                                    String BleBookId = "";
                                    String BleType = "00";
                                    // The flags are tested in turn, with later ones overriding.
                                    // The type byte ends as 01 only for personal plans, so
                                    // mIsOfficialPlanTwoData gives official two's id and type 00.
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
                                        BleBookId = "0" + BleBookId;
                                    }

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
                                // For 06 01, result 01 gives the second file's size, and 06 02
                                // asks for it.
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
                                    // has a book id, otherwise plan two; with neither the sync ends.
                                    if (!TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId())) {
                                        //教材基本信息
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "1";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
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
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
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
                                        dataHexHead = "0" + dataHexHead;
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
                                    // Same chunk loop, storing into mHexListCopy and closing with
                                    // 06 04.
                                    if (isSend03) {
                                        mHexListCopy.add(hexString.substring(14, hexString.length() - 2));

                                        String dataHexHead;
                                        if ((mGetStudyFileLength - x) > mSendDataLength) {
                                            dataHexHead = Integer.toHexString(mSendDataLength);
                                        } else {
                                            dataHexHead = Integer.toHexString((int) (mGetStudyFileLength - x));
                                        }

                                        String offset = Integer.toHexString(x);
                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
                                        }

                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = "0" + dataHexHead;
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
                                    // Both files received. They are uploaded with type "1" for an
                                    // official plan or "2" for a personal one, and
                                    // updateWordState's reply moves on to the next plan. With no
                                    // flag set the run ends.
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    x = 0;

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
                                        setGetBleStudyPlanInitial("");
                                    }
                                }
                            }
                        }

                        //生词本记录
                        if (hexString.substring(8, 10).equals("07")) {
                            // Reply to the learned-record header: 07 02 asks the device to take
                            // the data.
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
                                    if (mMyLearnedRecord.length > mSendDataLength) {
                                        mIsFor = true;
                                    }
                                    if ((mMyLearnedRecord.length - x) < mSendDataLength) {
                                        mIsFor = false;
                                        lenNow = mMyLearnedRecord.length - x;
                                    }
                                    if (mMyLearnedRecord.length != 0) {
                                        //分包发送已学记录
                                        byte[] chunk = subByte(mMyLearnedRecord, x, lenNow);
                                        String dataHexHead = Long.toHexString(chunk.length);

                                        String dataHex = MyByteUtils.byteArrayToHexString(chunk);

                                        while (dataHexHead.length() < 8) {
                                            dataHexHead = "0" + dataHexHead;
                                        }

                                        //数据帧长
                                        String hexFrameLength = Long.toHexString((chunk.length + 11));

                                        //偏移量
                                        String offset = Integer.toHexString(x);
                                        while (hexFrameLength.length() < 4) {
                                            hexFrameLength = "0" + hexFrameLength;
                                        }

                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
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
                                // This branch is reached only once mIsFor is false, so no chunk is
                                // left and 07 04 closes the record.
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
                                // The learned record is done. The book update is requested; after
                                // my plan one, my plan two's book info follows when it has a book,
                                // otherwise the plan-data download starts from the first plan that
                                // has a book id.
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
                                    // After plan one, plan two's uploads go first. The return
                                    // keeps the plan downloads from starting until those uploads
                                    // are done.
                                    if (mPlanNo.equals("1") && !TextUtils.isEmpty(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId())) {
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "2";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mMyBookInfoBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
                                        }
                                        String hex1 = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String xorCheck1 = CheckUtil.XORCheck(hex1);
                                        byte[] byteArrays = MyByteUtils.hexToByteArray(xorCheck1);
                                        if (MainActivity.getBleService().sendData(byteArrays)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + xorCheck1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + xorCheck1);
                                        }
                                        return;
                                    }

                                    // Starts the download as after the time frame, but the type
                                    // byte defaults to 01. Both personal plans therefore get 01
                                    // and the official plans 00.
                                    String BleBookId = "";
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
                                            BleBookId = "0" + BleBookId;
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
                                        // No plan has an id: the run ends with this frame's result
                                        // digit.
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
