package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.GetStudyPlanBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.permissions.PermissionsUtils;
import com.rx.hanvon.wordcardproject.utils.permissions.onRequestPermissionsListener;
import com.xs.impl.ResultListener;

/**
 * This screen shows the "My" and official study series, two plan books each. It sends device
 * requests through MainActivity's BLE service and receives results via ResultListener.
 */
public class CardTypeActivity extends BaseActivity implements ResultListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    @BindView(R.id.tv_ble_connect)
    TextView tvBleConnect;
    @BindView(R.id.tv_disconnect_title)
    TextView tvDisconnectTitle;
    @BindView(R.id.tv_my_title)
    TextView tvMyTitle;
    @BindView(R.id.view_my_title)
    View viewMyTitle;
    @BindView(R.id.tv_official_title)
    TextView tvOfficialTitle;
    @BindView(R.id.view_official_title)
    View viewOfficialTitle;
    @BindView(R.id.ll_my)
    LinearLayout llMy;
    @BindView(R.id.ll_official)
    LinearLayout llOfficial;

    /**
     * Set from study plan data. Both must be loaded before any series button that reads them is
     * tapped.
     */
    private GetStudyPlanBean mMyPlanBean;//我的系列
    private GetStudyPlanBean mOfficialPlanBean;//官方系列
    private RDialog mBleConnectDialog;
    private BluetoothAdapter mBtAdapter;
    private BleHistoryBean.DataBean mBean = null;
    /**
     * Set back to true when refresh finds the device disconnected.
     */
    private boolean mIsSend = true;
    private String mBookId;//单词本id
    boolean isSend03 = false;
    /**
     * Reset to 0 before every sound request.
     */
    int x = 0;
    private boolean mIsSendSound = false;//是否读取语音文件数据，点口语跟读时为true
    private String mSoundFileType = "";//语音文件类型：“MySoundOne”，“MySoundTwo”，“OfficialSoundOne”，“OfficialSoundTwo”
    private String mSoundType = "";
    private boolean mIsDisconnect = false;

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
            case R.id.iv_my_oral_tracking_one://我的，口语跟读，系列1
                // mBean starts as null and must be set before any connection-gated button is
                // tapped; otherwise getState() throws. State "0" means not connected.
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                // The sound work runs only in onRequestLater, after storage permission is handled.
                // onRequestBefore only shows a toast.
                PermissionsUtils.requestReadAndWriteExternalStorage(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取读写权限");
                    }

                    @Override
                    public void onRequestLater() {
                        LoadingDialog.getInstance(mContext).show();
                        // The counter and the 03 flag are reset before each sound request, so an
                        // earlier transfer does not carry over into this one.
                        x = 0;
                        isSend03 = false;
                        // Marks the coming device reply as sound file data rather than a plain
                        // refresh. The refresh branch sets this flag back to false.
                        mIsSendSound = true;
                        mSoundFileType = "MySoundOne";//“MySoundOne”,“MySoundTwo”,“OfficialSoundOne”,“OfficialSoundTwo”
                        // Sound type "2" goes with the "My" series and "1" with the official
                        // series, matching the type extras used elsewhere in this class.
                        mSoundType = "2";
                        // The decimal book id becomes lowercase hex and is left-padded with zeros
                        // to 8 characters. For example, a bookId of "255" gives "ff", which
                        // becomes "000000ff". Integer.valueOf throws NumberFormatException if the
                        // id is null or not numeric. A negative id already gives 8 hex characters,
                        // so the loop does not run.
                        mBookId = Integer.toHexString(Integer.valueOf(mMyPlanBean.getData().getStudyPlanBook1().getBookId()));
                        // The padding loop only adds zeros and never truncates. The result always
                        // has at least 8 characters, and exactly 8 for any int.
                        while (mBookId.length() < 8) {
                            mBookId = "0" + mBookId;
                        }
                        String s = CheckUtil.XORCheck("a55a0004020901");
                        byte[] b = MyByteUtils.hexToByteArray(s);
                        // The sound file type, sound type and padded book id are all set before
                        // this frame is sent, so they are ready when the device replies. The frame
                        // itself is the same as the refresh request.
                        if (MainActivity.getBleService().sendData(b)) {
                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                        } else {
                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                            // On a failed send, the loading dialog opened above is closed here,
                            // because no reply will arrive to close it.
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
                break;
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
                        // Same as series 1, but uses the second study plan book of the "My" plan.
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
                        // Official series, book 1. mOfficialPlanBean and its data must be loaded
                        // before this tap.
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
                        // Official series, book 2. Uses the same padding rule: an 8-character
                        // zero-padded hex id.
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
            case R.id.iv_my_study_situation_one://我的学习情况查看 系列1
                // The study situation screen gets type "2" for "My" and "1" for official, along
                // with the book id, the card id and the book name.
                Intent intentMyOne = new Intent(this, StudySituationActivity.class);
                intentMyOne.putExtra("type", "2");//1:官方；2：我的
                intentMyOne.putExtra("bookId", mMyPlanBean.getData().getStudyPlanBook1().getBookId());
                // mBean must be non-null here too, even though this branch does not check the
                // connection state.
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
            // Switches between the two series tabs. The active title turns #3CC5EF with its
            // underline visible, and the other turns #666666 with its underline hidden.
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
            case R.id.rl_my_study_one://我的学习 系列1
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                // Word study for the "My" series. planNo picks which of the two plan books opens.
                // Bluetooth must be connected.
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
            case R.id.rl_official_study_one:
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                // Official word study for plan book 1, gated on connection like the "My" series.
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
                Intent mIntent = new Intent(this, OfficialWordActivity.class);
                mIntent.putExtra("type", "1");
                mIntent.putExtra("planNo", "2");
                startActivity(mIntent);
                break;
            case R.id.tv_my_change_plan_one://我的的 改变学习计划和改变单词本(1)
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                // Builds a word book bean from the plan book so ChangePlanActivity can show and
                // change it. Integer.valueOf throws if the book id is not numeric.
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
                // isModify is passed as a string, taken from the plan book's value with
                // String.valueOf.
                changePlanIntent.putExtra("isModify", String.valueOf(mMyPlanBean.getData().getStudyPlanBook1().getIsModify()));
                startActivity(changePlanIntent);
                break;
            case R.id.tv_my_change_plan_two://我的的 改变学习计划和改变单词本(2)
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                // Same as plan 1, but for the second "My" book, with planNo "2".
                WordBookListBean.DataBean bean2 = new WordBookListBean.DataBean();
                bean2.setId(Integer.valueOf(mMyPlanBean.getData().getStudyPlanBook2().getBookId()));
                bean2.setName(mMyPlanBean.getData().getStudyPlanBook2().getName());
                bean2.setPicUrl(mMyPlanBean.getData().getStudyPlanBook2().getPicUrl());
                bean2.setWordNum(mMyPlanBean.getData().getStudyPlanBook2().getWordNum());//单词总量
                bean2.setLearnedWordNum(mMyPlanBean.getData().getStudyPlanBook2().getLearnedWordNum());
                bean2.setCardId(mBean.getCardId());//卡片的id
                Intent changePlanActivity = new Intent(this, ChangePlanActivity.class);
                changePlanActivity.putExtra("bean", bean2);
                changePlanActivity.putExtra("type", "2");//1：官方；2：我的
                changePlanActivity.putExtra("planNo", "2");
                changePlanActivity.putExtra("isModify", String.valueOf(mMyPlanBean.getData().getStudyPlanBook2().getIsModify()));
                startActivity(changePlanActivity);
                break;
            case R.id.tv_official_change_plan_one://官方的的 改变学习计划和改变单词本(1)
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    return;
                }
                // The official change plan uses type "1". The rest of the extras match the "My"
                // case.
                WordBookListBean.DataBean mBean1 = new WordBookListBean.DataBean();
                mBean1.setId(Integer.valueOf(mOfficialPlanBean.getData().getStudyPlanBook1().getBookId()));
                mBean1.setName(mOfficialPlanBean.getData().getStudyPlanBook1().getName());
                mBean1.setPicUrl(mOfficialPlanBean.getData().getStudyPlanBook1().getPicUrl());
                mBean1.setWordNum(mOfficialPlanBean.getData().getStudyPlanBook1().getWordNum());//单词总量
                mBean1.setLearnedWordNum(mOfficialPlanBean.getData().getStudyPlanBook1().getLearnedWordNum());
                mBean1.setCardId(mBean.getCardId());//卡片的id
                Intent changeIntent = new Intent(this, ChangePlanActivity.class);
                changeIntent.putExtra("bean", mBean1);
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
                // Official book 2 change plan, built the same way as book 1.
                WordBookListBean.DataBean mBean2 = new WordBookListBean.DataBean();
                mBean2.setId(Integer.valueOf(mOfficialPlanBean.getData().getStudyPlanBook2().getBookId()));
                mBean2.setName(mOfficialPlanBean.getData().getStudyPlanBook2().getName());
                mBean2.setPicUrl(mOfficialPlanBean.getData().getStudyPlanBook2().getPicUrl());
                mBean2.setWordNum(mOfficialPlanBean.getData().getStudyPlanBook2().getWordNum());//单词总量
                mBean2.setLearnedWordNum(mOfficialPlanBean.getData().getStudyPlanBook2().getLearnedWordNum());
                mBean2.setCardId(mBean.getCardId());//卡片的id
                Intent mChangeIntent = new Intent(this, ChangePlanActivity.class);
                mChangeIntent.putExtra("bean", mBean2);
                mChangeIntent.putExtra("type", "1");//1：官方；2：我的
                mChangeIntent.putExtra("planNo", "2");
                mChangeIntent.putExtra("isModify", String.valueOf(mOfficialPlanBean.getData().getStudyPlanBook2().getIsModify()));
                startActivity(mChangeIntent);
                break;
            case R.id.tv_refresh://刷新
                // When disconnected, the view switches to its disconnected layout: the connect
                // button is shown, refresh is hidden, and mIsSend is set back to true. The method
                // then returns without sending anything.
                if (mBean.getState().equals("0")) {
                    showToast("蓝牙未连接");
                    tvDisconnectTitle.setVisibility(View.VISIBLE);
                    tvBleConnect.setVisibility(View.VISIBLE);
                    tvRefresh.setVisibility(View.GONE);
                    tvTitle.setGravity(Gravity.RIGHT);
                    mIsSend = true;
                    mBean.setState("0");
                    // Records the disconnected state through changeCardState with the same "0"
                    // value that mBean now holds.
                    changeCardState("0");
                    return;
                }
                // The loading dialog stays open until a device reply closes it, or until the send
                // failure branch below closes it.
                LoadingDialog.getInstance(mContext).show();
                // A refresh clears the sound flag, so the reply is handled as plain card data and
                // not as a sound file.
                mIsSendSound = false;
                // The send is delayed 500 ms after the loading dialog is shown, and it runs on the
                // main looper.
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
                            // Dismisses only if the dialog is still showing, because a reply may
                            // already have closed it within the delay.
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                }, 500);

                break;
            case R.id.tv_ble_connect:
                // If isOpenLocation() returns true, the location dialog is shown and the connect
                // attempt stops.
                if (isOpenLocation()) {
                    openLoactionDialog();
                    return;
                }
                // A missing adapter and a disabled adapter are handled the same way: the user is
                // asked to turn on Bluetooth.
                if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
                    showToast("请开启手机蓝牙");
                    return;
                }
                // Set before the connect dialog opens, so the connect flow can tell it was started
                // from this button.
                mIsDisconnect = true;
                bleConnectDialog();
                // A 5000 ms timeout: if the connect dialog is still showing after 5 s, the scan
                // counts as failed. The dialog is closed, a toast is shown and the failure dialog
                // opens.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the connection succeeds and closes the dialog within 5 s, this check
                        // finds it hidden and does nothing.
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

}
