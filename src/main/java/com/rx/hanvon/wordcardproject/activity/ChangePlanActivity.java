/*
 * Lets the user pick a word book, a daily word count, a study mode and a display style, then
 * writes that plan to a Bluetooth card device and, once the device is done, to the server. A tap
 * on the update button sends only the first frame. Every later step is triggered by the device's
 * reply reaching BleReceiver, which picks the next frame from the reply's command characters and
 * from shared fields such as x, mIsFor, mSend03Type and mOfficialHexNum. When a started book is
 * replaced, its files are first downloaded over HTTP and streamed to the device in chunks of at
 * most 480 bytes.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.GetMySaveProgressBean;
import com.rx.hanvon.wordcardproject.bean.GetOfficalSaveProgressBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostSaveProgressBean;
import com.rx.hanvon.wordcardproject.bean.post.PostStudyPlanBean;
import com.rx.hanvon.wordcardproject.bean.post.PostSyntoCardBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.WheelView;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改学习计划
 */
public class ChangePlanActivity extends BaseActivity {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.iv_word)
    ImageView ivWord;
    @BindView(R.id.tv_word_name)
    TextView tvWordName;
    @BindView(R.id.tv_chang_word)
    TextView tvChangWord;
    @BindView(R.id.tv_tidy)
    TextView tvTidy;
    @BindView(R.id.tv_word_meaning)
    TextView tvWordMeaning;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_word_example)
    TextView tvWordExample;
    @BindView(R.id.tv_abundant)
    TextView tvAbundant;
    @BindView(R.id.tv_word_syno)
    TextView tvWordSyno;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_update_study_plan)
    TextView tvUpdateStudyPlan;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_new_word)
    TextView tvNewWord;
    @BindView(R.id.tv_quick)
    TextView tvQuick;
    @BindView(R.id.wheelView)
    WheelView wheelView;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    @BindView(R.id.ll_new_word_mode)
    LinearLayout llNewWordMode;
    @BindView(R.id.ll_quick_mode)
    LinearLayout llQuickMode;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_time)
    TextView tvTime;


    /**
     * After any display-option click exactly one of mSelectTidy, mSelectNormal and mSelectAbundant
     * holds "1" and the other two hold "0". Tidy is the starting choice, which matches mDisplay
     * "0". The three flags are posted as the simple, normal and rich fields of the plan.
     */
    private String mSelectNormal = "0";
    private String mSelectTidy = "1";
    private String mSelectAbundant = "0";
    /**
     * mWordNum is the book's total word count, shown in the "共N词" label. mSurplusWordNum is the
     * total minus the learned words, and it is the only count that the finish-date arithmetic
     * divides.
     */
    private int mWordNum = 0;
    private int mSurplusWordNum = 0;
    /**
     * Study mode. It is posted to the server and also sent as "0" plus mMode in the 0203 device
     * frame. "0" shows the new-word panel and "1" the quick panel. A book picked with isLearned
     * "1" forces "1".
     */
    private String mMode = "0";
    private WordBookListBean.DataBean mBean;
    /**
     * Daily word-count choices shown on the wheel, filled by configWordNumWheelView. postStudyPlan
     * and the 0205 reply both read the selected entry by the wheel's index, so this list and the
     * wheel's items have to stay the same list.
     */
    private List<String> mWordNumList = new ArrayList<>();
    /**
     * "1" marks an official book and any other value the user's own book. Device frames encode it
     * as "00" or "01", tv_chang_word opens OfficialWordActivity or MyWordActivity from it, and
     * after a saved plan a value of "2" goes on to myBookSyntoCard.
     */
    private String mType = "";
    /**
     * Plan number from the launching intent. It is placed right after a single "0" in the 0205
     * frame and in both 0301 start frames, and it is also posted as planNo.
     */
    private String mPlanNo = "";
    /**
     * For an own book, "0" makes the 0204 reply end the exchange without any file transfer.
     * onActivityResult sets it to "1" when a new book is chosen, which sends the 0204 reply to
     * getMyBookInfo instead.
     */
    private String mIsModify = "";
    /**
     * Book id as lowercase hex without padding, for example 300 as "12c". Each frame builder
     * left-pads it to 8 digits in place, so after the first padded frame it stays "0000012c". It
     * stays empty when no bean arrived.
     */
    private String mBookId = "";
    /**
     * Display style, sent in the 0204 frame as "0" plus this digit. The tidy, normal and abundant
     * clicks set it to "0", "1" and "2".
     */
    private String mDisplay = "0";
    /**
     * Finish date in yyyy-MM-dd form. It is recomputed whenever the remaining words or the daily
     * count change, and postStudyPlan posts it as finishDate.
     */
    private String mData = "";
    private BroadcastReceiver mBleReceiver;
    /**
     * mStartType and mPlanType are both overwritten from the chosen book's startType. mStartType
     * "2" makes an official-book change stream the book's data, and it also gates sending the
     * learned record after the chapter pass. mPlanType is posted as flag.
     */
    private String mStartType = "1";
    private String mPlanType = "2";


    //下载词书列表
    private List<String> mOfficialHexList = new ArrayList<>();
    /**
     * Index of the official hex string most recently sent. It is reset to 0 when the first string
     * goes out and advances by one per 0703 reply until it reaches the list's last index.
     */
    private int mOfficialHexNum = 0;
    /**
     * Set by updateDataFinish from the reply that ended the exchange. When the 0207 reply arrives,
     * "0" posts the plan and any other value, the starting empty value included, shows failDialog.
     */
    private String mFinishType = "";
    /**
     * Size of the downloaded book-info file as 8 hex digits. It is sent in the pass-one 0301 start
     * frame, and mMyChapterInfoFileHex plays the same role for pass two.
     */
    private String mMyBookInfoFileHex = "";
    /**
     * Decoded files from getMyBookInfo. The first 03 pass streams mMyBookInfo, the second streams
     * mMyChapterInfo, and the 07 exchange streams mMyLearnedRecord.
     */
    private byte[] mMyBookInfo;
    private byte[] mMyChapterInfo;
    private byte[] mMyLearnedRecord;
    private String mMyChapterInfoFileHex = "";
    /**
     * Which 03 pass is running: "1" streams book info and "2" streams chapter info. The 0304 reply
     * in pass one switches to "2", and in pass two it switches back to "1".
     */
    private String mSend03Type = "1";
    /**
     * Byte offset of the next chunk within the file being sent, shared by every chunked transfer.
     * It is reset on the update tap and at each new file, and it grows by mSendDataLength after
     * each chunk.
     */
    int x = 0;
    /**
     * True while a file longer than mSendDataLength still has chunks left to send. While it is
     * true, every 03 or 07 reply except sub-command 01 goes straight to the chunk branch, whatever
     * its sub-command.
     */
    private boolean mIsFor = false;
    /**
     * Largest payload per data frame, in bytes. The official-book offsets also advance by this
     * amount for each string.
     */
    private int mSendDataLength = 480;
    /**
     * Last selected wheel index. It starts at 3 to match selectIndex(3). onActivityResult turns it
     * back into a daily count: 0 gives 5, and any other index gives index times 10.
     */
    private int mWheelViewPosition = 3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_plan;
    }

    /**
     * Registers the Bluetooth receiver first, then reads the book, type, plan number and modify
     * flag from the intent and shows the default plan of 30 words a day. Example: with 95 words
     * left, 95/30 is 3 remainder 5, so 4 days, and the finish date is today plus 3 days.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        registerBleReceiver();

        // The launching intent carries the book bean, mType, mPlanNo and mIsModify. Without a bean
        // the name, cover and counts are simply left unset.
        mBean = (WordBookListBean.DataBean) getIntent().getSerializableExtra("bean");

        mType = getIntent().getStringExtra("type");
        mPlanNo = getIntent().getStringExtra("planNo");
        mIsModify = getIntent().getStringExtra("isModify");
        if (mBean != null) {
            mWordNum = mBean.getWordNum();
            mSurplusWordNum = mBean.getWordNum() - mBean.getLearnedWordNum();
            // The hex id is used only inside device frames. The server calls send the decimal id
            // from mBean instead.
            mBookId = Integer.toHexString(mBean.getId());
            tvWordName.setText(mBean.getName());
            Glide.with(mContext).asBitmap().load(mBean.getPicUrl()).into(ivWord);
            tvWordNum.setText("共" + String.valueOf(mWordNum) + "词");
        }
        // Shown minutes are three per daily word. Here they use the default 30-word choice at
        // wheel index 3, so the label reads 90.
        tvTime.setText(String.valueOf(30 * 3));
        int day;
        if (mSurplusWordNum % 30 != 0) {
            day = mSurplusWordNum / 30 + 1;
        } else {
            day = mSurplusWordNum / 30;
        }
        tvDay.setText("" + day);
        // A one-day plan finishes today. Otherwise the date is day-1 days ahead, because today
        // counts as the first day. The "yyyy/MM/dd" string is cut at 0-4 for the year label, at
        // 5-10 for the MM/dd label, and rejoined with dashes for mData.
        if (day == 1) {
            String strTime = getStrTime(System.currentTimeMillis(), "yyyy/MM/dd");
            tvYear.setText(strTime.substring(0, 4) + "年");
            tvData.setText(strTime.substring(5, 10));
            mData = strTime.substring(0, 4) + "-" + strTime.substring(5, 7) + "-" + strTime.substring(8, 10);
        } else {
            String s = beforeAfterDate(day - 1);
            tvYear.setText(s.substring(0, 4) + "年");
            tvData.setText(s.substring(5, 10));
            mData = s.substring(0, 4) + "-" + s.substring(5, 7) + "-" + s.substring(8, 10);
        }
        configWordNumWheelView();
    }

    /**
     * Handles every button on the screen. The mode tabs swap panels, each display option ticks its
     * own row and clears the other two, tv_chang_word opens a book picker for request code 1, and
     * tv_update_study_plan starts the device exchange.
     */
    @OnClick({R.id.iv_return, R.id.tv_new_word, R.id.tv_normal, R.id.tv_tidy, R.id.tv_chang_word,
            R.id.tv_update_study_plan, R.id.tv_quick, R.id.tv_abundant})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_new_word:
                mMode = "0";
                llNewWordMode.setVisibility(View.VISIBLE);
                llQuickMode.setVisibility(View.GONE);
                break;
            case R.id.tv_quick:
                mMode = "1";
                llQuickMode.setVisibility(View.VISIBLE);
                llNewWordMode.setVisibility(View.GONE);
                break;
            // Each display case sets mDisplay and all three select flags together. The tick
            // drawables need setBounds because setCompoundDrawables draws with the bounds already
            // on the drawable, unlike the intrinsic-bounds variant.
            case R.id.tv_abundant:
                mDisplay = "2";
                Drawable abundantDrawable = getResources().getDrawable(R.drawable.iv_select_tick);
                abundantDrawable.setBounds(0, 0, abundantDrawable.getMinimumWidth(), abundantDrawable.getMinimumHeight());
                tvAbundant.setCompoundDrawables(abundantDrawable, null, null, null);
                tvAbundant.setTextColor(Color.parseColor("#333333"));
                tvWordSyno.setTextColor(Color.parseColor("#333333"));
                mSelectAbundant = "1";

                Drawable normalDrawable = getResources().getDrawable(R.drawable.iv_un_select_tick);
                normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());
                tvNormal.setCompoundDrawables(normalDrawable, null, null, null);
                tvNormal.setTextColor(Color.parseColor("#999999"));
                tvWordExample.setTextColor(Color.parseColor("#333333"));
                mSelectNormal = "0";

                Drawable tidyDrawable = getResources().getDrawable(R.drawable.iv_un_select_tick);
                tidyDrawable.setBounds(0, 0, tidyDrawable.getMinimumWidth(), tidyDrawable.getMinimumHeight());
                tvTidy.setCompoundDrawables(tidyDrawable, null, null, null);
                tvTidy.setTextColor(Color.parseColor("#999999"));
                tvWordMeaning.setTextColor(Color.parseColor("#333333"));
                mSelectTidy = "0";
                break;
            case R.id.tv_normal:
                mDisplay = "1";
                Drawable drawable = getResources().getDrawable(R.drawable.iv_select_tick);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvNormal.setCompoundDrawables(drawable, null, null, null);
                tvNormal.setTextColor(Color.parseColor("#333333"));
                tvWordExample.setTextColor(Color.parseColor("#333333"));
                mSelectNormal = "1";

                Drawable drawable4 = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                tvTidy.setCompoundDrawables(drawable4, null, null, null);
                tvTidy.setTextColor(Color.parseColor("#999999"));
                tvWordMeaning.setTextColor(Color.parseColor("#333333"));
                mSelectTidy = "0";

                Drawable drawable5 = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
                tvAbundant.setCompoundDrawables(drawable5, null, null, null);
                tvAbundant.setTextColor(Color.parseColor("#999999"));
                tvWordSyno.setTextColor(Color.parseColor("#999999"));
                mSelectAbundant = "0";
                break;
            case R.id.tv_tidy:
                mDisplay = "0";
                Drawable drawable1 = getResources().getDrawable(R.drawable.iv_select_tick);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tvTidy.setCompoundDrawables(drawable1, null, null, null);
                tvTidy.setTextColor(Color.parseColor("#333333"));
                tvWordMeaning.setTextColor(Color.parseColor("#333333"));
                mSelectTidy = "1";

                Drawable drawable3 = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                tvAbundant.setCompoundDrawables(drawable3, null, null, null);
                tvAbundant.setTextColor(Color.parseColor("#999999"));
                tvWordSyno.setTextColor(Color.parseColor("#999999"));
                mSelectAbundant = "0";

                Drawable drawable2 = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvNormal.setCompoundDrawables(drawable2, null, null, null);
                tvNormal.setTextColor(Color.parseColor("#999999"));
                tvWordExample.setTextColor(Color.parseColor("#999999"));
                mSelectNormal = "0";
                break;
            case R.id.tv_chang_word:
                // Both pickers get type "3" and request code 1, which onActivityResult matches.
                // The network has to be up before either picker opens.
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                if (mType.equals("1")) {
                    Intent intent = new Intent(ChangePlanActivity.this, OfficialWordActivity.class);
                    intent.putExtra("type", "3");
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(ChangePlanActivity.this, MyWordActivity.class);
                    intent.putExtra("type", "3");
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_update_study_plan:
                // x is cleared so any chunk transfer in this exchange starts at offset 0. The
                // loading dialog stays up until a failed send, a finished HTTP step or failDialog
                // dismisses it.
                x = 0;
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                if (MainActivity.getBleService().isConnect()) {
                    LoadingDialog.getInstance(mContext).show();
                    // Opening frame of the plan exchange. In BleReceiver the 0209 reply sends the
                    // 0205 frame, its reply the 0202 frame, then 0203 and 0204 in turn, each frame
                    // waiting for the previous reply.
                    String s = "a55a0004020901";
                    String s1 = CheckUtil.XORCheck(s);
                    byte[] bytes = MyByteUtils.hexToByteArray(s1);
                    boolean b = MainActivity.getBleService().sendData(bytes);
                    if (b) {
                        Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                    } else {
                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                } else {
                    showToast("蓝牙未连接");
                }
                break;
        }
    }

    /**
     * 修改/提交学习计划
     */
    private void postStudyPlan() {
        // Posts the plan as JSON with the token header. On code 200 it either goes on to
        // myBookSyntoCard for a type "2" book, or returns RESULT_OK with back "2" and closes. It
        // is called only from the 0207 reply with mFinishType "0", so the device has already taken
        // the plan.
        OkHttpClient client = new OkHttpClient();
        PostStudyPlanBean postStudyPlanBean = new PostStudyPlanBean();
        postStudyPlanBean.setBookId(String.valueOf(mBean.getId()));
        postStudyPlanBean.setCardId(PrefsHelper.getCardId());
        postStudyPlanBean.setMode(mMode);
        // The daily count is read from the wheel's current index into mWordNumList. When the
        // list is empty, the field is left unset.
        if (mWordNumList.size() > 0) {
            postStudyPlanBean.setWordNum(mWordNumList.get(wheelView.getSelectedPosition()));
        }
        postStudyPlanBean.setFinishDate(mData);
        postStudyPlanBean.setSelectSimple(mSelectTidy);
        postStudyPlanBean.setSelectNormal(mSelectNormal);
        postStudyPlanBean.setSelectRich(mSelectAbundant);
        postStudyPlanBean.setType(mType);
        postStudyPlanBean.setPlanNo(mPlanNo);
        postStudyPlanBean.setFlag(mPlanType);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonString = new Gson().toJson(postStudyPlanBean);
        Log.i("OkHttp", "changestudyplan=====>" + jsonString);
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/changestudyplan")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changestudyplan=====>请求失败");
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
                // The body is read in full on OkHttp's worker thread, where this callback runs.
                // Only the parsing and view work is posted to the main thread through
                // runOnUiThread.
                String json = response.body().string();
                Log.i("OkHttp", "changestudyplan=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // A code other than "200", or a body that is not JSON with a code
                            // field, only dismisses the loading dialog and leaves the screen open
                            // for another try.
                            if (code.equals("200")) {
                                if (mType.equals("2")) {
                                    if (!checkConnectNetwork(mContext)) {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                        return;
                                    }
                                    myBookSyntoCard();
                                } else {
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("back", "2");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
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
     * Builds the wheel choices 5, 10, 20, 30, 40 and 50, preselects index 3 (30 words) to match
     * initView, and recomputes minutes, days and date on each selection. Clearing the list first
     * keeps repeated calls from adding duplicate entries.
     */
    private void configWordNumWheelView() {
        if (mWordNumList.size() > 0) {
            mWordNumList.clear();
        }
        // The step is 5 only while i is 5 and 10 after that, so i runs 5, 10, 20, 30, 40, 50 and
        // stops when it reaches 60.
        for (int i = 5; i <= 50; i = i == 5 ? i + 5 : i + 10) {
            mWordNumList.add(String.valueOf(i));
        }
        wheelView.setItems(mWordNumList);
        wheelView.selectIndex(3);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(WheelView view, int position) {
                // The daily count comes from the index, not from the list: 0 gives 5, 1 gives 10,
                // and index n from 2 upward gives 10n, which equals the list value there. Example:
                // index 4 means 40 a day, so 120 minutes; with 95 words left, 95/40 is 2 remainder
                // 15, so 3 days, ending today plus 2.
                mWheelViewPosition = position;
                int day;
                if (position == 0) {
                    tvTime.setText(String.valueOf(15));
                    if (mSurplusWordNum % 5 == 0) {
                        day = mSurplusWordNum / 5;
                    } else {
                        day = mSurplusWordNum / 5 + 1;
                    }
                } else if (position == 1) {
                    tvTime.setText(String.valueOf(30));
                    if (mSurplusWordNum % 10 == 0) {
                        day = mSurplusWordNum / 10;
                    } else {
                        day = mSurplusWordNum / 10 + 1;
                    }
                } else {
                    tvTime.setText(String.valueOf(10 * position * 3));
                    if (mSurplusWordNum % (10 * position) != 0) {
                        day = mSurplusWordNum / (10 * position) + 1;
                    } else {
                        day = mSurplusWordNum / (10 * position);
                    }
                }
                tvDay.setText("" + day);
                if (day == 1) {
                    String strTime = getStrTime(System.currentTimeMillis(), "yyyy/MM/dd");
                    tvYear.setText(strTime.substring(0, 4) + "年");
                    tvData.setText(strTime.substring(5, 10));
                    mData = strTime.substring(0, 4) + "-" + strTime.substring(5, 7) + "-" + strTime.substring(8, 10);
                } else {
                    String s = beforeAfterDate(day - 1);
                    tvYear.setText(s.substring(0, 4) + "年");
                    tvData.setText(s.substring(5, 10));
                    mData = s.substring(0, 4) + "-" + s.substring(5, 7) + "-" + s.substring(8, 10);
                }
            }

            @Override
            public void onWheelItemChanged(WheelView view, int position) {

            }
        });
    }


    /**
     * Moves the current time by whole 24-hour days, where a negative count goes back, and formats
     * the result as yyyy/MM/dd. The long literal keeps the day-count multiplication in long
     * arithmetic.
     */
    public static String beforeAfterDate(int beforeAfter) {
        long time = System.currentTimeMillis();
        long offset = 24L * 60 * 60 * 1000;
        time = time + offset * beforeAfter;
        return getStrTime(time, "yyyy/MM/dd");
    }

    /**
     * Formats a millisecond time in the device's default time zone and locale. A new
     * SimpleDateFormat per call avoids sharing that class, which is not thread-safe.
     */
    public static String getStrTime(long cc_time, String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        return sdf.format(new Date(cc_time));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker started with request code 1 that returned data. A new book
        // resets the counts, marks the plan modified, copies startType into both mStartType and
        // mPlanType, picks the mode from isLearned, and recomputes minutes, days and mData from
        // the wheel index last selected.
        if (requestCode == 1 && null != data) {
            mBean = (WordBookListBean.DataBean) data.getSerializableExtra("bean");
            mPlanType = mStartType = data.getStringExtra("startType");
            mIsModify = "1";
            if (mBean != null) {
                mWordNum = mBean.getWordNum();
                mSurplusWordNum = mBean.getWordNum() - mBean.getLearnedWordNum();
                mBookId = Integer.toHexString(mBean.getId());
                tvWordName.setText(mBean.getName());
                Glide.with(mContext).asBitmap().load(mBean.getPicUrl()).into(ivWord);
                tvWordNum.setText("共" + String.valueOf(mWordNum) + "词");
                if (mBean.getIsLearned().equals("1")) {
                    mMode = "1";
                    llQuickMode.setVisibility(View.VISIBLE);
                    llNewWordMode.setVisibility(View.GONE);
                } else {
                    mMode = "0";
                    llNewWordMode.setVisibility(View.VISIBLE);
                    llQuickMode.setVisibility(View.GONE);
                }
                //第一档为每天5词
                int perDayNum = mWheelViewPosition == 0 ? 5 : mWheelViewPosition * 10;
                // Example: wheel index 2 gives 20 words a day and 60 minutes. With 95 words left,
                // 95/20 is 4 remainder 15, so 5 days, ending today plus 4.
                tvTime.setText(String.valueOf(perDayNum * 3));
                int day;
                if (mSurplusWordNum % perDayNum != 0) {
                    day = mSurplusWordNum / perDayNum + 1;
                } else {
                    day = mSurplusWordNum / perDayNum;
                }
                tvDay.setText("" + day);
                if (day == 1) {
                    String strTime = getStrTime(System.currentTimeMillis(), "yyyy/MM/dd");
                    tvYear.setText(strTime.substring(0, 4) + "年");
                    tvData.setText(strTime.substring(5, 10));
                    mData = strTime.substring(0, 4) + "-" + strTime.substring(5, 7) + "-" + strTime.substring(8, 10);
                } else {
                    String s = beforeAfterDate(day - 1);
                    tvYear.setText(s.substring(0, 4) + "年");
                    tvData.setText(s.substring(5, 10));
                    mData = s.substring(0, 4) + "-" + s.substring(5, 7) + "-" + s.substring(8, 10);
                }
            }
        }
    }

    /**
     * Runs the device exchange. Each data broadcast is turned into hex, and then characters 8-10
     * choose the group, 10-12 the step and 12-14 whether the step ended with "01". Group 02
     * carries the plan frames, 07 the learned-record or official-book stream, and 03 the book-info
     * and chapter-info stream. Only one group block matches per reply.
     */
    private class BleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // Broadcasts that arrive while this activity is not on top are ignored, so only the
            // screen in front answers a device reply.
            if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName()))
                return;
            switch (action) {
                case "com.rx.ble.ACTION_GATT_CONNECTED"://蓝牙GATT连接成功
                    break;
                case "com.rx.ble.ACTION_GATT_DISCONNECTED"://蓝牙GATT断开连接
                    break;
                case "com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED"://连接过程蓝牙检测到可使用的服务
                    break;
                case "com.rx.ble.ACTION_DATA_AVAILABLE"://蓝牙收到数据
                    if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName()))
                        return;
                    // A null or empty payload is dropped. Any other reply needs at least 7 bytes,
                    // which is 14 hex characters, for the substring checks below.
                    byte[] reply = intent.getByteArrayExtra("com.rx.ble.EXTRA_DATA");
                    if (reply != null && reply.length != 0) {
                        String r = MyByteUtils.byteArrayToHexString(reply);
                        Log.i("蓝牙", "收到的数据：" + r);

                        // In each 02 step, a "01" at 12-14 ends the exchange through
                        // updateDataFinish, and the 0207 reply then shows failDialog. Any other
                        // value sends the next step's frame.
                        if (r.substring(8, 10).equals("02")) {
                            if (r.substring(10, 12).equals("02")) {
                                if (r.substring(12, 14).equals("01")) {
                                    updateDataFinish(r);
                                } else {
                                    // 0203 frame: book type as 00 or 01, the book id, then "0"
                                    // plus mMode. By this step the 0205 and 0202 frames have
                                    // already padded mBookId to 8 digits.
                                    String s = "a55a00090203" + (mType.equals("1") ? "00" : "01") + mBookId + "0" + mMode;
                                    String s1 = CheckUtil.XORCheck(s);
                                    byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                    boolean b = MainActivity.getBleService().sendData(bytes);
                                    if (b) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                    }
                                }
                            } else if (r.substring(10, 12).equals("03")) {
                                if (r.substring(12, 14).equals("01")) {
                                    updateDataFinish(r);
                                } else {
                                    // 0204 frame: "0" plus one type digit gives 00 or 01, followed
                                    // by the padded book id and "0" plus mDisplay.
                                    String s = "a55a000902040" + (mType.equals("1") ? "0" : "1") + mBookId +
                                            "0" + mDisplay;
                                    String s1 = CheckUtil.XORCheck(s);
                                    byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                    boolean b = MainActivity.getBleService().sendData(bytes);
                                    if (b) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                    }
                                }
                            } else if (r.substring(10, 12).equals("04")) {
                                if (r.substring(12, 14).equals("01")) {
                                    updateDataFinish(r);
                                } else {
                                    //切换词书
                                    if (mType.equals("1")) {
                                        //官方词书
                                        if (mStartType.equals("1")) {
                                            //没开始学习，修改词书，不用更新源文件
                                            updateDataFinish(r);
                                        } else if (mStartType.equals("2")) {
                                            //开始学习，修改词书，更新源文件
                                            if (!checkConnectNetwork(mContext)) {
                                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                                    LoadingDialog.getInstance(mContext).dismiss();
                                                }
                                                showToast("网络连接失败，请稍后重试");
                                                return;
                                            }
                                            // An official book already started: fetch its hex
                                            // strings. That handler sends the 0701 start frame and
                                            // so moves the exchange to group 07.
                                            getOfficialBookInfo();
                                        }
                                    } else {
                                        //自己的词书
                                        if (mIsModify.equals("0")) {
                                            //没开始学习，不用更新源文件
                                            updateDataFinish(r);
                                        } else {
                                            //开始学习，更新源文件
                                            if (!checkConnectNetwork(mContext)) {
                                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                                    LoadingDialog.getInstance(mContext).dismiss();
                                                }
                                                showToast("网络连接失败，请稍后重试");
                                                return;
                                            }
                                            // An own book already modified: fetch its three files.
                                            // That handler sends the pass-one 0301 start frame.
                                            getMyBookInfo();
                                        }
                                    }
                                }
                            } else if (r.substring(10, 12).equals("05")) {
                                if (r.substring(12, 14).equals("01")) {
                                    updateDataFinish(r);
                                } else {
                                    if (mBean != null) {
                                        // 0202 frame: the selected daily count as 8 hex digits
                                        // follows the padded book id, so 30 becomes "1e" and then
                                        // "0000001e". Nothing is sent when no book bean is set.
                                        String s = Integer.toHexString(Integer.parseInt(mWordNumList.get(wheelView.getSelectedPosition())));
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
                                        }
                                        while (s.length() < 8) {
                                            s = "0" + s;
                                        }
                                        String s2 = "a55a000c0202" + (mType.equals("1") ? "00" : "01") + mBookId + s;
                                        String s1 = CheckUtil.XORCheck(s2);
                                        byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                        boolean b = MainActivity.getBleService().sendData(bytes);
                                        if (b) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                        }
                                    }
                                }
                            } else if (r.substring(10, 12).equals("09")) {
                                if (r.substring(12, 14).equals("01")) {
                                    updateDataFinish(r);
                                } else {
                                    // 0205 frame, answering the 0209 reply: the plan number after
                                    // a "0", the type as 00 or 01, then the book id, which is
                                    // padded to 8 digits here first.
                                    String s = (mType.equals("1") ? "00" : "01");
                                    while (mBookId.length() < 8) {
                                        mBookId = "0" + mBookId;
                                    }
                                    String s2 = "a55a000902050" + mPlanNo + s + mBookId;
                                    String s1 = CheckUtil.XORCheck(s2);
                                    byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                    boolean b = MainActivity.getBleService().sendData(bytes);
                                    if (b) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                    }
                                }
                            } else if (r.substring(10, 12).equals("07")) {
                                // Final reply of every path. The toast shows in both outcomes;
                                // then mFinishType "0" posts the plan and any other value shows
                                // failDialog instead.
                                showToast("数据同步完成");
                                if (mFinishType.equals("0")) {
                                    if (!checkConnectNetwork(mContext)) {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                        return;
                                    }
                                    //数据同步完成，网络请求
                                    postStudyPlan();
                                } else {
                                    failDialog();
                                }
                            }
                        }
                        // Group 07 streams either the official book's hex strings or the own
                        // book's learned record. Both use 0703 data frames after the 0701 and 0702
                        // setup, and a 0704 frame closes the stream.
                        if (r.substring(8, 10).equals("07")) {
                            //更新文件
                            if (r.substring(10, 12).equals("01")) {
                                if (r.substring(12, 14).equals("01")) {
                                    updateDataFinish(r);
                                } else {
                                    // After the 0701 reply the fixed 0702 frame is sent. The 0702
                                    // reply then falls into the chunk branch below, which sends
                                    // the first piece.
                                    String s = "a55a00030702";
                                    String s1 = CheckUtil.XORCheck(s);
                                    byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                    boolean b = MainActivity.getBleService().sendData(bytes);
                                    if (b) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                    }
                                }
                            } else if (!r.substring(10, 12).equals("02") && !mIsFor) {
                                if (r.substring(10, 12).equals("03")) {
                                    if (r.substring(12, 14).equals("01")) {
                                        updateDataFinish(r);
                                    } else {
                                        if (mType.equals("1")) {
                                            //官方词书
                                            if (mOfficialHexNum < (mOfficialHexList.size() - 1)) {
                                                x += mSendDataLength;
                                                mOfficialHexNum++;
                                                String s1 = mOfficialHexList.get(mOfficialHexNum);

                                                byte[] bytes1 = MyByteUtils.hexToByteArray(s1);

                                                String s2 = Integer.toHexString(bytes1.length);

                                                // Frame length is payload plus 11, written as 4 hex
                                                // digits, so a 480-byte string gives 491, "01eb".
                                                // The payload length field uses 8 digits,
                                                // "000001e0".
                                                String s3 = Long.toHexString((bytes1.length + 11));
                                                String s6 = Integer.toHexString(x);

                                                while (s3.length() < 4) {
                                                    s3 = "0" + s3;
                                                }
                                                while (s2.length() < 8) {
                                                    s2 = "0" + s2;
                                                }
                                                while (s6.length() < 8) {
                                                    s6 = "0" + s6;
                                                }
                                                String s11 = "a55a" + s3 + "0703" + s6 + s2 + s1;
                                                String s10 = CheckUtil.XORCheck(s11);
                                                byte[] bytes = MyByteUtils.hexToByteArray(s10);
                                                boolean b1 = MainActivity.getBleService().sendData(bytes);
                                                if (b1) {
                                                    Log.i("蓝牙", "蓝牙数据发送成功====" + s10);
                                                } else {
                                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + s10);
                                                }
                                            } else {
                                                //词书更新完成
                                                String s = "a55a00030704";
                                                String s1 = CheckUtil.XORCheck(s);
                                                byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                                boolean b = MainActivity.getBleService().sendData(bytes);
                                                if (b) {
                                                    Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                                } else {
                                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                                }
                                            }
                                        } else {
                                            //更新完成
                                            String s = "a55a00030704";
                                            // For the learned record a 0703 reply only reaches
                                            // here once mIsFor is false, which means the last
                                            // chunk is already out, so the stream is closed with
                                            // 0704.
                                            String s1 = CheckUtil.XORCheck(s);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                            }
                                        }
                                    }
                                } else if (r.substring(10, 12).equals("04")) {
                                    //已完成更新
                                    if (r.substring(12, 14).equals("01")) {
                                        // Both endings of the 0704 reply finish the exchange the
                                        // same way. updateDataFinish then reads character 13 to
                                        // decide the outcome.
                                        updateDataFinish(r);
                                    } else {
                                        updateDataFinish(r);
                                    }
                                }
                            } else {
                                //是否更新完成
                                if (r.substring(12, 14).equals("01")) {
                                    // Reached on the 0702 reply, or on any later reply while
                                    // mIsFor is true. The official book restarts at string 0 with
                                    // offset 00000000, while the learned record is cut starting at
                                    // x.
                                    updateDataFinish(r);
                                } else {
                                    //分段发送更新文件，每段480字节
                                    if (mType.equals("1")) {
                                        //官方词书
                                        mIsFor = false;
                                        mOfficialHexNum = 0;
                                        String s2 = mOfficialHexList.get(mOfficialHexNum);
                                        byte[] bytes2 = MyByteUtils.hexToByteArray(s2);

                                        String s5 = Integer.toHexString(bytes2.length);

                                        String s4 = Long.toHexString((bytes2.length + 11));

                                        while (s4.length() < 4) {
                                            s4 = "0" + s4;
                                        }
                                        while (s5.length() < 8) {
                                            s5 = "0" + s5;
                                        }

                                        String s = "a55a" + s4 + "070300000000" + s5 + s2;

                                        String s1 = CheckUtil.XORCheck(s);

                                        byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                        boolean b1 = MainActivity.getBleService().sendData(bytes);
                                        if (b1) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                        }
                                    } else {
                                        // Chunk sizing: a record longer than 480 bytes sets
                                        // mIsFor, and a remainder under 480 clears it and shrinks
                                        // n. A 1000-byte record goes as 0-480, 480-960 and
                                        // 960-1000 at offsets 00000000, 000001e0 and 000003c0, and
                                        // the last frame length is 40+11 = 51, "0033".
                                        int n = mSendDataLength;
                                        if (mMyLearnedRecord.length > mSendDataLength) {
                                            mIsFor = true;
                                        }
                                        if ((mMyLearnedRecord.length - x) < mSendDataLength) {
                                            mIsFor = false;
                                            n = mMyLearnedRecord.length - x;
                                        }
                                        if (mMyLearnedRecord.length != 0) {
                                            byte[] bytes1 = subByte(mMyLearnedRecord, x, n);

                                            String s2 = Long.toHexString(bytes1.length);

                                            String s6 = MyByteUtils.byteArrayToHexString(bytes1);

                                            while (s2.length() < 8) {
                                                s2 = "0" + s2;
                                            }

                                            String s3 = Long.toHexString((bytes1.length + 11));
                                            String s7 = Integer.toHexString(x);

                                            while (s3.length() < 4) {
                                                s3 = "0" + s3;
                                            }

                                            while (s7.length() < 8) {
                                                s7 = "0" + s7;
                                            }
                                            String s4 = "a55a" + s3 + "0703" + s7 + s2 + s6;
                                            String s1 = CheckUtil.XORCheck(s4);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙单词数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙单词数据发送失败=====" + s1);
                                            }
                                            x += mSendDataLength;
                                        }
                                    }
                                }
                            }
                        }
                        // Group 03 sends the own book's files in two passes chosen by mSend03Type.
                        // A "01" at 12-14 in any 03 reply ends the exchange at once, before the
                        // step is looked at.
                        if (r.substring(8, 10).equals("03")) {
                            if (r.substring(12, 14).equals("01")) {
                                updateDataFinish(r);
                            } else {
                                if (mSend03Type.equals("1")) {
                                    //更新文件
                                    if (r.substring(10, 12).equals("01")) {
                                        // 0301 reply: send the fixed 0302 frame. The 0302 reply
                                        // then reaches the chunk branch, which sends the first
                                        // piece of the file.
                                        String s = "a55a00030302";
                                        String s1 = CheckUtil.XORCheck(s);
                                        byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                        boolean b = MainActivity.getBleService().sendData(bytes);
                                        if (b) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                        }
                                    } else if (!r.substring(10, 12).equals("02") && !mIsFor) {
                                        if (r.substring(10, 12).equals("03")) {
                                            //更新完成
                                            String s = "a55a00030304";
                                            // Once the last chunk is out and mIsFor is false, a
                                            // 0303 reply sends 0304 to close this file.
                                            String s1 = CheckUtil.XORCheck(s);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                            }
                                        } else if (r.substring(10, 12).equals("04")) {
                                            //已完成更新，开始单词更新
                                            Log.i("蓝牙", "蓝牙传输文件成功");
                                            // Book info is done: reset the offset, switch to pass
                                            // two and send the chapter start frame, tagged "02"
                                            // and carrying its 8-digit size.
                                            x = 0;
                                            mSend03Type = "2";
                                            while (mBookId.length() < 8) {
                                                mBookId = "0" + mBookId;
                                            }
                                            String s2 = "a55a000c03010" + mPlanNo + mBookId + "02" + (mMyChapterInfoFileHex);
                                            String s1 = CheckUtil.XORCheck(s2);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                            }
                                        }
                                    } else {
                                        // Same sizing as the learned-record stream, applied to
                                        // mMyBookInfo with 0303 data frames. A 300-byte file goes
                                        // as one chunk with n = 300 and frame length 311, "0137",
                                        // and mIsFor stays false.
                                        int n = mSendDataLength;
                                        if (mMyBookInfo.length > mSendDataLength) {
                                            mIsFor = true;
                                        }
                                        if ((mMyBookInfo.length - x) < mSendDataLength) {
                                            mIsFor = false;
                                            n = mMyBookInfo.length - x;
                                        }

                                        if (mMyBookInfo.length != 0) {
                                            byte[] bytes1 = subByte(mMyBookInfo, x, n);

                                            String s2 = Long.toHexString(bytes1.length);

                                            String s6 = MyByteUtils.byteArrayToHexString(bytes1);

                                            while (s2.length() < 8) {
                                                s2 = "0" + s2;
                                            }

                                            String s3 = Long.toHexString((bytes1.length + 11));
                                            String s7 = Integer.toHexString(x);

                                            while (s3.length() < 4) {
                                                s3 = "0" + s3;
                                            }

                                            while (s7.length() < 8) {
                                                s7 = "0" + s7;
                                            }
                                            String s4 = "a55a" + s3 + "0303" + s7 + s2 + s6;
                                            String s1 = CheckUtil.XORCheck(s4);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙单词数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙单词数据发送失败=====" + s1);
                                            }
                                            x += mSendDataLength;
                                        }
                                    }
                                } else if (mSend03Type.equals("2")) {
                                    //更新文件
                                    if (r.substring(10, 12).equals("01")) {
                                        // Pass two repeats pass one's handshake for the chapter
                                        // file: the 0301 reply gets 0302, chunks follow, and 0303
                                        // gets 0304.
                                        String s = "a55a00030302";
                                        String s1 = CheckUtil.XORCheck(s);
                                        byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                        boolean b = MainActivity.getBleService().sendData(bytes);
                                        if (b) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                        }
                                    } else if (!r.substring(10, 12).equals("02") && !mIsFor) {
                                        if (r.substring(10, 12).equals("03")) {
                                            String s = "a55a00030304";
                                            String s1 = CheckUtil.XORCheck(s);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                            }
                                        } else if (r.substring(10, 12).equals("04")) {
                                            Log.i("蓝牙", "蓝牙传输文件成功");
                                            // The chapter file is done. Pass, offset and mIsFor
                                            // are reset so that a later exchange starts from pass
                                            // one. A started book with a non-empty learned record
                                            // then opens group 07 with 070101 and the record's
                                            // size; otherwise the exchange ends here.
                                            mSend03Type = "1";
                                            x = 0;
                                            mIsFor = false;
                                            if (mStartType.equals("2") && mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                                //开始学习的词单词更新完成传学习信息
                                                while (mBookId.length() < 8) {
                                                    mBookId = "0" + mBookId;
                                                }
                                                String s2 = Long.toHexString(mMyLearnedRecord.length);
                                                while (s2.length() < 8) {
                                                    s2 = "0" + s2;
                                                }
                                                String s = "a55a000c070101" + mBookId + s2;
                                                String s1 = CheckUtil.XORCheck(s);
                                                byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                                boolean b = MainActivity.getBleService().sendData(bytes);
                                                if (b) {
                                                    Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                                } else {
                                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                                }
                                            } else {
                                                updateDataFinish(r);
                                            }
                                        }
                                    } else {
                                        //分段发送更新文件，每段480字节
                                        int n = mSendDataLength;
                                        // Chapter chunks use the same sizing over mMyChapterInfo.
                                        // The offset field carries x before it advances by 480.
                                        if (mMyChapterInfo.length > mSendDataLength) {
                                            mIsFor = true;
                                        }
                                        if ((mMyChapterInfo.length - x) < mSendDataLength) {
                                            mIsFor = false;
                                            n = mMyChapterInfo.length - x;
                                        }
                                        if (mMyChapterInfo.length != 0) {

                                            byte[] bytes1 = subByte(mMyChapterInfo, x,
                                                    n);
                                            String s6 = Long.toHexString(bytes1.length);

                                            String s4 = MyByteUtils.byteArrayToHexString(bytes1);
                                            while (s6.length() < 8) {
                                                s6 = "0" + s6;
                                            }
                                            String s3 = Long.toHexString((bytes1.length + 11));
                                            String s7 = Integer.toHexString(x);
                                            while (s3.length() < 4) {
                                                s3 = "0" + s3;
                                            }
                                            while (s7.length() < 8) {
                                                s7 = "0" + s7;
                                            }
                                            String s5 = "a55a" + s3 + "0303" + s7 + s6 + s4;
                                            String s1 = CheckUtil.XORCheck(s5);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙单词数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙单词数据发送失败=====" + s1);
                                            }
                                            x += mSendDataLength;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
                case "com.rx.ble.ACTION_CONNECTING_FAIL":
                    // A failed connection attempt is answered by disconnecting the shared
                    // Bluetooth service.
                    MainActivity.getBleService().disconnect();
                    break;
                case "android.bluetooth.adapter.action.STATE_CHANGED"://蓝牙开关状态监听
                    break;
            }
        }
    }

    /**
     * Listens for the BLE service's connection and data actions and for the adapter's on/off
     * change. It is registered in initView and unregistered in onDestroy.
     */
    private void registerBleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mBleReceiver = new BleReceiver();
        registerReceiver(mBleReceiver, intentFilter);
    }

    /**
     * Shows a text dialog with its ll row hidden, telling the user the sync failed. It also
     * dismisses the loading dialog so the screen can be used again.
     */
    private void failDialog() {
        RDialog dialog = new RDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_text_content, null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        TextView title = (TextView) view.findViewById(R.id.iv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        ll.setVisibility(View.GONE);
        title.setText("数据同步失败");
        content.setText("请确认手机和设备的连接正常然后重新尝试。");
        dialog.setContentView(view);
        dialog.show();
        if (LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).dismiss();
        }
    }

    /**
     * Records how the exchange ended and sends the 0207 closing frame. For a reply longer than 14
     * characters only character 13 is kept, so "...01..." gives "1", which sends 020700 and makes
     * the 0207 reply show failDialog. Any other character, or the "0" passed when an official book
     * has no data, sends 020701, and the plan is posted later.
     */
    private void updateDataFinish(String type) {
        //接收处理
        if (!TextUtils.isEmpty(type) && type.length() > 14) {
            mFinishType = type.substring(13, 14);
        } else {
            mFinishType = type;
        }
        String s1 = CheckUtil.XORCheck(mFinishType.equals("1") ? "a55a0004020700" : "a55a0004020701");
        byte[] bytes1 = MyByteUtils.hexToByteArray(s1);
        boolean b1 = MainActivity.getBleService().sendData(bytes1);
        if (b1) {
            Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
        } else {
            Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
        }
    }

    /**
     * 获取自己的词书信息
     */
    private void getMyBookInfo() {
        // Fetches the own book's book-info, chapter-info and learned-record files as hex, decodes
        // them and sends the pass-one start frame. It is called only from the 0204 reply, so the
        // plan frames are already on the device by then.
        OkHttpClient client = new OkHttpClient();
        PostSaveProgressBean postSaveProgressBean = new PostSaveProgressBean();
        postSaveProgressBean.setBookId(String.valueOf(mBean.getId()));
        postSaveProgressBean.setCardId(PrefsHelper.getCardId());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonString = new Gson().toJson(postSaveProgressBean);
        Log.i("OkHttp", "getmybookinfo=====>" + jsonString);
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/getmybookinfo")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getmybookinfo=====>请求失败");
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
                String json = response.body().string();
                Log.i("OkHttp", "getmybookinfo=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                GetMySaveProgressBean getMySaveProgressBean = new Gson().fromJson(json, GetMySaveProgressBean.class);
                                if (getMySaveProgressBean != null) {
                                    if (getMySaveProgressBean.getData() != null) {
                                        // Each file the server returns replaces the previous
                                        // one, an empty file too (size "00000000"). The sizes are
                                        // stored as 8 hex digits for later start frames.
                                        if (getMySaveProgressBean.getData().getBookInfo() != null) {
                                            mMyBookInfo = MyByteUtils.hexToByteArray(getMySaveProgressBean.getData().getBookInfo());
                                            mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                            while (mMyBookInfoFileHex.length() < 8) {
                                                mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                            }
                                            //下载信息
                                        }
                                        if (getMySaveProgressBean.getData().getChapterInfo() != null) {
                                            mMyChapterInfo = MyByteUtils.hexToByteArray(getMySaveProgressBean.getData().getChapterInfo());
                                            mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                            while (mMyChapterInfoFileHex.length() < 8) {
                                                mMyChapterInfoFileHex = "0" + mMyChapterInfoFileHex;
                                            }
                                            //下载词库
                                        }
                                        if (getMySaveProgressBean.getData().getLearnedRecord() != null) {
                                            mMyLearnedRecord = MyByteUtils.hexToByteArray(getMySaveProgressBean.getData().getLearnedRecord());
                                            //下载学习记录
                                        }
                                        x = 0;
                                        mSend03Type = "1";
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
                                        }
                                        // The book info goes first, tagged "01". After that the
                                        // device's 03xx replies drive the chunks and then the
                                        // chapter pass. x and the pass are reset here so the first
                                        // chunk of the book info starts at offset 0.
                                        String s2 = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                        String s1 = CheckUtil.XORCheck(s2);
                                        byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                        boolean b = MainActivity.getBleService().sendData(bytes);
                                        if (b) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                        }
                                    }
                                }
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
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
     * 自己的词书同步到卡片
     */
    private void myBookSyntoCard() {
        // Runs after the plan is saved for an own book and asks the server to sync that book to
        // the card by card id and book id. Code 200 closes the screen with RESULT_OK and back "2";
        // any other code shows the server's msg.
        PostSyntoCardBean postSyntoCardBean = new PostSyntoCardBean();
        postSyntoCardBean.setCardId(PrefsHelper.getCardId());
        postSyntoCardBean.setMyBookId(String.valueOf(mBean.getId()));
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonString = new Gson().toJson(postSyntoCardBean);
        Log.i("OkHttp", "mybooksyntocard=====>" + jsonString);
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/mybooksyntocard")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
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
                String json = response.body().string();
                Log.i("OkHttp", "mybooksyntocard=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // A missing msg field throws JSONException, and the catch below turns
                            // that into a plain dismissal of the loading dialog.
                            String msg = jsonObject.getString("msg");

                            if (code.equals("200")) {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                Intent intent = new Intent();
                                intent.putExtra("back", "2");
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(msg);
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
     * 获取官方词书
     */
    private void getOfficialBookInfo() {
        // Fetches the official book's data as a list of hex strings. When the list is not empty,
        // it sends the 0701 start frame with the padded book id and the total byte count, and the
        // 07 branch of BleReceiver then streams the strings.
        OkHttpClient client = new OkHttpClient();
        PostSaveProgressBean postSaveProgressBean = new PostSaveProgressBean();
        postSaveProgressBean.setBookId(String.valueOf(mBean.getId()));
        postSaveProgressBean.setCardId(PrefsHelper.getCardId());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonString = new Gson().toJson(postSaveProgressBean);
        Log.i("OkHttp", "getofficialbookinfo=====>" + jsonString);
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/getofficialbookinfo")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getofficialbookinfo=====>请求失败");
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
                String json = response.body().string();
                Log.i("OkHttp", "getofficialbookinfo=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                GetOfficalSaveProgressBean getOfficalSaveProgressBean = new Gson().fromJson(json, GetOfficalSaveProgressBean.class);
                                if (getOfficalSaveProgressBean != null) {
                                    if (getOfficalSaveProgressBean.getData() != null) {
                                        // The downloaded strings replace mOfficialHexList. An empty
                                        // list skips the transfer and closes the handshake with "0".
                                        mOfficialHexList.clear();
                                        mOfficialHexList.addAll(getOfficalSaveProgressBean.getData().getHexStringList());

                                        if (mOfficialHexList.size() == 0) {
                                            updateDataFinish("0");
                                        } else {
                                            long size = 0;
                                            while (mBookId.length() < 8) {
                                                mBookId = "0" + mBookId;
                                            }
                                            // The total counts two hex characters per byte, so
                                            // strings of 960 and 200 characters give 1160/2 = 580
                                            // bytes, sent as "00000244".
                                            for (int i = 0; i < mOfficialHexList.size(); i++) {
                                                size += mOfficialHexList.get(i).length();
                                            }
                                            String s3 = Long.toHexString(size / 2);

                                            while (s3.length() < 8) {
                                                s3 = "0" + s3;
                                            }
                                            String s1 = CheckUtil.XORCheck("a55a000c070100" + mBookId + s3);
                                            byte[] bytes = MyByteUtils.hexToByteArray(s1);
                                            boolean b = MainActivity.getBleService().sendData(bytes);
                                            if (b) {
                                                Log.i("蓝牙", "蓝牙数据发送成功====" + s1);
                                            } else {
                                                Log.i("蓝牙", "蓝牙数据发送失败=====" + s1);
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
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

    @Override
    public void onDestroy() {
        // Unregisters the receiver and nulls the field, so a second call skips the unregister.
        // This stops device replies from reaching a destroyed activity.
        super.onDestroy();
        if (null != mBleReceiver) {
            unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
    }

    /**
     * Copies length bytes starting at startIndex into a new array, so subByte(record, 960, 40)
     * returns bytes 960 to 999. System.arraycopy throws if the range runs past the end of the
     * input.
     */
    public byte[] subByte(byte[] input, int startIndex, int length) {
        byte[] bt = new byte[length];
        System.arraycopy(input, startIndex, bt, 0, length);
        return bt;
    }
}
