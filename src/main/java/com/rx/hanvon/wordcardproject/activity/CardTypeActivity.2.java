package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.GetStudyPlanBean;
import com.rx.hanvon.wordcardproject.bean.post.PostCardIdBean;
import com.rx.hanvon.wordcardproject.utils.DensityUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PercentUtil;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.permissions.PermissionsUtils;
import com.rx.hanvon.wordcardproject.utils.permissions.onRequestPermissionsListener;
import com.xs.impl.ResultListener;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * 描述：卡片类型界面
 */
public class CardTypeActivity extends BaseActivity implements ResultListener {
    @BindView(R.id.rl_official_study_one)
    RelativeLayout rlOfficialStudyOne;
    @BindView(R.id.rl_official_study_two)
    RelativeLayout rlOfficialStudyTwo;
    @BindView(R.id.rl_my_study_one)
    RelativeLayout rlMyStudyOne;
    @BindView(R.id.rl_my_study_two)
    RelativeLayout rlMyStudyTwo;
    @BindView(R.id.ll_official_study_one)
    LinearLayout llOfficialStudyOne;
    @BindView(R.id.ll_official_study_two)
    LinearLayout llOfficialStudyTwo;
    @BindView(R.id.ll_my_study_one)
    LinearLayout llMyStudyOne;
    @BindView(R.id.ll_my_study_two)
    LinearLayout llMyStudyTwo;
    @BindView(R.id.iv_official_word_image_one)
    ImageView ivOfficialWordImageOne;
    @BindView(R.id.iv_official_word_image_two)
    ImageView ivOfficialWordImageTwo;
    @BindView(R.id.iv_my_word_image_one)
    ImageView ivMyWordImageOne;
    @BindView(R.id.iv_my_word_image_two)
    ImageView ivMyWordImageTwo;
    @BindView(R.id.tv_official_word_name_one)
    TextView tvOfficialWordNameOne;
    @BindView(R.id.tv_official_word_name_two)
    TextView tvOfficialWordNameTwo;

    @BindView(R.id.tv_my_word_name_one)
    TextView tvMyWordNameOne;
    @BindView(R.id.tv_my_word_name_two)
    TextView tvMyWordNameTwo;
    @BindView(R.id.tv_official_study_finish_one)
    TextView tvOfficialStudyFinishOne;
    @BindView(R.id.tv_official_study_finish_two)
    TextView tvOfficialStudyFinishTwo;
    @BindView(R.id.progress_official_one)
    ProgressBar progressOfficialOne;
    @BindView(R.id.progress_official_two)
    ProgressBar progressOfficialTwo;
    @BindView(R.id.tv_official_studied_num_one)
    TextView tvOfficialStudiedNumOne;
    @BindView(R.id.tv_official_studied_num_two)
    TextView tvOfficialStudiedNumTwo;
    @BindView(R.id.tv_official_studying_num_one)
    TextView tvOfficialStudyingNumOne;
    @BindView(R.id.tv_official_studying_num_two)
    TextView tvOfficialStudyingNumTwo;

    @BindView(R.id.tv_my_study_finish_one)
    TextView tvMyStudyFinishOne;
    @BindView(R.id.tv_my_study_finish_two)
    TextView tvMyStudyFinishTwo;
    @BindView(R.id.progress_my_one)
    ProgressBar progressMyOne;
    @BindView(R.id.progress_my_two)
    ProgressBar progressMyTwo;
    @BindView(R.id.tv_my_studied_num_one)
    TextView tvMyStudiedNumOne;
    @BindView(R.id.tv_my_studied_num_two)
    TextView tvMyStudiedNumTwo;
    @BindView(R.id.tv_my_studying_num_one)
    TextView tvMyStudyingNumOne;
    @BindView(R.id.tv_my_studying_num_two)
    TextView tvMyStudyingNumTwo;
    private BluetoothAdapter mBtAdapter;
    private BleHistoryBean.DataBean mBean = null;
    private BroadcastReceiver mBleReceiver;
    private AnimationSet animationSet;
    private RDialog mBleConnectDialog;
    private GetStudyPlanBean mOfficialPlanBean;
    private GetStudyPlanBean mMyPlanBean;
    //@OfficialPlanOne  官方计划第一本书
    private String mOfficialPlanOneBookId = "";
    //@OfficialPlanTwo  官方计划第二本书
    private String mOfficialPlanTwoBookId = "";
    //@MyPlanOne  个人计划第一本书
    private String mMyPlanOneBookId = "";
    //@MyPlanTwo  个人计划第二本书
    private String mMyPlanTwoBookId = "";

    /**
     * Loads the study plan for this card and fills one half of the screen. Type "1" is the
     * official plan and type "2" the personal plan. A type "1" success starts the type "2"
     * request, so both halves are always loaded in that order. The card id comes from mBean, so
     * mBean must be set before this is called.
     */
    private void getStudyPlan(String type) {
        PostCardIdBean postBookIdBean = new PostCardIdBean();
        postBookIdBean.setType(type);
        postBookIdBean.setCardId(mBean.getCardId());

        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String json = new Gson().toJson(postBookIdBean);
        Log.i("OkHttp", "getbooklistbystudyplan=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url("https://api.wordcard.example/wordcard/api/book/getbooklistbystudyplan").addHeader("token", MUtils.getToken())
                .post(body)
                .build();

        //创建一个Call
        Call call = client.newCall(request);

        // OkHttp runs these callbacks off the main thread. Every view change is therefore posted
        // with runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbooklistbystudyplan=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        // A failure toast appears only when there is no network at all. Other
                        // failures just close the loading dialog.
                        if (!checkConnectNetwork(mContext)) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body can be read only once. It is read here, on the worker thread, and the
                // resulting string is handed to the UI runnable.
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
                            // server's msg and leaves the views as they are.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                            } else {
                                // For type "1", the loading dialog stays up here. It is closed
                                // only after the type "2" response further down, or in the catch
                                // block.
                                if (type.equals("1")) {
                                    mOfficialPlanBean = new Gson().fromJson(json, GetStudyPlanBean.class);
                                    if (mOfficialPlanBean != null && mOfficialPlanBean.getData() != null) {

                                        // A null bookId means no book is chosen for this slot. The
                                        // empty placeholder (rl) is then shown instead of the book
                                        // details (ll). If getStudyPlanBook1() itself returns
                                        // null, the exception is caught below and the dialog is
                                        // closed.
                                        if (mOfficialPlanBean.getData().getStudyPlanBook1().getBookId() == null) {
                                            llOfficialStudyOne.setVisibility(View.GONE);
                                            rlOfficialStudyOne.setVisibility(View.VISIBLE);
                                        } else {
                                            // The decimal id from the server is stored as
                                            // lowercase hex, e.g. "26" becomes "1a". A non-numeric
                                            // id throws NumberFormatException, which the catch
                                            // below handles by closing the loading dialog. The
                                            // fields updated before that point stay changed.
                                            int i = Integer.parseInt(mOfficialPlanBean.getData().getStudyPlanBook1().getBookId());
                                            mOfficialPlanOneBookId = Integer.toHexString(i);
                                            GetStudyPlanBean.DataBean.StudyPlanBook1Bean mStudyPlanBook1Bean = mOfficialPlanBean.getData().getStudyPlanBook1();
                                            llOfficialStudyOne.setVisibility(View.VISIBLE);
                                            rlOfficialStudyOne.setVisibility(View.GONE);
                                            tvOfficialWordNameOne.setText(mStudyPlanBook1Bean.getName());
                                            Glide.with((Context) mContext).asBitmap().load(mStudyPlanBook1Bean.getPicUrl()).into(ivOfficialWordImageOne);
                                            tvOfficialStudyFinishOne.setText(PercentUtil.get(mStudyPlanBook1Bean.getLearnedWordNum(), mStudyPlanBook1Bean.getWordNum()));
                                            // The bar's max is the book's word count and its
                                            // progress is the learned count. PercentUtil formats
                                            // the same pair as text for the label above.
                                            progressOfficialOne.setMax(mStudyPlanBook1Bean.getWordNum());
                                            progressOfficialOne.setProgress(mStudyPlanBook1Bean.getLearnedWordNum());
                                            tvOfficialStudiedNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getLearnedWordNum()));
                                            // Words still to study is total minus learned, e.g.
                                            // 120 - 45 = 75.
                                            tvOfficialStudyingNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getWordNum() - mStudyPlanBook1Bean.getLearnedWordNum()));
                                        }

                                        // The same null-id rule as book one applies to the second
                                        // slot.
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
                                            Glide.with((Context) mContext).asBitmap().load(mStudyPlanBook2Bean.getPicUrl()).into(ivOfficialWordImageTwo);
                                            tvOfficialStudyFinishTwo.setText(PercentUtil.get(mStudyPlanBook2Bean.getLearnedWordNum(), mStudyPlanBook2Bean.getWordNum()));
                                            progressOfficialTwo.setMax(mStudyPlanBook2Bean.getWordNum());
                                            progressOfficialTwo.setProgress(mStudyPlanBook2Bean.getLearnedWordNum());
                                            tvOfficialStudiedNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getLearnedWordNum()));
                                            tvOfficialStudyingNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getWordNum() - mStudyPlanBook2Bean.getLearnedWordNum()));
                                        }
                                    }
                                    // This chains the personal-plan request only after the
                                    // official one succeeds, so the two responses never race on
                                    // the shared loading dialog.
                                    getStudyPlan("2");
                                } else {
                                    // This is the personal-plan branch. It mirrors the official
                                    // branch but writes the "my" views and the mMyPlan ids.
                                    mMyPlanBean = new Gson().fromJson(json, GetStudyPlanBean.class);
                                    if (mMyPlanBean != null && mMyPlanBean.getData() != null) {

                                        // A null bookId shows the placeholder for this slot, as in
                                        // the official branch.
                                        if (mMyPlanBean.getData().getStudyPlanBook1().getBookId() == null) {
                                            llMyStudyOne.setVisibility(View.GONE);
                                            rlMyStudyOne.setVisibility(View.VISIBLE);
                                        } else {
                                            // This stores the hex form of the decimal id, e.g.
                                            // "26" becomes "1a".
                                            int i = Integer.parseInt(mMyPlanBean.getData().getStudyPlanBook1().getBookId());
                                            mMyPlanOneBookId = Integer.toHexString(i);

                                            GetStudyPlanBean.DataBean.StudyPlanBook1Bean mStudyPlanBook1Bean = mMyPlanBean.getData().getStudyPlanBook1();
                                            llMyStudyOne.setVisibility(View.VISIBLE);
                                            rlMyStudyOne.setVisibility(View.GONE);
                                            tvMyWordNameOne.setText(mStudyPlanBook1Bean.getName());
                                            Glide.with((Context) mContext).asBitmap().load(mStudyPlanBook1Bean.getPicUrl()).into(ivMyWordImageOne);
                                            tvMyStudyFinishOne.setText(PercentUtil.get(mStudyPlanBook1Bean.getLearnedWordNum(), mStudyPlanBook1Bean.getWordNum()));
                                            progressMyOne.setMax(mStudyPlanBook1Bean.getWordNum());
                                            progressMyOne.setProgress(mStudyPlanBook1Bean.getLearnedWordNum());
                                            tvMyStudiedNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getLearnedWordNum()));
                                            // Words still to study is total minus learned, e.g.
                                            // 120 - 45 = 75.
                                            tvMyStudyingNumOne.setText(String.valueOf(mStudyPlanBook1Bean.getWordNum() - mStudyPlanBook1Bean.getLearnedWordNum()));
                                        }

                                        if (mMyPlanBean.getData().getStudyPlanBook2().getBookId() == null) {
                                            llMyStudyTwo.setVisibility(View.GONE);
                                            rlMyStudyTwo.setVisibility(View.VISIBLE);
                                        } else {
                                            // This stores the hex form of the decimal id, e.g.
                                            // "26" becomes "1a".
                                            int i = Integer.parseInt(mMyPlanBean.getData().getStudyPlanBook2().getBookId());
                                            mMyPlanTwoBookId = Integer.toHexString(i);
                                            GetStudyPlanBean.DataBean.StudyPlanBook2Bean mStudyPlanBook2Bean = mMyPlanBean.getData().getStudyPlanBook2();
                                            llMyStudyTwo.setVisibility(View.VISIBLE);
                                            rlMyStudyTwo.setVisibility(View.GONE);
                                            tvMyWordNameTwo.setText(mStudyPlanBook2Bean.getName());
                                            Glide.with((Context) mContext).asBitmap().load(mStudyPlanBook2Bean.getPicUrl()).into(ivMyWordImageTwo);
                                            tvMyStudyFinishTwo.setText(PercentUtil.get(mStudyPlanBook2Bean.getLearnedWordNum(), mStudyPlanBook2Bean.getWordNum()));
                                            progressMyTwo.setMax(mStudyPlanBook2Bean.getWordNum());
                                            progressMyTwo.setProgress(mStudyPlanBook2Bean.getLearnedWordNum());
                                            tvMyStudiedNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getLearnedWordNum()));
                                            // Words still to study is total minus learned, e.g.
                                            // 120 - 45 = 75.
                                            tvMyStudyingNumTwo.setText(String.valueOf(mStudyPlanBook2Bean.getWordNum() - mStudyPlanBook2Bean.getLearnedWordNum()));
                                        }
                                    }
                                    // The personal plan is the last request in the chain, so the
                                    // loading dialog is closed here.
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // JSON, parse and null errors all end here. The dialog is closed so
                            // the screen is not left blocked.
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
     * Listens for the GATT events sent under these custom action names and for system Bluetooth
     * on/off changes. BleReceiver handles them.
     */
    private void registerBleReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        // This action is sent when a connection attempt does not succeed, separate from a normal
        // disconnect.
        filter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");//添加未连接成功
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mBleReceiver = new BleReceiver();
        registerReceiver(mBleReceiver, filter);
    }

    /**
     * Shows the spinning "connecting" dialog, then asks for location permission and then Bluetooth
     * permission. A scan starts only once both are granted.
     */
    private void bleConnectDialog() {
        mBleConnectDialog = new RDialog(CardTypeActivity.this);
        View dialogView = LayoutInflater.from(CardTypeActivity.this).inflate(R.layout.dialog_ble_connect, null);
        final ImageView ivIng = dialogView.findViewById(R.id.iv_ing);
        // animationSet is created in loadIng(), so loadIng() must run before this dialog is shown.
        ivIng.startAnimation(animationSet);
        // Closing the dialog by any route stops the LE scan, so scanning never continues with no
        // dialog on screen.
        mBleConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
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
                // Bluetooth permission is requested only after the location permission step has
                // finished.
                PermissionsUtils.requestBle(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取和蓝牙权限");
                    }

                    @Override
                    public void onRequestLater() {
                        // initBle() quietly does nothing when the adapter is missing or turned
                        // off.
                        initBle();
                    }
                });
            }
        });

    }

    /**
     * Shows a fixed message telling the user to turn Bluetooth on and wake the card, then try
     * again. The button row (ll) is hidden, so the dialog has only its own dismiss.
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
        // The margins are given in dp and converted to pixels: 15 on the sides and 30 on the top
        // and bottom.
        margin(tvContent, DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 30), DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 30));
        mRDialog.setContentView(succesView);
        mRDialog.show();
    }

    /**
     * Sets margins in pixels. This only works when the view's layout params support margins.
     * Otherwise the call has no effect.
     */
    public void margin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            // requestLayout is needed because changing the params object directly does not trigger
            // a new layout.
            view.requestLayout();
        }
    }

    /**
     * Builds the endless spin used on the connecting dialog's icon.
     */
    private void loadIng() {
        animationSet = new AnimationSet(true);
        // The rotation stops at 359 rather than 360, so the last frame is not the same as the
        // first one, which would cause a brief stall each turn. The pivot is the view's centre.
        RotateAnimation ra = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setStartOffset(0);
        // One full turn takes 1000 ms. With the linear interpolator the speed stays constant, and
        // INFINITE makes it repeat until the view is cleared.
        ra.setDuration(1000);
        LinearInterpolator li = new LinearInterpolator();
        animationSet.setInterpolator(li);
        animationSet.addAnimation(ra);
    }

    /**
     * Scans only when an adapter exists and Bluetooth is on.
     */
    private void initBle() {
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            scanBleDevice();
        }
    }

    /**
     * Any running scan with the same callback is stopped first, so repeated calls do not stack
     * scans.
     */
    private void scanBleDevice() {
        stopBleScan();
        startBleScan();
    }

    /**
     * 停止扫描
     */
    private void stopBleScan() {
        if (mBtAdapter != null) {
            // The same mLeScanCallback instance must be used here as in startLeScan, or the scan
            // will not stop.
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
     * Asks the user to turn on location by hand, since LE scanning needs it.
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
                // Request code 100 lets onActivityResult recognise the return from the location
                // settings screen.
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
}
