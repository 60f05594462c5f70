/*
 * Shows the user's bound word-card devices as a swipeable carousel and runs a Bluetooth sync
 * between the phone, a REST backend and the device. getCardList fills mList and rebuilds
 * MyPagerAdapter. The scan button leads through ScanActivity to onActivityResult, which connects
 * to the chosen device. BleReceiver reacts to the service broadcasts: once services are found it
 * chains getChangeMyBookInfo, two getStudyPlan calls and a series of hex command frames, and each
 * frame is sent only after the device answers the one before. Shared fields such as x, mIsFor,
 * isSend03, mPlanNo and the four plan flags carry the transfer state between replies, so every
 * transfer resets them before it starts.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.activity.CardTypeActivity;
import com.rx.hanvon.wordcardproject.activity.MainActivity;
import com.rx.hanvon.wordcardproject.activity.ScanActivity;
import com.rx.hanvon.wordcardproject.base.BaseFragment;
import com.rx.hanvon.wordcardproject.bean.BindBleBean;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.GetChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.bean.GetStudyPlanBean;
import com.rx.hanvon.wordcardproject.bean.VersionBean;
import com.rx.hanvon.wordcardproject.bean.post.PostBindBleBean;
import com.rx.hanvon.wordcardproject.bean.post.PostCardIdBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeCardStateBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.bean.post.PostSyntoCardBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUnBindBleBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUpdateWordStateBean;
import com.rx.hanvon.wordcardproject.bean.post.PostVersionBean;
import com.rx.hanvon.wordcardproject.utils.AsciiUtils;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.DensityUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.event.EventMessage;
import com.rx.hanvon.wordcardproject.utils.permissions.PermissionsUtils;
import com.rx.hanvon.wordcardproject.utils.permissions.onRequestPermissionsListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Members not declared here, such as mContext, showToast, checkConnectNetwork, isDestroy and
 * isRealVisible, come from BaseFragment or its supertypes. Every network call builds its own
 * OkHttpClient, sends the token from MUtils.getToken() as a header and posts its UI work back to
 * the activity, because OkHttp runs callbacks on a worker thread.
 */
public class CardFragment extends BaseFragment {

    /**
     * Parent of the pager. initViewPager turns off its child clipping and forwards its touches to
     * the pager, so the wide area around the narrowed pager can still swipe cards.
     */
    @BindView(R.id.ll)
    RelativeLayout ll;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    /**
     * Byte offset into whichever file is being transferred. The push paths (groups 03 and 07) and
     * the pull paths (groups 05 and 06) all share it, so each path resets it to 0 before it starts
     * and moves it forward by mSendDataLength per chunk.
     */
    private int x = 0;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.iv_disconnect)
    ImageView ivDisconnect;
    @BindView(R.id.tv_scan_or_open)
    TextView tvScanOrOpen;
    @BindView(R.id.tv_ble_name)
    TextView tvBleName;
    /**
     * Devices returned by getcardlist. The adapter pages, mPosition and the open button all index
     * into it, and each successful list refresh clears and refills it in place.
     */
    private List<BleHistoryBean.DataBean> mList = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    /**
     * Screen metrics captured in initViewPager. MyPagerAdapter reuses them to size each card, so
     * initViewPager must run before any page is instantiated.
     */
    private DisplayMetrics dm;
    private String mResult;
    private BluetoothAdapter mBtAdapter;
    /**
     * Index of the selected page in mList. The page listener updates it, and it is reset to 0
     * whenever the list is reloaded, which matches the first page shown after a new adapter is
     * set.
     */
    private int mPosition;
    /**
     * Card id taken from the scan result or the bind response. unBindDevice sends this value,
     * while most other requests read PrefsHelper.getCardId() instead.
     */
    private String mCardId = "";
    private BroadcastReceiver mBleReceiver;
    /**
     * Gate that lets a sync start only once per connection. The services-discovered event uses it
     * up, and a disconnect or a new scan result sets it again.
     */
    private boolean mIsSend = true;
    /**
     * File size in bytes that the device gives in its 05/01 or 06/01 reply (hex characters 14 to
     * 21). The chunk requests for the pull are computed against it.
     */
    private long mGetStudyFileLength;
    /**
     * Chunk size in bytes for every transfer in both directions. With 480, a pushed chunk frame's
     * length field is 480 + 11 = 491, written as 01eb.
     */
    private int mSendDataLength = 480;
    /**
     * True while more chunks are still to be requested in a group 05 or 06 pull. It is set after
     * the first request when the file is longer than one chunk, and cleared once the last request
     * has gone out.
     */
    private boolean isSend03 = false;
    /**
     * Response of the changed-book request. The push steps read the book, chapter and
     * learned-record hex from its two my-plan entries, so it has to be loaded before any device
     * reply reaches those steps.
     */
    private GetChangeMyBookInfoBean mBean;
    /**
     * Book-info bytes of the my-plan book being pushed. They are decoded from hex in mBean and
     * sent in chunks under group 03.
     */
    private byte[] mMyBookInfo;
    /**
     * Book id of the pushed book as 8 hex digits. For example, id 300 becomes 12c and then
     * 0000012c.
     */
    private String mBookId;
    /**
     * Chapter-info bytes, pushed in the same chunked way after the book info has finished.
     */
    private byte[] mMyChapterInfo;
    private String mMyBookInfoFileHex = "";
    private String mMyChapterInfoFileHex = "";
    /**
     * Tells which file the group-03 replies belong to: "1" means book info and "2" means chapter
     * info. It flips to "2" when the book info's 03/04 reply arrives and back to "1" after the
     * chapter info's 03/04.
     */
    private String mSend03Type = "1";
    /**
     * True while more chunks of a pushed file remain. It makes the 03/03 and 07/03
     * acknowledgements fall into the chunk-sending branch instead of the end-of-file branch.
     */
    private boolean mIsFor = false;
    /**
     * Which my-plan entry of mBean is being pushed, "1" or "2". It becomes one byte (01 or 02) of
     * the 03/01 frame and decides what follows each finished file.
     */
    private String mPlanNo = "";
    /**
     * The four plan book ids below hold unpadded hex strings from getStudyPlan and are empty when
     * a plan has no book. They decide which books are pulled from the device, in the order
     * official one, official two, my one, my two.
     */
    private String mOfficialPlanOneBookId = "";
    private String mOfficialPlanTwoBookId = "";
    private String mMyPlanOneBookId = "";
    private String mMyPlanTwoBookId = "";
    /**
     * Decimal id of the my-plan book whose chapter push has just finished. It is sent later to the
     * sync-to-card request.
     */
    private String mUpdateBookId;
    /**
     * Learned-record bytes, pushed under group 07 when the plan entry in mBean has a record.
     */
    private byte[] mMyLearnedRecord;
    /**
     * Payload hex of each chunk pulled under group 05, meaning the reply without its first seven
     * bytes and its last byte. updateWordState sends it as hexStringList.
     */
    private List<String> mHexList = new ArrayList<>();
    /**
     * Payload hex of the group-06 chunks, which updateWordState sends as hexStringListCopy. Both
     * lists are cleared before each new book is requested.
     */
    private List<String> mHexListCopy = new ArrayList<>();
    /**
     * At most one of these four flags is true, because every assignment block sets all four. The
     * true flag marks the plan book being pulled, picks the book id and type for updateWordState,
     * and decides which book comes next.
     */
    private boolean mIsOfficialPlanOneData = false;
    private boolean mIsOfficialPlanTwoData = false;
    private boolean mIsMyPlanOneData = false;
    private boolean mIsMyPlanTwoData = false;
    /**
     * Set to "1" by setGetBleStudyPlanInitial when the sync ends on a failing reply. The final
     * 02/07 reply then shows failDialog instead of opening the card screen.
     */
    private String mFinishType = "0";
    /**
     * True from a successful scan result until the device confirms the 02/06 step. While it is
     * true, services-discovered skips changeCardState, and a failed 02/09 send unbinds the new
     * card.
     */
    private boolean mIsScanBle = false;
    /**
     * Set when a freshly scanned device confirms 02/06. The next successful getCardList uses it up
     * and starts the book push, so after a scan the push waits until the card list has been
     * refreshed.
     */
    private boolean mIsBind = false;
    private boolean mIsSendGattData = false;
    /**
     * Set in initUI. Taps on the open button within 2000 ms of this moment are ignored.
     */
    private long mLastTime = 0;

    /**
     * Gets the default Bluetooth adapter for the later connect call, registers the broadcast
     * receiver and builds the pager. mLastTime starts the two-second guard that onClick checks.
     */
    @Override
    public void initUI(View v, Bundle savedInstanceState) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        registerBleReceiver();
        initViewPager();
        mLastTime = System.currentTimeMillis();
    }

    /**
     * Sizes the pager to 5/6 of the screen width and 6/10 of its height, for example 900 × 1404
     * pixels on a 1080 × 2340 screen. It also turns off child clipping on the pager and its parent
     * so the neighbouring cards stay visible beside the current one.
     */
    private void initViewPager() {
        //获取手机屏幕宽和高
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels * 5 / 6,dm.heightPixels * 6 / 10);
        viewpager.setClipChildren(false);
        ll.setClipChildren(false);
        viewpager.setLayoutParams(params);
        // ZoomOutPageTransformer shrinks the side pages. The true argument asks the pager to draw
        // its pages in reverse order.
        viewpager.setPageTransformer(true, new ZoomOutPageTransformer());
        //立即加载页面
        viewpager.setOffscreenPageLimit(2);
        // A negative margin pulls neighbouring pages 20 pixels toward the current one, which
        // tightens the carousel.
        viewpager.setPageMargin(-20);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps mPosition and the name label in step with the visible card, because the open
            // button reads mList at mPosition.
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                tvBleName.setText(mList.get(position).getCardName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // Touches on the parent outside the narrowed pager are handed to the pager, so the partly
        // visible side cards can be swiped as well.
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewpager.dispatchTouchEvent(event);
            }
        });
    }

    //获取最新的我的书籍
    private void getChangeMyBookInfo() {

        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();

        // First step of the sync, called when services are discovered. It posts the stored card
        // id; on code 200 it stores the whole response in mBean and chains getStudyPlan("1"), so
        // the later device frames can read the my-plan book data. The loading dialog stays up on
        // success and is closed on network failure, on other non-200 codes and on parse errors.
        PostChangeMyBookInfoBean bean = new PostChangeMyBookInfoBean();
        bean.setCardId(PrefsHelper.getCardId());

        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "getchangedmybookinfo=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getchangedmybookinfo")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            // An I/O failure only closes the dialog. The early return avoids calling getActivity()
            // once the activity is reported destroyed or the fragment is no longer added.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getchangedmybookinfo=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        // The network toast appears only when connectivity is actually gone; other
                        // I/O failures close the dialog without a message.
                        if (!checkConnectNetwork(mContext)) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "getchangedmybookinfo=====>请求成功：" + json);
                // The body is parsed here on the worker thread. Only the dialog, mBean and the
                // follow-up request are moved to the main thread.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");

                    // Code 500102 is handled by posting an empty EventMessage for EventBus
                    // subscribers. It returns before the attach check and leaves the loading
                    // dialog as it is.
                    if (code.equals("500102")) {
                        EventBus.getDefault().post(EventMessage.getInstance(""));
                        return;
                    }

                    if (isDestroy(getActivity()) || !isAdded()) return;
                    // Any other non-200 code shows the server's msg and closes the dialog, which
                    // ends the sync at this point.
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        final String msg = jsonObject.getString("msg");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }
                        });
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).show();
                            }

                            // mBean is replaced on every sync. The device pushes that read it
                            // start only after getStudyPlan("2") has sent 02/09 and the device has
                            // answered, so it is set before it is used.
                            mBean = new Gson().fromJson(json, GetChangeMyBookInfoBean.class);
                            // Type "1" loads the official plan books, and its success handler then
                            // requests type "2".
                            getStudyPlan("1");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isDestroy(getActivity()) || !isAdded()) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("服务器出错");
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Refreshes the card list each time the fragment resumes, so the connected labels on the cards
     * match the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (checkConnectNetwork(mContext)) {
            getCardList();

        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    //注册蓝牙广播
    private void registerBleReceiver() {
        // Listens for the BLE service's own actions plus adapter state changes.
        // RECEIVER_NOT_EXPORTED keeps these actions from being delivered by other apps. The
        // receiver is registered on mContext and unregistered in onDestroy.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mBleReceiver = new BleReceiver();
        ContextCompat.registerReceiver(mContext, mBleReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    //更新硬件的连接状态
    private void changeCardState(String state) {

        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();

        // Reports the device's connection state for the stored card id: "1" after services are
        // found or a bind succeeds, "0" after a disconnect. On code 200 it reloads the card list,
        // which redraws each card's connected label and, when mIsBind is set, continues the bind
        // sync.
        PostChangeCardStateBean bean = new PostChangeCardStateBean();
        bean.setCardId(PrefsHelper.getCardId());
        bean.setState(state);

        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "changecardstate=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/card/changecardstate")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changecardstate=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "changecardstate=====>请求成功：" + json);
                // Unlike getChangeMyBookInfo, the JSON is parsed inside the main-thread runnable.
                // A non-200 code only logs and closes the dialog.
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }
                            getCardList();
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


    //获取硬件列表
    private void getCardList() {

        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();

        // Posts an empty form-encoded body, with only the token header. The success handler
        // rebuilds the carousel and, right after a fresh bind, starts pushing my-plan books to the
        // device.
        final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, "");
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/card/getcardlist")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getcardlist=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "getcardlist=====>请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");

                    // Same empty EventMessage as in getChangeMyBookInfo. The non-200 case below
                    // only logs and leaves the current list on screen.
                    if (code.equals("500102")) {
                        EventBus.getDefault().post(EventMessage.getInstance(""));
                        return;
                    }

                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }

                    if (isDestroy(getActivity()) || !isAdded()) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The JSON was already checked for code 200 on the worker thread and
                            // is parsed again here into BleHistoryBean; getData() must not be
                            // null.
                            BleHistoryBean bean = new Gson().fromJson(json, BleHistoryBean.class);
                            // An empty list switches the screen to its scan prompt: the pager is
                            // hidden, the disconnected picture is shown, and the button and name
                            // fall back to the scan-to-connect text and a default name.
                            if (bean.getData().size() == 0) {
                                viewpager.setVisibility(View.GONE);
                                ivDisconnect.setVisibility(View.VISIBLE);
                                tvScanOrOpen.setText("扫码连接设备");
                                tvBleName.setText("HW-WordCard");
                            } else {
                                ivDisconnect.setVisibility(View.GONE);
                                viewpager.setVisibility(View.VISIBLE);
                                tvScanOrOpen.setText("进入单词卡");
                            }

                            // The list is refilled in place because the page listener, the open
                            // button and the adapter all read mList by index.
                            if (mList.size() > 0) {
                                mList.clear();
                            }
                            mList.addAll(bean.getData());
                            if (mList.size() > 0) {
                                mPosition = 0;
                                tvBleName.setText(mList.get(0).getCardName());
                            }
                            // A new adapter is set on every refresh, so every page is inflated
                            // again with the new connection states.
                            mAdapter = new MyPagerAdapter();
                            viewpager.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            // Bind continuation: mIsBind was set by the 02/06 reply of a freshly
                            // scanned device. The choice below matches the non-scan 02/06 handler:
                            // push my plan one's book if it has one, else my plan two's, else
                            // start pulling the first official or my-plan book, else finish.
                            if (mIsBind) {
                                mIsBind = false;
                                // Starts the book push with 03/01, which gives the plan number,
                                // the 8-digit hex book id, 01 for the book-info file (the chapter
                                // file uses 02) and the file size. For example, plan "1", book id
                                // 300 and 1000 bytes give 0301 01 0000012c 01 000003e8 after the
                                // fixed header.
                                if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo1().getBookId())) {//我的计划一有书籍
                                    // x and mIsFor are reset because the chunk loop in the
                                    // receiver continues from them.
                                    x = 0;
                                    mIsFor = false;
                                    mPlanNo = "1";
                                    mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo1().getBookInfo());
                                    // The size is the byte count of the decoded book info,
                                    // left-padded to 8 hex digits.
                                    mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                    for (; mMyBookInfoFileHex.length() < 8; ) {
                                        mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                    }
                                    // Integer.valueOf needs a decimal book id; a non-numeric id
                                    // throws NumberFormatException here.
                                    mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                    for (; mBookId.length() < 8; ) {
                                        mBookId = "0" + mBookId;
                                    }

                                    String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                    // CheckUtil.XORCheck turns the built hex string into the final
                                    // frame text, and hexToByteArray turns that into the bytes to
                                    // send. Every frame in this class goes through these two
                                    // calls.
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    // The service held by MainActivity sends the bytes, and a
                                    // false result is only logged.
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo2().getBookId())){//我的计划二有书籍
                                    x = 0;
                                    mIsFor = false;
                                    mPlanNo = "2";
                                    mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                    mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                    for (; mMyBookInfoFileHex.length() < 8; ) {
                                        mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                    }
                                    mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                    for (; mBookId.length() < 8; ) {
                                        mBookId = "0" + mBookId;
                                    }

                                    String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else {
                                    // No my-plan book to push, so the sync moves on to pulling.
                                    // The first non-empty id in the order official one, official
                                    // two, my one, my two is chosen, only its flag is set, and
                                    // planType is 0 for official plans and 1 for my plans.
                                    int planType = 0;
                                    String bookId = "";
                                    if (!TextUtils.isEmpty(mOfficialPlanOneBookId)) {
                                        mIsOfficialPlanOneData = true;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = false;
                                        planType = 0;
                                        bookId = mOfficialPlanOneBookId;
                                    } else if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = true;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = false;
                                        planType = 0;
                                        bookId = mOfficialPlanTwoBookId;
                                    } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = true;
                                        mIsMyPlanTwoData = false;
                                        planType = 1;
                                        bookId = mMyPlanOneBookId;
                                    } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                        planType = 1;
                                        bookId = mMyPlanTwoBookId;
                                    }
                                    // 05/01 asks the device for the chosen book's data, with the
                                    // hex id padded to 8 digits. For example, my-plan book 300
                                    // gives planType 1 and 0501 01 0000012c after the header.
                                    if (!TextUtils.isEmpty(bookId)) {
                                        // The lists are emptied so this book's pulled chunks are
                                        // not mixed with an earlier book's.
                                        if (mHexList.size() > 0) {
                                            mHexList.clear();
                                        }
                                        if (mHexListCopy.size() > 0) {
                                            mHexListCopy.clear();
                                        }

                                        for (; bookId.length() < 8; ) {
                                            bookId = "0" + bookId;
                                        }
                                        String str = "a55a00080501" + "0" + planType + bookId;
                                        String cmd = CheckUtil.XORCheck(str);

                                        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                        if (MainActivity.getBleService().sendData(sendData)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                        }
                                    } else {
                                        // Nothing to push or pull. An empty argument keeps
                                        // mFinishType at "0", so the sync ends as a success.
                                        setGetBleStudyPlanInitial("");
                                    }
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both buttons start a scan when no card is bound. The scan path asks for location permission,
     * then camera permission, and only then opens ScanActivity with request code 1, which
     * onActivityResult matches.
     */
    @OnClick({R.id.ll_scan, R.id.tv_scan_or_open})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_scan:
                PermissionsUtils.requestLocation(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取定位权限");
                    }

                    @Override
                    public void onRequestLater() {
                        PermissionsUtils.requestCamera(mContext, new onRequestPermissionsListener() {
                            @Override
                            public void onRequestBefore() {
                                showToast("请先获取相机权限");
                            }

                            @Override
                            public void onRequestLater() {
                                // Posts EventMessage "1" to EventBus subscribers before the
                                // scanner opens.
                                EventBus.getDefault().post(EventMessage.getInstance("1"));
                                startActivityForResult(new Intent(mContext, ScanActivity.class), 1);
                            }
                        });
                    }
                });
                break;
            case R.id.tv_scan_or_open:
                // With no cards, the open button behaves like the scan button.
                if (mList.size() == 0) {
                    PermissionsUtils.requestLocation(mContext, new onRequestPermissionsListener() {
                        @Override
                        public void onRequestBefore() {
                            showToast("请先获取定位权限");
                        }

                        @Override
                        public void onRequestLater() {
                            PermissionsUtils.requestCamera(mContext, new onRequestPermissionsListener() {
                                @Override
                                public void onRequestBefore() {
                                    showToast("请先获取相机权限");
                                }

                                @Override
                                public void onRequestLater() {
                                    EventBus.getDefault().post(EventMessage.getInstance("1"));
                                    startActivityForResult(new Intent(mContext, ScanActivity.class), 1);
                                }
                            });
                        }
                    });
                } else {
                    if (!checkConnectNetwork(mContext)) {
                        showToast("网络连接失败，请稍后重试");
                        return;
                    }

                    // Taps within 2000 ms of mLastTime are dropped. Because mLastTime is set in
                    // initUI, this ignores taps in the first two seconds after the view is built.
                    if (System.currentTimeMillis() - mLastTime < 2000) {
                        return;
                    }

                    Intent intent = new Intent(mContext, CardTypeActivity.class);
                    // The selected device bean is passed as an Intent extra, so
                    // BleHistoryBean.DataBean has to be Serializable or Parcelable.
                    intent.putExtra("bean", mList.get(mPosition));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Handles the scanner's result: it stores the upper-cased address and the card id, then
     * connects to the matching device from MainActivity's list, and the connection broadcasts then
     * drive the bind sync. mIsScanBle and mIsSend are set first so the services-discovered event
     * treats this connection as a new bind.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mIsScanBle = true;
            mIsSend = true;
            // Both extras are read before the checks below: "address" is compared with device
            // addresses, and "result" is parsed as BindBleBean.
            String bleInfo = data.getExtras().getString("address");
            String result = data.getExtras().getString("result");
            BindBleBean bean = new Gson().fromJson(result, BindBleBean.class);
            // The method leaves early when Gson gives no bean or the address is empty.
            if (bean == null) return;
            if (TextUtils.isEmpty(bleInfo)) return;

            // bean.getData() must not be null for this call.
            mCardId = String.valueOf(bean.getData().getCardId());
            // Upper-casing both sides makes the address comparison below case-insensitive; the
            // stored address is upper-cased as well.
            bleInfo = bleInfo.toUpperCase();
            PrefsHelper.setBleAddress(bleInfo);
            PrefsHelper.setCardId(mCardId);

            // Connects to each listed device with this address, dropping any existing connection
            // first.
            for (final BluetoothDevice device : MainActivity.getBleList()) {
                if (bleInfo.equals(device.getAddress().toUpperCase())) {
                    if (MainActivity.getBleService().isConnect()) {
                        MainActivity.getBleService().disconnect();
                    }

                    // The 500 ms pause gives the disconnect time to complete before connect is
                    // called on the same service.
                    try {
                        //休眠500ms，等待断开成功
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MainActivity.getBleService().connect(mBtAdapter, device.getAddress());
                }
            }
        }
    }

    //绑定硬件
    private void bind(String data) {

        // Expects "<hex ascii bluetooth number>;<device id>": the text before the first ';' is
        // converted by AsciiUtils.asciiToString and the rest is the device id. Without a ';',
        // indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        String devId = data.substring(data.indexOf(";") + 1);
        String bleNoHex = data.substring(0, data.indexOf(";"));
        String bleNo = AsciiUtils.asciiToString(bleNoHex);

        PostBindBleBean postBindBleBean = new PostBindBleBean();
        postBindBleBean.setBluetoothNo(bleNo);
        postBindBleBean.setWordCardDevId(devId);
        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();

        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postBindBleBean);
        Log.i("OkHttp", "bindwordcard=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/bindwordcard")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed bind request is only logged, and no UI state changes.
                Log.i("OkHttp", "bindwordcard=====>请求失败");
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "bindwordcard=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                return;
                            }
                            // On success, the returned card id and the device id are stored as the
                            // current card. changeCardState("1") then marks the card connected and
                            // refreshes the list.
                            showToast("绑定设备成功");
                            BindBleBean bean = new Gson().fromJson(json, BindBleBean.class);

                            mCardId = String.valueOf(bean.getData().getCardId());
                            PrefsHelper.setBleAddress(devId.toUpperCase());
                            PrefsHelper.setCardId(mCardId);

                            changeCardState("1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    //解绑设备
    private void unBindDevice(final String type) {

        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();

        // Unbinds mCardId on the server. Type "2" also drops the Bluetooth link after success,
        // while type "1" leaves it. In both cases the list is reloaded and the stored Bluetooth
        // address is removed.
        PostUnBindBleBean postUnBindBleBean = new PostUnBindBleBean();
        postUnBindBleBean.setWordCardId(mCardId);
        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postUnBindBleBean);
        Log.i("OkHttp", "unbindwordcard=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/unbindwordcard")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "unbindwordcard=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "unbindwordcard=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }
                            // Type "2" comes from a 02/06 reply with a non-00 status; type "1"
                            // comes from a failed send of the 02/09 frame right after a scan.
                            if (type.equals("2")) {
                                if (MainActivity.getBleService().isConnect()) {
                                    MainActivity.getBleService().disconnect();
                                }
                            }
                            // getCardList only enqueues a request. Its response is posted to the
                            // main thread and so runs after removeBleAddress in this runnable has
                            // finished.
                            getCardList();
                            PrefsHelper.removeBleAddress();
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

    //获取固件的版本信息
    private void getVersionInfo() {

        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();

        // Asks the server for the latest firmware version for product id wordcard_firmware. It is
        // called after the device reports its own version in the 01/01 reply, which
        // PrefsHelper.setSwVersion stores. On success, the server's version string is posted
        // through EventBus; the device sync does not wait for this call.
        PostVersionBean postVersionBean = new PostVersionBean();
        postVersionBean.setProductId("wordcard_firmware");
        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postVersionBean);
        Log.i("OkHttp", "getversioninfo=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/card/getversioninfo")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getversioninfo=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "getversioninfo=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");

                            // A non-200 code closes the loading dialog and shows the server's msg;
                            // a parsed body leads to the EventBus post.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(msg);
                                return;
                            }
                            VersionBean versionBean = new Gson().fromJson(json, VersionBean.class);
                            if (versionBean != null) {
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

    /**
     * Shown when the final 02/07 reply arrives with mFinishType "1". It reuses the text-dialog
     * layout with its ll section hidden, tells the user that data sync failed and to check the
     * phone-device connection, and closes the loading dialog.
     */
    private void failDialog() {
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_text_content, null);

        LinearLayout llEt = view.findViewById(R.id.ll);
        TextView tvTitle = view.findViewById(R.id.iv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);

        llEt.setVisibility(View.GONE);

        tvTitle.setText("数据同步失败");
        tvContent.setText("请确认手机和设备的连接正常然后重新尝试。");

        dialog.setContentView(view);
        dialog.show();
        if (LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).dismiss();
        }
    }

    /**
     * Ends a sync. It clears the offset and the four plan ids, derives mFinishType from the reply
     * that caused the end, and sends 02/07, whose last byte is 00 when mFinishType is "1" and 01
     * otherwise. The device's 02/07 answer then shows the result, and the cleared ids keep a later
     * sync from pulling books left over from this one.
     */
    private void setGetBleStudyPlanInitial(String hex) {
        //变量初始化
        x = 0;
        mOfficialPlanOneBookId = "";
        mOfficialPlanTwoBookId = "";
        mMyPlanOneBookId = "";
        mMyPlanTwoBookId = "";
        mFinishType = "0";

        if (!TextUtils.isEmpty(hex)) {
            // mFinishType is the low hex digit of the status byte (characters 12 and 13). A reply
            // whose status is 01 gives "1" and a failed finish, while 00 gives "0". An empty
            // string, or one of 14 characters or fewer, keeps "0".
            if (hex.length() > 14) {
                mFinishType = hex.substring(13, 14);
            }
        }
        String cmd;
        if (mFinishType.equals("1")) {
            cmd = CheckUtil.XORCheck("a55a0004020700");
        } else {
            cmd = CheckUtil.XORCheck("a55a0004020701");
        }
        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
        if (MainActivity.getBleService().sendData(sendData)) {
            Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
        } else {
            Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
        }
    }

    //我的书籍同步到云端
    private void myBookSyntoCard(String myBookId) {
        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();


        // Tells the server that the given my-plan book (decimal id) has been written to the stored
        // card. Success has no follow-up; only a non-200 code or bad JSON shows a message or
        // closes the loading dialog. The device conversation continues without waiting for it.
        PostSyntoCardBean bean = new PostSyntoCardBean();
        bean.setCardId(PrefsHelper.getCardId());
        bean.setMyBookId(myBookId);

        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "mybooksyntocard=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/mybooksyntocard")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "mybooksyntocard=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "mybooksyntocard=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

    /**
     * Uploads the data pulled from the device for the current plan book. The book id is turned
     * back from hex into decimal (12c becomes 300), and both chunk lists are sent with type "1"
     * for an official plan or "2" for a my plan. On code 200 it picks the next book in the fixed
     * order and sends 05/01 for it, or ends the sync when no book is left.
     */
    private void updateWordState(String state) {

        PostUpdateWordStateBean bean = new PostUpdateWordStateBean();

        if (mIsOfficialPlanOneData) {
            bean.setBookId(String.valueOf(Integer.parseInt(mOfficialPlanOneBookId, 16)));
        } else if (mIsOfficialPlanTwoData) {
            bean.setBookId(String.valueOf(Integer.parseInt(mOfficialPlanTwoBookId, 16)));
        } else if (mIsMyPlanOneData) {
            bean.setBookId(String.valueOf(Integer.parseInt(mMyPlanOneBookId, 16)));
        } else if (mIsMyPlanTwoData) {
            bean.setBookId(String.valueOf(Integer.parseInt(mMyPlanTwoBookId, 16)));
        }

        bean.setType(state);
        bean.setCardId(PrefsHelper.getCardId());
        // Gson serialises the lists in toJson just below, before the request is enqueued, so
        // clearing them later for the next book does not change this upload.
        bean.setHexStringList(mHexList);
        bean.setHexStringListCopy(mHexListCopy);
        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "updatewordstate=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/updatewordstate")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "updatewordstate=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "updatewordstate=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

                            // Next-book choice: after official one it tries official two, my one
                            // and my two; after official two, my one and my two; after my one,
                            // only my two; after my two, nothing follows. An empty bookId ends the
                            // sync.
                            int planType = 0;
                            String bookId = "";
                            if (mIsOfficialPlanOneData) {
                                if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = true;
                                    mIsMyPlanOneData = false;
                                    mIsMyPlanTwoData = false;
                                    planType = 0;
                                    bookId = mOfficialPlanTwoBookId;
                                } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = true;
                                    mIsMyPlanTwoData = false;
                                    planType = 1;
                                    bookId = mMyPlanOneBookId;
                                } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = false;
                                    mIsMyPlanTwoData = true;
                                    planType = 1;
                                    bookId = mMyPlanTwoBookId;
                                }
                            } else if (mIsOfficialPlanTwoData) {
                                if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = true;
                                    mIsMyPlanTwoData = false;
                                    planType = 1;
                                    bookId = mMyPlanOneBookId;
                                } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = false;
                                    mIsMyPlanTwoData = true;
                                    planType = 1;
                                    bookId = mMyPlanTwoBookId;
                                }
                            } else if (mIsMyPlanOneData) {
                                if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = false;
                                    mIsMyPlanTwoData = true;
                                    planType = 1;
                                    bookId = mMyPlanTwoBookId;
                                }
                            }

                            // Same 05/01 request as the first pull. x was already set to 0 by the
                            // 06/04 handler before this upload started.
                            if (!TextUtils.isEmpty(bookId)) {
                                if (mHexList.size() > 0) {
                                    mHexList.clear();
                                }
                                if (mHexListCopy.size() > 0) {
                                    mHexListCopy.clear();
                                }

                                for (; bookId.length() < 8; ) {
                                    bookId = "0" + bookId;
                                }
                                String str = "a55a00080501" + "0" + planType + bookId;
                                String cmd = CheckUtil.XORCheck(str);

                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            } else {
                                // The last plan book has been uploaded, so the sync ends with
                                // finish type "0".
                                setGetBleStudyPlanInitial("");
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
     * Loads the plan book ids for the stored card. Type "1" fills the official ids and then chains
     * type "2" for the my-plan ids, whose handler sends 02/09 to open the device conversation. The
     * ids arrive as decimal strings and are kept as unpadded hex, so "300" becomes "12c".
     */
    private void getStudyPlan(final String type) {
        PostCardIdBean bean = new PostCardIdBean();
        bean.setType(type);
        bean.setCardId(PrefsHelper.getCardId());

        //创建okHttpClient对象
        OkHttpClient client = new OkHttpClient();

        //创建一个Request
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "getbooklistbystudyplan=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbooklistbystudyplan")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbooklistbystudyplan=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取服务器端返回的数据
                final String json = response.body().string();
                Log.i("OkHttp", "getbooklistbystudyplan=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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

                            if (type.equals("1")) {
                                GetStudyPlanBean bean = new Gson().fromJson(json, GetStudyPlanBean.class);
                                if (bean != null) {
                                    if (bean.getData() != null) {
                                        // A missing id leaves the field as it was cleared at
                                        // services-discovered time, which marks that plan as
                                        // having no book. getStudyPlanBook1() and
                                        // getStudyPlanBook2() must not be null here.
                                        if (bean.getData().getStudyPlanBook1().getBookId() != null) {
                                            int bookId1 = Integer.parseInt(bean.getData().getStudyPlanBook1().getBookId());
                                            mOfficialPlanOneBookId = Integer.toHexString(bookId1);
                                        }
                                        if (bean.getData().getStudyPlanBook2().getBookId() != null) {
                                            int bookId2 = Integer.parseInt(bean.getData().getStudyPlanBook2().getBookId());
                                            mOfficialPlanTwoBookId = Integer.toHexString(bookId2);
                                        }
                                    }
                                }
                                // The second request starts only after the first succeeds, so both
                                // pairs of ids are in place before 02/09 is sent.
                                getStudyPlan("2");
                            } else {
                                GetStudyPlanBean bean = new Gson().fromJson(json, GetStudyPlanBean.class);
                                if (bean != null) {
                                    if (bean.getData() != null) {
                                        if (bean.getData().getStudyPlanBook1().getBookId() != null) {
                                            int bookId1 = Integer.parseInt(bean.getData().getStudyPlanBook1().getBookId());
                                            mMyPlanOneBookId = Integer.toHexString(bookId1);
                                        }
                                        if (bean.getData().getStudyPlanBook2().getBookId() != null) {
                                            int bookId2 = Integer.parseInt(bean.getData().getStudyPlanBook2().getBookId());
                                            mMyPlanTwoBookId = Integer.toHexString(bookId2);
                                        }
                                    }
                                }

                                // 02/09 is the first frame of the device conversation. A 02/09
                                // reply with status 00 leads on to the 01/01 version query.
                                String cmd = CheckUtil.XORCheck("a55a0004020901");
                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    showToast("蓝牙数据发送失败");
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    // When the send fails right after a scan, the new binding is
                                    // undone with unBindDevice("1").
                                    if (mIsScanBle) {
                                        unBindDevice("1");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器数据出错");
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
     * Handles the service broadcasts. Each device reply comes as one EXTRA_DATA frame, whose hex
     * form is read by position: characters 8-9 give the group, 10-11 the step and 12-13 a status.
     * Each step's handler sends the next frame, so the sync moves forward one reply at a time.
     */
    private class BleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Broadcasts are dropped while the fragment is not really visible, so a reply that
            // arrives then does not move the sync forward.
            if (!isRealVisible()) {
                return;
            }

            switch (action) {
                // Only a flag is set on connect; the sync itself starts on services discovered.
                case "com.rx.ble.ACTION_GATT_CONNECTED":
                    mIsSendGattData = true;
                    break;
                // After a disconnect, mIsSend is set again so the next services-discovered event
                // syncs again, and the server is told the card is offline. Without a network, both
                // steps are skipped.
                case "com.rx.ble.ACTION_GATT_DISCONNECTED":
                    if (!checkConnectNetwork(mContext)) {
                        showToast("网络连接失败，请稍后重试");
                        return;
                    }
                    mIsSend = true;
                    changeCardState("0");
                    break;
                case "com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED":

                    if (!checkConnectNetwork(mContext)) {
                        showToast("网络连接失败，请稍后重试");
                        return;
                    }

                    // For a reconnect without a scan, the server is told here that the card is
                    // online; after a scan this waits for the 02/06 reply.
                    if (!mIsScanBle) {
                        changeCardState("1");
                    }

                    // Only the first services-discovered event per connection starts a sync. The
                    // plan ids are cleared so getStudyPlan fills them fresh.
                    if (mIsSend) {
                        mIsSend = false;

                        if (!LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).show();
                        }

                        mOfficialPlanOneBookId = "";
                        mOfficialPlanTwoBookId = "";
                        mMyPlanOneBookId = "";
                        mMyPlanTwoBookId = "";

                        if (checkConnectNetwork(mContext)) {
                            getChangeMyBookInfo();
                        }
                    }
                    break;
                // Missing or empty data is ignored. The group checks below are separate if
                // statements, so one frame is tested against each group in turn.
                case "com.rx.ble.ACTION_DATA_AVAILABLE"://接收数据，解析数据

                    final byte[] receivedData = intent.getByteArrayExtra("com.rx.ble.EXTRA_DATA");
                    if (receivedData == null || receivedData.length == 0) {
                        break;
                    }
                    // The frame is handled as a hex string with two characters per byte, so
                    // substring(8, 10) is the fifth byte. The checks below need at least 10
                    // characters, and most also read characters 12 and 13.
                    final String hexStr = MyByteUtils.byteArrayToHexString(receivedData);
                    Log.i("蓝牙", "收到的数据：" + hexStr);
                    // 01/01 carries the firmware version in characters 16 to 19 as two bytes, so
                    // 02 and 0a give "2.10". The reply is answered with the phone's current time
                    // in 02/01.
                    if (hexStr.substring(8, 10).equals("01") && hexStr.substring(10, 12).equals("01")) {//固件的版本信息
                        int value1 = Integer.parseInt(hexStr.substring(16, 18), 16);
                        int value2 = Integer.parseInt(hexStr.substring(18, 20), 16);
                        PrefsHelper.setSwVersion(value1 + "." + value2);
                        getVersionInfo();
                        //把当前时间发送给设备
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, hence the +1.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        int second = calendar.get(Calendar.SECOND);
                        // Each field becomes hex, with the year padded to 4 digits and the others
                        // to 2. For example, hour 13 becomes 0d and second 59 becomes 3b.
                        String yearStr = Integer.toHexString(year);
                        for (; yearStr.length() < 4; ) {
                            yearStr = "0" + yearStr;
                        }

                        String monthStr = Integer.toHexString(month);
                        for (; monthStr.length() < 2; ) {
                            monthStr = "0" + monthStr;
                        }

                        String dayStr = Integer.toHexString(day);
                        for (; dayStr.length() < 2; ) {
                            dayStr = "0" + dayStr;
                        }

                        String hourStr = Integer.toHexString(hour);
                        for (; hourStr.length() < 2; ) {
                            hourStr = "0" + hourStr;
                        }

                        String minuteStr = Integer.toHexString(minute);
                        for (; minuteStr.length() < 2; ) {
                            minuteStr = "0" + minuteStr;
                        }

                        String secondStr = Integer.toHexString(second);
                        for (; secondStr.length() < 2; ) {
                            secondStr = "0" + secondStr;
                        }

                        // The six fields go in the order year, month, day, hour, minute, second,
                        // which gives a 7-byte body after 0201.
                        String cmd = yearStr + monthStr + dayStr + hourStr + minuteStr + secondStr;
                        String str = "a55a000a0201" + cmd;
                        String allCmd = CheckUtil.XORCheck(str);

                        byte[] sendData = MyByteUtils.hexToByteArray(allCmd);
                        if (MainActivity.getBleService().sendData(sendData)) {
                            Log.i("蓝牙", "蓝牙数据发送成功====" + allCmd);
                        } else {
                            Log.i("蓝牙", "蓝牙数据发送失败=====" + allCmd);
                        }
                    }

                    if (hexStr.substring(8, 10).equals("02")) {
                        // 02/01 with status 00 means the time was accepted, and the app then sends
                        // 02/06 with 01 and the string from PrefsHelper.getPhone() appended as-is.
                        // Any other status ends the sync through setGetBleStudyPlanInitial.
                        if (hexStr.substring(10, 12).equals("01")) {//设置时间
                            //设置成功
                            if (hexStr.substring(12, 14).equals("00")) {

                                showToast("设置时间成功");

                                String num = PrefsHelper.getPhone();
                                String cmd = CheckUtil.XORCheck("a55a000f0206" + "01" + num);

                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            } else {//设置失败
                                setGetBleStudyPlanInitial(hexStr);
                            }
                        } else if (hexStr.substring(10, 12).equals("06")) {//绑定设备反馈
                            // 02/06 with status 00: after a scan, the card is marked online and
                            // mIsBind defers the push until the card list has been refreshed;
                            // otherwise the push or pull starts at once. Any other status unbinds
                            // the card and drops the link with unBindDevice("2"), then ends the
                            // sync.
                            if (hexStr.substring(12, 14).equals("00")) {
                                if (mIsScanBle) {
                                    mIsScanBle = false;
                                    mIsBind = true;
                                    changeCardState("1");
                                } else {
                                    // Same start order as getCardList's bind branch: plan one's
                                    // book, else plan two's, else the first pull, else finish.
                                    if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo1().getBookId())) {//我的计划一有书籍
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "1";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo1().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        for (; mMyBookInfoFileHex.length() < 8; ) {
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                        for (; mBookId.length() < 8; ) {
                                            mBookId = "0" + mBookId;
                                        }

                                        String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String cmd = CheckUtil.XORCheck(str);

                                        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                        if (MainActivity.getBleService().sendData(sendData)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                        }
                                    } else if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo2().getBookId())){//我的计划二有书籍
                                        x = 0;
                                        mIsFor = false;
                                        mPlanNo = "2";
                                        mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        for (; mMyBookInfoFileHex.length() < 8; ) {
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        for (; mBookId.length() < 8; ) {
                                            mBookId = "0" + mBookId;
                                        }

                                        String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String cmd = CheckUtil.XORCheck(str);

                                        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                        if (MainActivity.getBleService().sendData(sendData)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                        }
                                    } else {
                                        int planType = 0;
                                        String bookId = "";
                                        if (!TextUtils.isEmpty(mOfficialPlanOneBookId)) {
                                            mIsOfficialPlanOneData = true;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = false;
                                            planType = 0;
                                            bookId = mOfficialPlanOneBookId;
                                        } else if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = true;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = false;
                                            planType = 0;
                                            bookId = mOfficialPlanTwoBookId;
                                        } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = true;
                                            mIsMyPlanTwoData = false;
                                            planType = 1;
                                            bookId = mMyPlanOneBookId;
                                        } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                            mIsOfficialPlanOneData = false;
                                            mIsOfficialPlanTwoData = false;
                                            mIsMyPlanOneData = false;
                                            mIsMyPlanTwoData = true;
                                            planType = 1;
                                            bookId = mMyPlanTwoBookId;
                                        }
                                        if (!TextUtils.isEmpty(bookId)) {
                                            if (mHexList.size() > 0) {
                                                mHexList.clear();
                                            }
                                            if (mHexListCopy.size() > 0) {
                                                mHexListCopy.clear();
                                            }

                                            for (; bookId.length() < 8; ) {
                                                bookId = "0" + bookId;
                                            }
                                            String str = "a55a00080501" + "0" + planType + bookId;
                                            String cmd = CheckUtil.XORCheck(str);

                                            byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                            if (MainActivity.getBleService().sendData(sendData)) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                            }
                                        } else {
                                            // The 02/06 reply passed here has status 00, so its
                                            // low digit gives a successful finish.
                                            setGetBleStudyPlanInitial(hexStr);
                                        }
                                    }
                                }
                            } else {
                                // unBindDevice runs asynchronously. setGetBleStudyPlanInitial
                                // sends 02/07 at once, and the reply's status digit sets
                                // mFinishType.
                                unBindDevice("2");
                                setGetBleStudyPlanInitial(hexStr);
                            }
                        } else if (hexStr.substring(10, 12).equals("07")) {
                            //同步结束

                            if (mFinishType.equals("1")) {
                                // 02/07 ends the sync. A failed sync shows the failure dialog and
                                // stays on this screen. Otherwise the dialog closes, a completion
                                // toast appears, and the card whose devId equals the stored
                                // address opens in CardTypeActivity.
                                failDialog();
                            } else {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }

                                showToast("数据同步完成");

                                if (mList.size() > 0) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        // The stored address was upper-cased when it was saved, so
                                        // this exact equals needs getDevId() to use the same case.
                                        if (PrefsHelper.getBleAddress().equals(mList.get(i).getDevId())) {
                                            Intent intent1 = new Intent(mContext, CardTypeActivity.class);
                                            intent1.putExtra("bean", mList.get(i));
                                            startActivity(intent1);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("09")) {
                            // 02/09 with status 00 is answered with the 01/01 version query; any
                            // other status ends the sync.
                            if (hexStr.substring(12, 14).equals("00")) {
                                String cmd = CheckUtil.XORCheck("a55a00030101");

                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            } else {
                                setGetBleStudyPlanInitial(hexStr);
                            }
                        }
                    }

                    // Group 03 acknowledges the push of a my-plan file, and a status of 01 ends
                    // the sync as failed. Otherwise mSend03Type tells whether the reply belongs to
                    // the book-info or the chapter-info file. Both files go through the steps 01,
                    // 02, 03 for each chunk, then 04.
                    if (hexStr.substring(8, 10).equals("03")) {
                        if (hexStr.substring(12, 14).equals("01")) {
                            setGetBleStudyPlanInitial(hexStr);
                        } else {
                            // Book-info replies. 03/01 means the announcement was accepted, and it
                            // is answered with 03/02.
                            if (mSend03Type.equals("1")) {//发送书籍信息
                                if (hexStr.substring(10, 12).equals("01")) {
                                    String cmd = CheckUtil.XORCheck("a55a00030302");
                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else if (hexStr.substring(10, 12).equals("02") || mIsFor) {
                                    int length = mSendDataLength;

                                    // mIsFor is set whenever the file is longer than one chunk and
                                    // cleared below once fewer than 480 bytes remain. A file of
                                    // exactly 480 bytes goes out as a single chunk with mIsFor
                                    // false.
                                    if (mMyBookInfo.length > mSendDataLength) {
                                        mIsFor = true;
                                    }
                                    if (mMyBookInfo.length - x < mSendDataLength) {
                                        mIsFor = false;
                                        length = mMyBookInfo.length - x;
                                    }

                                    // An empty file sends no chunk here.
                                    if (mMyBookInfo.length != 0) {
                                        byte[] mMyBookInfoData = subByte(mMyBookInfo, x, length);
                                        String mMyBookInfoDataFileHex = Long.toHexString(mMyBookInfoData.length);
                                        String data = MyByteUtils.byteArrayToHexString(mMyBookInfoData);

                                        for (; mMyBookInfoDataFileHex.length() < 8; ) {
                                            mMyBookInfoDataFileHex = "0" + mMyBookInfoDataFileHex;
                                        }
                                        // The frame length field is the chunk size plus 11 in 4
                                        // hex digits (480 gives 01eb, 40 gives 0033). The offset
                                        // is x in 8 digits (960 gives 000003c0).
                                        String VFrameLength = Long.toHexString(mMyBookInfoData.length + 11);
                                        String VOffset = Integer.toHexString(x);
                                        for (; VFrameLength.length() < 4; ) {
                                            VFrameLength = "0" + VFrameLength;
                                        }
                                        for (; VOffset.length() < 8; ) {
                                            VOffset = "0" + VOffset;
                                        }

                                        String str = "a55a" + VFrameLength + "0303" + VOffset + mMyBookInfoDataFileHex + data;
                                        String cmd = CheckUtil.XORCheck(str);

                                        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                        if (MainActivity.getBleService().sendData(sendData)) {
                                            Log.i("蓝牙", "蓝牙单词数据发送成功====" + cmd);
                                        } else {
                                            Log.i("蓝牙", "蓝牙单词数据发送失败=====" + cmd);
                                        }
                                        // x always moves forward by a full chunk. After the last,
                                        // shorter chunk it passes the end of the file, but no
                                        // further chunk is cut because mIsFor is false by then,
                                        // and the 03/04 handler resets x before the next file.
                                        x = x + mSendDataLength;
                                    }
                                } else if (hexStr.substring(10, 12).equals("03")) {//文件名，书籍信息
                                    // A 03/03 reply with mIsFor false follows the last chunk and
                                    // is answered with 03/04.
                                    String cmd = CheckUtil.XORCheck("a55a00030304");
                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else if (hexStr.substring(10, 12).equals("04")) {//传输文件
                                    // 03/04 closes the book-info file. The same plan's
                                    // chapter-info file is announced next with file type 02, and
                                    // mSend03Type becomes "2" so the following replies go to the
                                    // chapter branch.
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    mSend03Type = "2";
                                    x = 0;
                                    mIsFor = false;
                                    if (mPlanNo.equals("1")) {
                                        mMyChapterInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo1().getChapterInfo());
                                        // Same padding as the book-info size: 96 bytes, for
                                        // example, become 00000060.
                                        mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                        for (; mMyChapterInfoFileHex.length() < 8; ) {
                                            mMyChapterInfoFileHex = "0" + mMyChapterInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                        for (; mBookId.length() < 8; ) {
                                            mBookId = "0" + mBookId;
                                        }

                                        String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "02" + mMyChapterInfoFileHex;
                                        String cmd = CheckUtil.XORCheck(str);

                                        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                        if (MainActivity.getBleService().sendData(sendData)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                        }
                                    } else {
                                        // Any mPlanNo other than "1" is handled as plan two.
                                        mMyChapterInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo2().getChapterInfo());
                                        mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                        for (; mMyChapterInfoFileHex.length() < 8; ) {
                                            mMyChapterInfoFileHex = "0" + mMyChapterInfoFileHex;
                                        }
                                        mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        for (; mBookId.length() < 8; ) {
                                            mBookId = "0" + mBookId;
                                        }

                                        String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "02" + mMyChapterInfoFileHex;
                                        String cmd = CheckUtil.XORCheck(str);

                                        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                        if (MainActivity.getBleService().sendData(sendData)) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                        }
                                    }
                                }
                            } else if (mSend03Type.equals("2")) {//发送章节信息
                                // Chapter-info replies run the same 01, 02, chunk and 04 steps as
                                // the book-info branch above.
                                if (hexStr.substring(10, 12).equals("01")) {
                                    String cmd = CheckUtil.XORCheck("a55a00030302");
                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else if (hexStr.substring(10, 12).equals("02") || mIsFor) {
                                    int length = mSendDataLength;

                                    if (mMyChapterInfo.length > mSendDataLength) {
                                        mIsFor = true;
                                    }
                                    if (mMyChapterInfo.length - x < mSendDataLength) {
                                        mIsFor = false;
                                        length = mMyChapterInfo.length - x;
                                    }

                                    if (mMyChapterInfo.length != 0) {
                                        byte[] mMyChapterInfoData = subByte(mMyChapterInfo, x, length);
                                        String mMyChapterInfoDataFileHex = Long.toHexString(mMyChapterInfoData.length);
                                        String data = MyByteUtils.byteArrayToHexString(mMyChapterInfoData);

                                        for (; mMyChapterInfoDataFileHex.length() < 8; ) {
                                            mMyChapterInfoDataFileHex = "0" + mMyChapterInfoDataFileHex;
                                        }
                                        String VFrameLength = Long.toHexString(mMyChapterInfoData.length + 11);
                                        // Long.toHexString here and Integer.toHexString in the
                                        // book-info branch give the same digits for a non-negative
                                        // offset.
                                        String VOffset = Long.toHexString(x);
                                        for (; VFrameLength.length() < 4; ) {
                                            VFrameLength = "0" + VFrameLength;
                                        }
                                        for (; VOffset.length() < 8; ) {
                                            VOffset = "0" + VOffset;
                                        }

                                        String str = "a55a" + VFrameLength + "0303" + VOffset + mMyChapterInfoDataFileHex + data;
                                        String cmd = CheckUtil.XORCheck(str);

                                        byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                        if (MainActivity.getBleService().sendData(sendData)) {
                                            Log.i("蓝牙", "蓝牙单词数据发送成功====" + cmd);
                                        } else {
                                            Log.i("蓝牙", "蓝牙单词数据发送失败=====" + cmd);
                                        }
                                        x = x + mSendDataLength;
                                    }
                                } else if (hexStr.substring(10, 12).equals("03")) {//文件名，书籍信息
                                    String cmd = CheckUtil.XORCheck("a55a00030304");
                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else if (hexStr.substring(10, 12).equals("04")) {//传输文件
                                    // 03/04 closes the chapter file and sets mSend03Type back to
                                    // "1" for the next plan. Next comes the plan's learned record
                                    // if mBean has one; for plan one without a record, plan two's
                                    // book if it exists; otherwise the server is told the book was
                                    // synced and the sync ends.
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    mSend03Type = "1";
                                    x = 0;
                                    mIsFor = false;
                                    if (mPlanNo.equals("1")) {
                                        mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                        // mUpdateBookId keeps the decimal id so the sync-to-card
                                        // request can use it after the learned record, if any, has
                                        // gone out.
                                        mUpdateBookId = mBean.getData().getStudyPalnMyBookInfo1().getBookId();
                                        if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo1().getLearnedRecord())) {
                                            mMyLearnedRecord = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo1().getLearnedRecord());
                                            if (mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                                for (; mBookId.length() < 8; ) {
                                                    mBookId = "0" + mBookId;
                                                }
                                                String learnedRecordFileHex = Long.toHexString(mMyLearnedRecord.length);
                                                for (; learnedRecordFileHex.length() < 8; ) {
                                                    learnedRecordFileHex = "0" + learnedRecordFileHex;
                                                }

                                                // 07/01 announces the learned record with 01, the
                                                // 8-digit book id and the record size in 8 digits.
                                                // Unlike 03/01, it carries no plan number.
                                                String str = "a55a000c0701" + "01" + mBookId + learnedRecordFileHex;
                                                String cmd = CheckUtil.XORCheck(str);

                                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                                if (MainActivity.getBleService().sendData(sendData)) {
                                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                                } else {
                                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                                }
                                            }
                                        } else if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo2().getBookId())) {//我的计划二有书籍
                                            // Plan one has no learned record, so plan two's book
                                            // is pushed next. x and mIsFor were already reset a
                                            // few lines above.
                                            mPlanNo = "2";
                                            mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                            mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                            for (; mMyBookInfoFileHex.length() < 8; ) {
                                                mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                            }
                                            mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                            for (; mBookId.length() < 8; ) {
                                                mBookId = "0" + mBookId;
                                            }

                                            String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                            String cmd = CheckUtil.XORCheck(str);

                                            byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                            if (MainActivity.getBleService().sendData(sendData)) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                            }
                                        } else {
                                            // The last my-plan file is done. The sync is reported
                                            // to the server when a network is present, and the
                                            // device sync ends either way.
                                            if (checkConnectNetwork(mContext)) {
                                                myBookSyntoCard(mUpdateBookId);
                                            } else {
                                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                                    LoadingDialog.getInstance(mContext).dismiss();
                                                }
                                                showToast("网络连接失败，请稍后重试");
                                            }
                                            setGetBleStudyPlanInitial(hexStr);
                                        }
                                    } else {
                                        // Plan two's chapter file is done, and only its learned
                                        // record, if it has one, is left to push.
                                        mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                        mUpdateBookId = mBean.getData().getStudyPalnMyBookInfo2().getBookId();
                                        if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo2().getLearnedRecord())) {
                                            mMyLearnedRecord = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo2().getLearnedRecord());
                                            if (mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                                for (; mBookId.length() < 8; ) {
                                                    mBookId = "0" + mBookId;
                                                }
                                                String learnedRecordFileHex = Long.toHexString(mMyLearnedRecord.length);
                                                for (; learnedRecordFileHex.length() < 8; ) {
                                                    learnedRecordFileHex = "0" + learnedRecordFileHex;
                                                }

                                                String str = "a55a000c0701" + "01" + mBookId + learnedRecordFileHex;
                                                String cmd = CheckUtil.XORCheck(str);

                                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                                if (MainActivity.getBleService().sendData(sendData)) {
                                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                                } else {
                                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                                }
                                            }
                                        } else {
                                            if (checkConnectNetwork(mContext)) {
                                                myBookSyntoCard(mUpdateBookId);
                                            } else {
                                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                                    LoadingDialog.getInstance(mContext).dismiss();
                                                }
                                                showToast("网络连接失败，请稍后重试");
                                            }
                                            setGetBleStudyPlanInitial(hexStr);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Group 07 pushes the learned record with the same steps as group 03. A status
                    // of 01 in any of its replies ends the sync as failed.
                    if (hexStr.substring(8, 10).equals("07")) {
                        if (hexStr.substring(10, 12).equals("01")) {//同步单词卡学习记录
                            if (hexStr.substring(12, 14).equals("01")) {
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                // 07/01 accepted, so it is answered with 07/02.
                                String cmd = CheckUtil.XORCheck("a55a00030702");
                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("02") || mIsFor) {
                            // Chunk step as in group 03: the 07/03 acknowledgements land here
                            // while mIsFor is true.
                            if (hexStr.substring(12, 14).equals("01")) {
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                int length = mSendDataLength;
                                // mMyLearnedRecord was set by the 03/04 handler that sent 07/01,
                                // so its size matches the one announced.
                                if (mMyLearnedRecord.length > mSendDataLength) {
                                    mIsFor = true;
                                }
                                if (mMyLearnedRecord.length - x < mSendDataLength) {
                                    mIsFor = false;
                                    length = mMyLearnedRecord.length - x;
                                }

                                if (mMyLearnedRecord.length != 0) {
                                    byte[] wordData = subByte(mMyLearnedRecord, x, length);
                                    String wordDataFileHex = Long.toHexString(wordData.length);
                                    String data = MyByteUtils.byteArrayToHexString(wordData);

                                    for (; wordDataFileHex.length() < 8; ) {
                                        wordDataFileHex = "0" + wordDataFileHex;
                                    }
                                    String VFrameLength = Long.toHexString(wordData.length + 11);
                                    String VOffset = Integer.toHexString(x);
                                    for (; VFrameLength.length() < 4; ) {
                                        VFrameLength = "0" + VFrameLength;
                                    }
                                    for (; VOffset.length() < 8; ) {
                                        VOffset = "0" + VOffset;
                                    }

                                    // Chunk frames of this group use 0703 where group 03 uses
                                    // 0303; the length and offset fields are built the same way.
                                    String str = "a55a" + VFrameLength + "0703" + VOffset + wordDataFileHex + data;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙单词数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙单词数据发送失败=====" + cmd);
                                    }
                                    x = x + mSendDataLength;
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("03")) {//文件名，学习记录
                            // A 07/03 reply after the last chunk is answered with 07/04.
                            if (hexStr.substring(12, 14).equals("01")) {
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                String cmd = CheckUtil.XORCheck("a55a00030704");
                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("04")) {//传输文件
                            // 07/04 ends the record push. The book sync is reported to the server
                            // when a network is present. Then plan two's book is pushed if plan
                            // one has just finished and plan two has a book; otherwise pulling the
                            // plan books starts, or the sync ends.
                            if (hexStr.substring(12, 14).equals("01")) {
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                if (checkConnectNetwork(mContext)) {
                                    myBookSyntoCard(mUpdateBookId);
                                } else {
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    showToast("网络连接失败，请稍后重试");
                                }
                                // mPlanNo is "1" only after plan one's files, so after plan two
                                // this check fails and the pull below starts.
                                if (mPlanNo.equals("1") && !TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo2().getBookId())) {//我的计划二有书籍
                                    x = 0;
                                    mIsFor = false;
                                    mPlanNo = "2";
                                    mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                    mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                    for (; mMyBookInfoFileHex.length() < 8; ) {
                                        mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                    }
                                    mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                    for (; mBookId.length() < 8; ) {
                                        mBookId = "0" + mBookId;
                                    }

                                    String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                    // Returns from onReceive, so the pull choice below does not
                                    // run for this frame.
                                    return;
                                }

                                // Pull start, with the same order and flags as getCardList's bind
                                // branch.
                                int planType = 0;
                                String bookId = "";
                                if (!TextUtils.isEmpty(mOfficialPlanOneBookId)) {
                                    mIsOfficialPlanOneData = true;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = false;
                                    mIsMyPlanTwoData = false;
                                    planType = 0;
                                    bookId = mOfficialPlanOneBookId;
                                } else if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = true;
                                    mIsMyPlanOneData = false;
                                    mIsMyPlanTwoData = false;
                                    planType = 0;
                                    bookId = mOfficialPlanTwoBookId;
                                } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = true;
                                    mIsMyPlanTwoData = false;
                                    planType = 1;
                                    bookId = mMyPlanOneBookId;
                                } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                    mIsOfficialPlanOneData = false;
                                    mIsOfficialPlanTwoData = false;
                                    mIsMyPlanOneData = false;
                                    mIsMyPlanTwoData = true;
                                    planType = 1;
                                    bookId = mMyPlanTwoBookId;
                                }
                                if (!TextUtils.isEmpty(bookId)) {
                                    if (mHexList.size() > 0) {
                                        mHexList.clear();
                                    }
                                    if (mHexListCopy.size() > 0) {
                                        mHexListCopy.clear();
                                    }

                                    for (; bookId.length() < 8; ) {
                                        bookId = "0" + bookId;
                                    }
                                    String str = "a55a00080501" + "0" + planType + bookId;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else {
                                    setGetBleStudyPlanInitial(hexStr);
                                }
                            }
                        }
                    }

                    // Group 05 pulls the current plan book's first file from the device into
                    // mHexList, and group 06 then pulls a second file into mHexListCopy.
                    // updateWordState uploads both.
                    if (hexStr.substring(8, 10).equals("05")) {
                        if (hexStr.substring(10, 12).equals("01")) {//获取单词信息
                            // 05/01 with status 01 means the device has the file. Its size is read
                            // from characters 14 to 21 (000003e8 is 1000 bytes), and the app
                            // answers with 05/02. Any other status skips this book and asks for
                            // the next one in the fixed order.
                            if (hexStr.substring(12, 14).equals("01")) {
                                mGetStudyFileLength = Long.parseLong(hexStr.substring(14, 22), 16);
                                String cmd = CheckUtil.XORCheck("a55a00030502");
                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            } else {
                                String bookId = "";
                                int planType = 0;
                                if (mIsOfficialPlanOneData) {
                                    if (!TextUtils.isEmpty(mOfficialPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = true;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = false;
                                        planType = 0;
                                        bookId = mOfficialPlanTwoBookId;
                                    } else if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = true;
                                        mIsMyPlanTwoData = false;
                                        planType = 1;
                                        bookId = mMyPlanOneBookId;
                                    } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                        planType = 1;
                                        bookId = mMyPlanTwoBookId;
                                    }
                                } else if (mIsOfficialPlanTwoData) {
                                    if (!TextUtils.isEmpty(mMyPlanOneBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = true;
                                        mIsMyPlanTwoData = false;
                                        planType = 1;
                                        bookId = mMyPlanOneBookId;
                                    } else if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                        planType = 1;
                                        bookId = mMyPlanTwoBookId;
                                    }
                                } else if (mIsMyPlanOneData) {
                                    if (!TextUtils.isEmpty(mMyPlanTwoBookId)) {
                                        mIsOfficialPlanOneData = false;
                                        mIsOfficialPlanTwoData = false;
                                        mIsMyPlanOneData = false;
                                        mIsMyPlanTwoData = true;
                                        planType = 1;
                                        bookId = mMyPlanTwoBookId;
                                    }
                                }
                                if (!TextUtils.isEmpty(bookId)) {
                                    if (mHexList.size() > 0) {
                                        mHexList.clear();
                                    }
                                    if (mHexListCopy.size() > 0) {
                                        mHexListCopy.clear();
                                    }

                                    // The offset and the chunk flag are reset because the next
                                    // book's transfer starts from 0.
                                    x = 0;
                                    isSend03 = false;

                                    for (; bookId.length() < 8; ) {
                                        bookId = "0" + bookId;
                                    }
                                    String str = "a55a00080501" + "0" + planType + bookId;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else {
                                    // No next book, so the sync ends with the finish type taken
                                    // from this reply's status digit.
                                    setGetBleStudyPlanInitial(hexStr);
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("02")) {
                            // 05/02 accepted: the first chunk is requested with 0503, offset 0 and
                            // length min(size, 480). For a larger file, x becomes 480 and isSend03
                            // becomes true, so the 05/03 replies request the rest.
                            if (hexStr.substring(12, 14).equals("01")) {
                                showToast("接收文件失败");
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                String allLength;
                                // The first request is capped at one chunk, so a 300-byte file is
                                // requested whole, with length 0000012c.
                                if (mGetStudyFileLength < mSendDataLength) {
                                    allLength = Long.toHexString(mGetStudyFileLength);
                                } else {
                                    allLength = Integer.toHexString(mSendDataLength);
                                }
                                for (; allLength.length() < 8; ) {
                                    allLength = "0" + allLength;
                                }

                                // For a 1000-byte file this requests offset 00000000 and length
                                // 000001e0.
                                String str = "a55a000b0503" + "00000000" + allLength;
                                String cmd = CheckUtil.XORCheck(str);

                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                                // The test is strictly greater, so a file of exactly 480 bytes
                                // arrives in the first chunk and its 05/03 reply goes straight to
                                // 05/04.
                                if (mGetStudyFileLength > mSendDataLength) {
                                    x = mSendDataLength;
                                    isSend03 = true;
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("03")) {//文件名，学习记录
                            if (hexStr.substring(12, 14).equals("01")) {
                                showToast("接收文件失败");
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                // Each 05/03 reply carries one chunk. Its data is stored, then the
                                // next chunk is requested while isSend03 holds. With 1000 bytes,
                                // the requests are offset 0 length 480, offset 480 length 480 and
                                // offset 960 length 40; after the last one isSend03 turns false,
                                // so the third reply is stored and answered with 05/04.
                                if (isSend03) {
                                    int length;

                                    // substring(14, length - 2) drops the frame's first seven
                                    // bytes and its last byte.
                                    String data = hexStr.substring(14, hexStr.length() - 2);
                                    mHexList.add(data);

                                    if (mGetStudyFileLength - x > mSendDataLength) {
                                        length = mSendDataLength;
                                    } else {
                                        length = (int) (mGetStudyFileLength - x);
                                    }

                                    String offset = Long.toHexString(x);
                                    for (; offset.length() < 8; ) {
                                        offset = "0" + offset;
                                    }

                                    String allLength = Integer.toHexString(length);
                                    for (; allLength.length() < 8; ) {
                                        allLength = "0" + allLength;
                                    }

                                    String str = "a55a000b0503" + offset + allLength;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }

                                    // Once isSend03 is cleared, x stays at the last requested
                                    // offset until the 05/04 handler resets it.
                                    if (mGetStudyFileLength - x < mSendDataLength) {
                                        isSend03 = false;
                                    } else {
                                        x = x + mSendDataLength;
                                    }
                                } else {
                                    // Last or only chunk: it is stored, then 05/04 closes the
                                    // file.
                                    String data = hexStr.substring(14, hexStr.length() - 2);
                                    mHexList.add(data);
                                    String cmd = CheckUtil.XORCheck("a55a00030504");
                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("04")) {//传输文件
                            // 05/04 closes the first file, and the same book is then asked for
                            // with 06/01.
                            if (hexStr.substring(12, 14).equals("01")) {
                                showToast("接收文件失败");
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                Log.i("蓝牙", "蓝牙传输文件成功");
                                x = 0;
                                int planType = 0;
                                String bookId = "";
                                // The four flags are checked one after another, and with at most
                                // one set, that flag alone decides the plan type and the id.
                                if (mIsOfficialPlanOneData) {
                                    planType = 0;
                                    bookId = mOfficialPlanOneBookId;
                                }
                                if (mIsOfficialPlanTwoData) {
                                    planType = 0;
                                    bookId = mOfficialPlanTwoBookId;
                                }
                                if (mIsMyPlanOneData) {
                                    planType = 1;
                                    bookId = mMyPlanOneBookId;
                                }
                                if (mIsMyPlanTwoData) {
                                    planType = 1;
                                    bookId = mMyPlanTwoBookId;
                                }

                                for (; bookId.length() < 8; ) {
                                    bookId = "0" + bookId;
                                }
                                // 06/01 uses the same body layout as 05/01.
                                String str = "a55a00080601" + "0" + planType + bookId;
                                String cmd = CheckUtil.XORCheck(str);

                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            }
                        }
                    }

                    // Group 06 mirrors group 05 for the second file; its chunks go to mHexListCopy
                    // and its 04 reply starts the upload.
                    if (hexStr.substring(8, 10).equals("06")) {
                        if (hexStr.substring(10, 12).equals("01")) {//同步单词卡学习记录
                            // 06/01 with status 01 carries the file size, as in 05/01.
                            if (hexStr.substring(12, 14).equals("01")) {
                                mGetStudyFileLength = Long.parseLong(hexStr.substring(14, 22), 16);
                                String cmd = CheckUtil.XORCheck("a55a00030602");
                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                            } else {
                                // Any other 06/01 status skips the upload and goes to the my-plan
                                // book push (plan one, else plan two), or ends the sync.
                                if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo1().getBookId())) {//我的计划一有书籍
                                    x = 0;
                                    mIsFor = false;
                                    mPlanNo = "1";
                                    mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo1().getBookInfo());
                                    mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                    for (; mMyBookInfoFileHex.length() < 8; ) {
                                        mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                    }
                                    mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo1().getBookId()));
                                    for (; mBookId.length() < 8; ) {
                                        mBookId = "0" + mBookId;
                                    }

                                    String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else if (!TextUtils.isEmpty(mBean.getData().getStudyPalnMyBookInfo2().getBookId())){//我的计划二有书籍
                                    x = 0;
                                    mIsFor = false;
                                    mPlanNo = "2";
                                    mMyBookInfo = MyByteUtils.hexToByteArray(mBean.getData().getStudyPalnMyBookInfo2().getBookInfo());
                                    mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                    for (; mMyBookInfoFileHex.length() < 8; ) {
                                        mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                    }
                                    mBookId = Integer.toHexString(Integer.valueOf(mBean.getData().getStudyPalnMyBookInfo2().getBookId()));
                                    for (; mBookId.length() < 8; ) {
                                        mBookId = "0" + mBookId;
                                    }

                                    String str = "a55a000c0301" + "0" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                } else {
                                    setGetBleStudyPlanInitial(hexStr);
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("02")) {
                            // Same first-chunk request as 05/02, but with 0603.
                            if (hexStr.substring(12, 14).equals("01")) {
                                showToast("接收文件失败");
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                String allLength;
                                if (mGetStudyFileLength < mSendDataLength) {
                                    allLength = Long.toHexString(mGetStudyFileLength);
                                } else {
                                    allLength = Integer.toHexString(mSendDataLength);
                                }
                                for (; allLength.length() < 8; ) {
                                    allLength = "0" + allLength;
                                }

                                String str = "a55a000b0603" + "00000000" + allLength;
                                String cmd = CheckUtil.XORCheck(str);

                                byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                if (MainActivity.getBleService().sendData(sendData)) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                }
                                if (mGetStudyFileLength > mSendDataLength) {
                                    x = mSendDataLength;
                                    isSend03 = true;
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("03")) {//文件名，学习记录
                            if (hexStr.substring(12, 14).equals("01")) {
                                showToast("接收文件失败");
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                // Same loop as in 05/03; x and isSend03 carry over from the 06/02
                                // step.
                                if (isSend03) {
                                    int length;

                                    String data = hexStr.substring(14, hexStr.length() - 2);
                                    mHexListCopy.add(data);

                                    if (mGetStudyFileLength - x > mSendDataLength) {
                                        length = mSendDataLength;
                                    } else {
                                        length = (int) (mGetStudyFileLength - x);
                                    }

                                    String offset = Long.toHexString(x);
                                    for (; offset.length() < 8; ) {
                                        offset = "0" + offset;
                                    }

                                    String allLength = Integer.toHexString(length);
                                    for (; allLength.length() < 8; ) {
                                        allLength = "0" + allLength;
                                    }

                                    String str = "a55a000b0603" + offset + allLength;
                                    String cmd = CheckUtil.XORCheck(str);

                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }

                                    if (mGetStudyFileLength - x < mSendDataLength) {
                                        isSend03 = false;
                                    } else {
                                        x = x + mSendDataLength;
                                    }
                                } else {
                                    String data = hexStr.substring(14, hexStr.length() - 2);
                                    mHexListCopy.add(data);
                                    String cmd = CheckUtil.XORCheck("a55a00030604");
                                    byte[] sendData = MyByteUtils.hexToByteArray(cmd);
                                    if (MainActivity.getBleService().sendData(sendData)) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + cmd);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + cmd);
                                    }
                                }
                            }
                        } else if (hexStr.substring(10, 12).equals("04")) {//传输文件
                            if (hexStr.substring(12, 14).equals("01")) {
                                showToast("接收文件失败");
                                setGetBleStudyPlanInitial(hexStr);
                            } else {
                                Log.i("蓝牙", "蓝牙传输文件成功");
                                // 06/04 closes the second file. x is reset and updateWordState
                                // uploads both lists, with type "1" for an official plan book and
                                // "2" for a my-plan book; when no flag is set, the sync ends.
                                x = 0;
                                if (mIsOfficialPlanOneData || mIsOfficialPlanTwoData) {
                                    if (checkConnectNetwork(mContext)) {
                                        updateWordState("1");
                                    } else {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                    }
                                } else if (mIsMyPlanOneData || mIsMyPlanTwoData){
                                    if (checkConnectNetwork(mContext)) {
                                        updateWordState("2");
                                    } else {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                    }
                                }else {
                                    // No flag set, so there is nothing to upload and the sync ends
                                    // as a success.
                                    setGetBleStudyPlanInitial("");
                                }

                            }
                        }
                    }
                    break;
                // A failed connection attempt is followed by an explicit disconnect.
                case "com.rx.ble.ACTION_CONNECTING_FAIL":
                    mIsSendGattData = false;
                    MainActivity.getBleService().disconnect();
                    break;
            }
        }
    }

    /**
     * Unregisters on the same mContext used for registration. Nulling mBleReceiver makes the
     * unregister run at most once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBleReceiver != null) {
            mContext.unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
    }

    /**
     * Scales each page by its distance from the centre, from 1.0 for the selected page down to 0.8
     * at one page away and beyond. For example, position 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.8f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View view, float position) {
            Log.i("page", "position=======" + position);
            if (position < -1) {//[-Infinity,-1)
                //这页被向左滑完影藏了
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) { // [-1,1]
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                Log.i("page", "scaleFactor=======" + scaleFactor);
                view.setScaleX(scaleFactor);
                // Pages right of the centre move left, and pages on the left move right, by twice
                // the scale factor, which stays under 2 pixels; the centred page is not moved.
                if (position > 0) {
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            } else { //(1,+Infinity]
                //这页被向右滑完影藏了
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    /**
     * Builds one card view per entry in mList. getCount returns 0 for a null list, and a new
     * adapter is created on each list refresh.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(mContext, R.layout.item_ble, null);

            ImageView ivBg = view.findViewById(R.id.iv_bg);
            ImageView ivBleType = view.findViewById(R.id.iv_ble_type);
            ImageView ivDevice = view.findViewById(R.id.iv_device);
            LinearLayout llBg = view.findViewById(R.id.ll_bg);
            TextView tvBleType = view.findViewById(R.id.tv_ble_type);

            // The bitmaps are decoded only to read their size. The device image gets the card
            // width minus 30 dp and keeps the bitmap's aspect ratio: a 900-pixel card with 30 dp
            // at 90 px and a 600 × 400 bitmap gives 810 × 540.
            Bitmap deviceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_main_card_device);
            float deviceW = deviceBitmap.getWidth();
            float deviceH = deviceBitmap.getHeight();

            int deviceWidth = dm.widthPixels * 5 / 6 - DensityUtil.dp2px(mContext, 30);
            int deviceHeight = (int) (deviceWidth / deviceW * deviceH);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(deviceWidth, deviceHeight);
            layoutParams.topMargin = DensityUtil.dp2px(mContext, 30);
            ivDevice.setLayoutParams(layoutParams);


            // The bottom section spans the full card width and uses the yellow button bitmap's
            // aspect ratio, whatever colour is set below.
            Bitmap buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main_card_yellow_button);
            float w = buttonBitmap.getWidth();
            float h = buttonBitmap.getHeight();

            int width = dm.widthPixels * 5 / 6;
            int height = (int) (width / w * h);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            llBg.setLayoutParams(params);

            if (mList.size() > 0) {
                // The colour repeats every five cards: (position + 1) / 5 is cut to one decimal,
                // and its first decimal digit picks the colour. Positions 0 to 4 give 0.2, 0.4,
                // 0.6, 0.8 and 1.0, which are light blue, blue, green, yellow and red; position 5
                // gives 1.2 and light blue again. BigDecimal keeps values such as 3 / 5 exact at
                // 0.6.
                BigDecimal bd1 = new BigDecimal(Double.toString((position + 1)));
                BigDecimal bd2 = new BigDecimal(Double.toString(5));
                double divide = bd1.divide(bd2, 1, BigDecimal.ROUND_DOWN).doubleValue();
                String type = String.valueOf(divide).substring(2, 3);
                if (type.equals("2")) {
                    ivBg.setBackgroundResource(R.drawable.bg_main_card_light_blue_top);
                    llBg.setBackgroundResource(R.drawable.bg_main_card_light_blue_button);
                } else if (type.equals("4")) {
                    ivBg.setBackgroundResource(R.drawable.bg_main_card_blue_top);
                    llBg.setBackgroundResource(R.drawable.bg_main_card_blue_button);
                } else if (type.equals("6")) {
                    ivBg.setBackgroundResource(R.drawable.bg_main_card_green_top);
                    llBg.setBackgroundResource(R.drawable.bg_main_card_green_button);
                } else if (type.equals("8")) {
                    ivBg.setBackgroundResource(R.drawable.bg_main_card_yellow_top);
                    llBg.setBackgroundResource(R.drawable.bg_main_card_yellow_button);
                } else if (type.equals("0")) {
                    ivBg.setBackgroundResource(R.drawable.bg_main_card_red_top);
                    llBg.setBackgroundResource(R.drawable.bg_main_card_red_button);
                }

                // A state of "0" shows the disconnected label and icon, and any other value shows
                // connected. changeCardState sets this state on the server, and the list refresh
                // redraws it.
                if (mList.get(position).getState().equals("0")) {
                    tvBleType.setText("设备未连接");
                    ivBleType.setImageResource(R.drawable.bg_main_card_ble_disconnect);
                } else {
                    tvBleType.setText("设备已连接");
                    ivBleType.setImageResource(R.drawable.bg_main_card_ble_connect);
                }
            }
            // The view itself is the page key, which isViewFromObject compares by identity and
            // destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    //截取部分byte
    public byte[] subByte(byte[] b, int off, int length) {
        // Returns a copy of length bytes starting at off. System.arraycopy throws
        // IndexOutOfBoundsException if off + length exceeds b.length, a negative length already
        // fails when the array is created, and length 0 gives an empty array. The callers pass the
        // remaining size for the last chunk, so that chunk is shorter.
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card;
    }
}
