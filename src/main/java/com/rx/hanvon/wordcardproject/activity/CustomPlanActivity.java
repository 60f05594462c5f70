/*
 * Lets the user set a daily word count, a study mode and a display mode for one word book, then
 * applies that plan to a connected Bluetooth device and records it on the server. Intent extras
 * supply the book bean, plan type, plan number and start type, and the wheel and tick views update
 * fields that later go into both the device frames and the JSON request. Pressing start sends one
 * frame; BleReceiver then reads each device reply as hex and sends the next frame, sometimes first
 * fetching book data over HTTP and streaming it to the device in chunks. The fields x, mIsFor,
 * mSend03Type and mOfficialHexNum carry the transfer position from one broadcast to the next, so
 * replies must arrive in the order the handlers expect. mFinishType, set by updateDataFinish,
 * decides on the final reply whether the plan is posted to the server or a failure dialog appears,
 * and a successful post closes the screen with back set to 2.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
 * All device replies and OkHttp results are handled on the main thread here. The receiver is
 * registered without a handler, and every HTTP callback posts its work through runOnUiThread, so
 * the transfer fields below are never written from two threads at once.
 */
public class CustomPlanActivity extends BaseActivity {
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_word_photo)
    ImageView ivWordPhoto;
    @BindView(R.id.tv_word_name)
    TextView tvWordName;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    @BindView(R.id.iv_start_study)
    ImageView ivStartStudy;
    @BindView(R.id.wheelView)
    WheelView wheelView;
    @BindView(R.id.tv_quick)
    TextView tvQuick;
    @BindView(R.id.tv_new_word)
    TextView tvNewWord;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_data)
    TextView tvData;
    //===========展示模式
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
    /**
     * Exactly one of these two option layouts is visible at a time, and the visible one always
     * matches mMode.
     */
    @BindView(R.id.ll_quick_mode)
    LinearLayout llQuickMode;
    @BindView(R.id.ll_new_word_mode)
    LinearLayout llNewWordMode;
    /**
     * Created and registered in registerBleReceiver, then unregistered and cleared in onDestroy.
     */
    private BroadcastReceiver mBleReceiver;
    /**
     * The three select flags are passed to setSelectNormal, setSelectSimple and setSelectRich.
     * Each tick click sets one of them to "1" and the other two to "0". The starting values match
     * the tidy choice, which mDisplay "0" also stands for.
     */
    private String mSelectNormal = "0";//选择的内容
    private String mSelectTidy = "1";//选择的内容
    private String mSelectAbundant = "0";//选择的内容
    /**
     * Total words in the book, shown in tvWordNum.
     */
    private int mWordNum = 0;
    /**
     * Words still to learn, computed as word count minus learned count. Every day count on this
     * screen is this number divided by the words per day, rounded up. It stays 0 when no bean is
     * passed.
     */
    private int mSurplusWordNum = 0;
    private WordBookListBean.DataBean mBean = null;
    /**
     * "0" means new-word mode and "1" means quick mode. It decides which option layout is visible,
     * and it goes into both the 0203 device frame and the server request.
     */
    private String mMode = "0";
    /**
     * Holds the wheel labels as strings. Wherever a word count is needed, the wheel's selected
     * index is used directly as the index into this list.
     */
    private List<String> mWordNumList = new ArrayList<>();
    /**
     * mType comes from the intent. "1" selects the type byte 00 and the official-data branches;
     * any other value selects the byte 01 and the user's own book data. "2" also triggers
     * myBookSyntoCard after the plan is saved. mBookId is the book id in hex, left-padded to eight
     * digits by the loops that run before most frames.
     */
    private String mType = "", mPlanNo = "", mBookId = "";
    /**
     * mDisplay is "0", "1" or "2" for the tidy, normal and abundant choices, and goes into the
     * 0204 frame. mData is the finish date as yyyy-MM-dd, recomputed whenever the day count
     * changes.
     */
    private String mDisplay = "0", mData = "";
    /**
     * mStartType matters on the step 04 reply. For mType "1" it decides whether the official data
     * is fetched (start type 2) or the sync finishes at once (start type 1). It also decides
     * whether the learned record follows the chapter file. mPlanType keeps a copy that is sent to
     * the server as the plan flag.
     */
    private String mStartType = "1", mPlanType = "1";
    /**
     * Holds the hex strings from getOfficialBookInfo, which are sent one string per frame.
     * mOfficialHexNum is the index of the string most recently sent.
     */
    private List<String> mOfficialHexList = new ArrayList<>();
    private int mOfficialHexNum = 0;
    /**
     * A single character taken from a reply's status by updateDataFinish, or "0" when there is no
     * official data. On the final 02/07 reply, "0" posts the plan and any other value shows
     * failDialog.
     */
    private String mFinishType = "";

    /**
     * Byte lengths of the book file and the chapter file, each written as eight hex digits and
     * copied into the 0301 header frames.
     */
    private String mMyBookInfoFileHex = "";
    private String mMyChapterInfoFileHex = "";

    /**
     * "1" while the book info file passes through the group 03 steps, "2" while the chapter info
     * file does. It switches at each step 04 reply.
     */
    private String mSend03Type = "1";
    /**
     * Byte offset into the array being streamed. It grows by mSendDataLength after every chunk. It
     * is reset to 0 on start, before the book file, and before each later file.
     */
    int x = 0;
    /**
     * True while the current file still has chunks to send. While it is set, a group 07 or group
     * 03 reply with any step other than 01 goes to the chunk branch. This is how the reply to one
     * chunk triggers the next.
     */
    private boolean mIsFor = false;

    /**
     * Decoded from the hex strings returned by getMyBookInfo. Each stays null when the server
     * omits that part.
     */
    private byte[] mMyBookInfo;
    private byte[] mMyChapterInfo;
    private byte[] mMyLearnedRecord;

    //每次发送的数据长度
    private int mSendDataLength = 480;

    /**
     * Reads the extras, fills in the book header and works out the default plan of 30 words a day,
     * before the wheel is configured.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered before anything else so replies are caught for the whole life of the screen;
        // onDestroy releases it.
        registerBleReceiver();
        // When no bean is passed the counts stay 0, so the day count below comes out 0.
        mBean = (WordBookListBean.DataBean) getIntent().getSerializableExtra("bean");
        mType = getIntent().getStringExtra("type");
        mPlanNo = getIntent().getStringExtra("planNo");
        mStartType = getIntent().getStringExtra("startType");
        mPlanType = mStartType;
        // 90 pairs with the wheel's default index 3, which is 30 words. The wheel listener always
        // shows three times the words per day.
        tvTime.setText(String.valueOf(90));
        if (mBean != null) {
            mWordNum = mBean.getWordNum();
            mSurplusWordNum = mBean.getWordNum() - mBean.getLearnedWordNum();
            // The id is converted to hex without padding; for example, id 300 gives 12c. The frame
            // builders later pad it to 0000012c.
            mBookId = Integer.toHexString(mBean.getId());
            tvWordName.setText(mBean.getName());
            // Glide loads the cover asynchronously as a bitmap into ivWordPhoto.
            Glide.with(mContext).asBitmap().load(mBean.getPicUrl()).into(ivWordPhoto);
            tvWordNum.setText("共" + String.valueOf(mWordNum) + "词");
            // A book already studied opens in quick mode and any other value opens in new-word
            // mode. The user can still switch with the two mode buttons.
            if (mBean.getIsLearned().equals("1")) {
                mMode = "1";
                llQuickMode.setVisibility(View.VISIBLE);
                llNewWordMode.setVisibility(View.GONE);
            } else {
                mMode = "0";
                llNewWordMode.setVisibility(View.VISIBLE);
                llQuickMode.setVisibility(View.GONE);
            }
        }
        int day;
        // Ceiling division at the default 30 words a day. With 95 words remaining, 95 / 30 is 3
        // with remainder 5, so the plan takes 4 days; 90 words gives exactly 3.
        if (mSurplusWordNum % 30 != 0) {
            day = (mSurplusWordNum / 30) + 1;
        } else {
            day = (mSurplusWordNum / 30);
        }
        tvDay.setText("" + day);
        // A one-day plan ends today. Otherwise the last day is today plus day - 1 days, so a 4-day
        // plan ends three days from now. With 0 words remaining, day is 0 and beforeAfterDate(-1)
        // is used.
        if (day == 1) {
            String time = getStrTime(System.currentTimeMillis(), "yyyy/MM/dd");
            tvYear.setText(time.substring(0, 4) + "年");
            tvData.setText(time.substring(5, 10));
            // The yyyy/MM/dd string is split by position: chars 0-4 are the year and chars 5-10
            // are the MM/dd shown in tvData. The pieces are rejoined as yyyy-MM-dd for the server.
            mData = time.substring(0, 4) + "-" + time.substring(5, 7) + "-" + time.substring(8, 10);
        } else {
            String data = beforeAfterDate(day - 1);
            tvYear.setText(data.substring(0, 4) + "年");
            tvData.setText(data.substring(5, 10));
            mData = data.substring(0, 4) + "-" + data.substring(5, 7) + "-" + data.substring(8, 10);
        }
        // The wheel listener repeats the calculation above whenever another word count is chosen.
        configWordNumWheelView();
    }

    //广播
    private void registerBleReceiver() {
        // Listens for the Bluetooth service's custom actions and for adapter state changes. Only
        // the data and connect-failure actions do anything in BleReceiver; the rest fall through
        // to its default branch.
        IntentFilter bleFilter = new IntentFilter();
        bleFilter.addAction("com.rx.ble.ACTION_GATT_CONNECTED");
        bleFilter.addAction("com.rx.ble.ACTION_GATT_DISCONNECTED");
        bleFilter.addAction("com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED");
        bleFilter.addAction("com.rx.ble.ACTION_DATA_AVAILABLE");
        bleFilter.addAction("com.rx.ble.ACTION_CONNECTING_FAIL");
        bleFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mBleReceiver = new BleReceiver();
        // From API 33 a receiver can be marked not exported, so broadcasts from other apps are not
        // delivered to it. Older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBleReceiver, bleFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBleReceiver, bleFilter);
        }
    }

    @OnClick({R.id.tv_new_word, R.id.tv_quick, R.id.iv_start_study, R.id.tv_tidy, R.id.tv_normal, R.id.tv_abundant, R.id.iv_return})
    public void onClick(View v) {
        // A single handler for all the bound buttons, dispatched by view id.
        switch (v.getId()) {
            case R.id.tv_new_word:
                // The mode buttons swap the two option layouts so the visible one keeps matching
                // mMode.
                mMode = "0";
                llNewWordMode.setVisibility(View.VISIBLE);
                llQuickMode.setVisibility(View.GONE);
                break;
            case R.id.tv_quick:
                mMode = "1";
                llQuickMode.setVisibility(View.VISIBLE);
                llNewWordMode.setVisibility(View.GONE);
                break;
            case R.id.iv_start_study:
                // Resets the offset so any file sent in this run starts at byte 0.
                x = 0;
                // The static service from MainActivity is checked first. With no connection, only
                // a toast appears and nothing is sent.
                boolean isConnect = MainActivity.getBleService().isConnect();
                if (isConnect) {
                    // The loading dialog stays up for the whole device exchange, and later steps
                    // dismiss it on failure or when the screen finishes. If this first send fails,
                    // it is dismissed here.
                    LoadingDialog.getInstance(mContext).show();
                    // Opening frame. Chars 8-11 carry 02 and 09. BleReceiver answers a reply with
                    // group 02, step 09 and status 00 by sending the 0205 frame.
                    String s = "a55a0004020901";
                    // The string returned by CheckUtil.XORCheck is what gets converted to bytes
                    // and sent. Every frame in this class passes through it.
                    s = CheckUtil.XORCheck(s);
                    byte[] data = MyByteUtils.hexToByteArray(s);
                    boolean isSend = MainActivity.getBleService().sendData(data);
                    if (isSend) {
                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                    } else {
                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                } else {
                    showToast("蓝牙未连接");
                }
                break;
            case R.id.iv_return:
                // Returns back=1 for the return button, whereas a saved plan returns back=2.
                Intent intent = new Intent();
                intent.putExtra("back", "1");//返回
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_tidy:
                //简单
                mDisplay = "0";
                // The three display choices act as a radio group. Each case ticks one option,
                // unticks the other two and sets exactly one select flag to "1". setBounds is
                // required because setCompoundDrawables draws with the bounds already set on the
                // drawable.
                Drawable drawableRight_s = getResources().getDrawable(R.drawable.iv_select_tick);
                drawableRight_s.setBounds(0, 0, drawableRight_s.getMinimumWidth(), drawableRight_s.getMinimumHeight());
                tvTidy.setCompoundDrawables(drawableRight_s, null, null, null);
                // #333333 marks the chosen option and #999999 marks the others.
                tvTidy.setTextColor(Color.parseColor("#333333"));
                tvWordMeaning.setTextColor(Color.parseColor("#333333"));
                mSelectTidy = "1";

                Drawable drawableRight_s_ = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawableRight_s_.setBounds(0, 0, drawableRight_s_.getMinimumWidth(), drawableRight_s_.getMinimumHeight());
                tvAbundant.setCompoundDrawables(drawableRight_s_, null, null, null);
                tvAbundant.setTextColor(Color.parseColor("#999999"));
                tvWordSyno.setTextColor(Color.parseColor("#999999"));
                mSelectAbundant = "0";

                Drawable drawableRight_s__ = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawableRight_s__.setBounds(0, 0, drawableRight_s__.getMinimumWidth(), drawableRight_s__.getMinimumHeight());
                tvNormal.setCompoundDrawables(drawableRight_s__, null, null, null);
                tvNormal.setTextColor(Color.parseColor("#999999"));
                tvWordExample.setTextColor(Color.parseColor("#999999"));
                mSelectNormal = "0";
                break;
            case R.id.tv_normal:
                //正常
                mDisplay = "1";
                // Normal sets mDisplay to 1. The meaning line keeps the dark colour even though
                // tidy is unticked.
                Drawable drawableRight_z = getResources().getDrawable(R.drawable.iv_select_tick);
                drawableRight_z.setBounds(0, 0, drawableRight_z.getMinimumWidth(), drawableRight_z.getMinimumHeight());
                tvNormal.setCompoundDrawables(drawableRight_z, null, null, null);
                tvNormal.setTextColor(Color.parseColor("#333333"));
                tvWordExample.setTextColor(Color.parseColor("#333333"));
                mSelectNormal = "1";

                Drawable drawableRight_s___ = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawableRight_s___.setBounds(0, 0, drawableRight_s___.getMinimumWidth(), drawableRight_s___.getMinimumHeight());
                tvTidy.setCompoundDrawables(drawableRight_s___, null, null, null);
                tvTidy.setTextColor(Color.parseColor("#999999"));
                tvWordMeaning.setTextColor(Color.parseColor("#333333"));
                mSelectTidy = "0";

                Drawable drawableRight_s____ = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawableRight_s____.setBounds(0, 0, drawableRight_s____.getMinimumWidth(), drawableRight_s____.getMinimumHeight());
                tvAbundant.setCompoundDrawables(drawableRight_s____, null, null, null);
                tvAbundant.setTextColor(Color.parseColor("#999999"));
                tvWordSyno.setTextColor(Color.parseColor("#999999"));
                mSelectAbundant = "0";
                break;
            case R.id.tv_abundant:
                //丰富
                mDisplay = "2";
                // Abundant sets mDisplay to 2. The meaning and example lines both keep the dark
                // colour while their ticks are cleared.
                Drawable drawableRight_f = getResources().getDrawable(R.drawable.iv_select_tick);
                drawableRight_f.setBounds(0, 0, drawableRight_f.getMinimumWidth(), drawableRight_f.getMinimumHeight());
                tvAbundant.setCompoundDrawables(drawableRight_f, null, null, null);
                tvAbundant.setTextColor(Color.parseColor("#333333"));
                tvWordSyno.setTextColor(Color.parseColor("#333333"));
                mSelectAbundant = "1";

                Drawable drawableRight = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tvNormal.setCompoundDrawables(drawableRight, null, null, null);
                tvNormal.setTextColor(Color.parseColor("#999999"));
                tvWordExample.setTextColor(Color.parseColor("#333333"));
                mSelectNormal = "0";

                Drawable drawableRight_ = getResources().getDrawable(R.drawable.iv_un_select_tick);
                drawableRight_.setBounds(0, 0, drawableRight_.getMinimumWidth(), drawableRight_.getMinimumHeight());
                tvTidy.setCompoundDrawables(drawableRight_, null, null, null);
                tvTidy.setTextColor(Color.parseColor("#999999"));
                tvWordMeaning.setTextColor(Color.parseColor("#333333"));
                mSelectTidy = "0";
                break;
        }
    }

    //发起学习计划请求
    private void postStudyPlan() {
        // Sends the chosen plan to the server. It is reached only from the final 02/07 reply when
        // mFinishType is "0", so the device already holds the plan when this runs. A fresh
        // OkHttpClient is built for each call.
        OkHttpClient okHttpClient = new OkHttpClient();
        PostStudyPlanBean postStudyPlanBean = new PostStudyPlanBean();
        // The book id is sent in decimal here, unlike the hex mBookId used in the device frames.
        postStudyPlanBean.setBookId(String.valueOf(mBean.getId()));
        postStudyPlanBean.setCardId(PrefsHelper.getCardId());
        postStudyPlanBean.setMode(mMode);
        if (mWordNumList.size() > 0) {
            // The word count is the wheel label at the selected index; for example, index 3 gives
            // "30".
            postStudyPlanBean.setWordNum(mWordNumList.get(wheelView.getSelectedPosition()));
        }
        // mData holds the date last computed from the wheel, or from initView if the wheel was
        // never moved.
        postStudyPlanBean.setFinishDate(mData);
        postStudyPlanBean.setSelectSimple(mSelectTidy);
        postStudyPlanBean.setSelectNormal(mSelectNormal);
        postStudyPlanBean.setSelectRich(mSelectAbundant);
        postStudyPlanBean.setType(mType);
        postStudyPlanBean.setPlanNo(mPlanNo);
        // The flag is the start type copied in initView.
        postStudyPlanBean.setFlag(mPlanType);
        //这里创建一个Body，可以设置类型，内容等
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postStudyPlanBean);
        Log.i("OkHttp", "changestudyplan=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        //创建发起网络请求的Request，设置参数
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/changestudyplan")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        //通过okHttpClient创建请求获取结果
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changestudyplan=====>请求失败");
                //由于请求回调为子线程，在此处切换至主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        // After a failure, a toast appears only when there is no network.
                        // Otherwise the dialog simply closes and the screen stays open.
                        boolean isNetwork = checkConnectNetwork(mContext);
                        if (!isNetwork) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread before switching, so the UI thread
                // does no network reads. string() can be called only once per response.
                String json = response.body().string();
                Log.i("OkHttp", "changestudyplan=====>请求成功：" + json);
                //由于请求回调为子线程，在此处切换至主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // code is compared as a string. Any value other than 200 dismisses the
                            // loading dialog and shows the server's msg.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(msg);
                            } else {
                                // For mType "2" the screen stays open until myBookSyntoCard also
                                // succeeds; other types finish here.
                                if (mType.equals("2")) {
                                    //回传
                                    boolean isNetwork = checkConnectNetwork(mContext);
                                    if (isNetwork) {
                                        myBookSyntoCard();
                                    } else {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                    }
                                } else {
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    // Returns back=2 and closes with no transition animation.
                                    Intent intent = new Intent();
                                    intent.putExtra("back", "2");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            }
                        } catch (JSONException e) {
                            // getString throws JSONException for a missing code or msg key as well
                            // as for malformed JSON, so both cases end in the server-error toast.
                            e.printStackTrace();
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            showToast("服务器出错");
                        }
                    }
                });
            }
        });
    }

    //配置每日单词数
    private void configWordNumWheelView() {
        // Clearing first keeps the list at six entries if this runs again.
        if (mWordNumList.size() > 0) {
            mWordNumList.clear();
        }
        // The step is 5 only after the first item and 10 after that, so the labels are 5, 10, 20,
        // 30, 40 and 50.
        for (int i = 5; i <= 50; i += (i == 5 ? 5 : 10)) {
            mWordNumList.add(String.valueOf(i));
        }
        wheelView.setItems(mWordNumList);
        // Index 3 is 30, the value initView already assumed for its day count and time.
        wheelView.selectIndex(3);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(WheelView wheelView, int position) {
                int day;
                // Indices 0 and 1 are handled separately because 5 and 10 do not follow the
                // position * 10 rule used for the higher indices.
                if (position == 0) {
                    tvTime.setText(String.valueOf(15));
                    if (mSurplusWordNum % 5 == 0) {
                        day = mSurplusWordNum / 5;
                    } else {
                        day = (mSurplusWordNum / 5) + 1;
                    }
                } else if (position == 1) {
                    tvTime.setText(String.valueOf(30));
                    if (mSurplusWordNum % 10 == 0) {
                        day = mSurplusWordNum / 10;
                    } else {
                        day = (mSurplusWordNum / 10) + 1;
                    }
                } else {
                    // From index 2 onward, the label equals position * 10 and the time shown is
                    // three times that. Index 4 means 40 words and a time of 120. With 95 words
                    // left, 95 % 40 = 15, so the plan takes 95 / 40 + 1 = 3 days.
                    tvTime.setText(String.valueOf(position * 10 * 3));
                    if (mSurplusWordNum % (position * 10) != 0) {
                        day = (mSurplusWordNum / (position * 10)) + 1;
                    } else {
                        day = (mSurplusWordNum / (position * 10));
                    }
                }
                // Uses the same date logic as initView, so mData always follows the latest
                // selection.
                tvDay.setText("" + day);
                if (day == 1) {
                    String time = getStrTime(System.currentTimeMillis(), "yyyy/MM/dd");
                    tvYear.setText(time.substring(0, 4) + "年");
                    tvData.setText(time.substring(5, 10));
                    mData = time.substring(0, 4) + "-" + time.substring(5, 7) + "-" + time.substring(8, 10);
                } else {
                    String data = beforeAfterDate(day - 1);
                    tvYear.setText(data.substring(0, 4) + "年");
                    tvData.setText(data.substring(5, 10));
                    mData = data.substring(0, 4) + "-" + data.substring(5, 7) + "-" + data.substring(8, 10);
                }
            }

            // Only the settled item matters; changes during scrolling are ignored.
            @Override
            public void onWheelItemChanged(WheelView wheelView, int position) {

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_plan;
    }

    /**
     * 当前时间 前/后 某天得到时间
     *
     * @param dayBefore (-1:前一天 ;0：当天；1：后一天)
     */
    public static String beforeAfterDate(int dayBefore) {
        // 24L makes the product a long, so large offsets do not overflow an int. An offset of 3
        // adds 259,200,000 ms, and a negative count goes back in time. Each day is a fixed
        // 86,400,000 ms.
        long time = System.currentTimeMillis() + (dayBefore * 24L * 60L * 60L * 1000L);
        return getStrTime(time, "yyyy/MM/dd");
    }

    /**
     * 格式化时间
     */
    public static String getStrTime(long timeStamp, String format) {
        // Creates a new SimpleDateFormat on each call, using the default locale and time zone, so
        // no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeStamp));
    }

    //显示错误的弹框
    private void failDialog() {
        // Shown when the final 02/07 reply arrives with mFinishType other than "0". It also ends
        // the loading dialog, since the flow stops here.
        RDialog dialog = new RDialog(CustomPlanActivity.this);
        View views = LayoutInflater.from(CustomPlanActivity.this).inflate(
                R.layout.dialog_text_content, null);
        LinearLayout ll = (LinearLayout) views.findViewById(R.id.ll);
        TextView title = (TextView) views.findViewById(R.id.iv_title);
        TextView content = (TextView) views.findViewById(R.id.tv_content);
        // Hides the ll section of the shared dialog layout, leaving only the title and content.
        ll.setVisibility(View.GONE);
        title.setText("数据同步失败");
        content.setText("请确认手机和设备的连接正常然后重新尝试。");
        dialog.setContentView(views);
        dialog.show();
        if (LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).dismiss();
        }
    }

    //发送同步结束指令
    private void updateDataFinish(String hexStr) {
        // Ends the device exchange. For a reply longer than 14 digits it keeps only char 13, the
        // second digit of the status byte: status 00 gives "0" and 01 gives "1". Shorter input,
        // such as the "0" from getOfficialBookInfo, is used whole.
        if (!TextUtils.isEmpty(hexStr) && hexStr.length() > 14) {
            mFinishType = hexStr.substring(13, 14);
        } else {
            mFinishType = hexStr;
        }
        // "1" sends the frame ending in 00, and every other value sends the frame ending in 01.
        // The device's 02/07 reply then reads mFinishType to choose between posting the plan and
        // showing failDialog.
        String sendType = (mFinishType.equals("1") ? "a55a0004020700" : "a55a0004020701");
        String s = CheckUtil.XORCheck(sendType);
        byte[] data = MyByteUtils.hexToByteArray(s);
        // The loading dialog is not dismissed here; it waits for that final reply.
        boolean isSend = MainActivity.getBleService().sendData(data);
        if (isSend) {
            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
        } else {
            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
        }
    }

    //获取自己的数据
    private void getMyBookInfo() {
        // Fetches the user's own saved book info, chapter info and learned record as hex and keeps
        // them as byte arrays. It then opens the group 03 transfer with a header frame for the
        // book info file. It is reached on the step 04 reply when mType is not "1".
        OkHttpClient okHttpClient = new OkHttpClient();
        PostSaveProgressBean postSaveProgressBean = new PostSaveProgressBean();
        postSaveProgressBean.setBookId(String.valueOf(mBean.getId()));
        postSaveProgressBean.setCardId(PrefsHelper.getCardId());
        //这里创建一个Body，可以设置类型，内容等
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postSaveProgressBean);
        Log.i("OkHttp", "getmybookinfo=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        //创建发起网络请求的Request，设置参数
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getmybookinfo")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        //通过okHttpClient创建请求获取结果
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getmybookinfo=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        boolean isNetwork = checkConnectNetwork(mContext);
                        if (!isNetwork) {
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
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // Unlike the other requests, a rejected code here closes the loading
                            // dialog without a message.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            } else {
                                Gson gson = new Gson();
                                GetMySaveProgressBean getMySaveProgressBean = gson.fromJson(json, GetMySaveProgressBean.class);
                                // If the response has no data, nothing is sent.
                                if (getMySaveProgressBean != null && getMySaveProgressBean.getData() != null) {
                                    if (getMySaveProgressBean.getData().getBookInfo() != null) {
                                        mMyBookInfo = MyByteUtils.hexToByteArray(getMySaveProgressBean.getData().getBookInfo());
                                        // The length is written as eight hex digits; a 1000-byte
                                        // file gives 3e8, padded to 000003e8.
                                        mMyBookInfoFileHex = Long.toHexString(mMyBookInfo.length);
                                        while (mMyBookInfoFileHex.length() < 8) {
                                            mMyBookInfoFileHex = "0" + mMyBookInfoFileHex;
                                        }
                                    }
                                    if (getMySaveProgressBean.getData().getChapterInfo() != null) {
                                        mMyChapterInfo = MyByteUtils.hexToByteArray(getMySaveProgressBean.getData().getChapterInfo());
                                        mMyChapterInfoFileHex = Long.toHexString(mMyChapterInfo.length);
                                        while (mMyChapterInfoFileHex.length() < 8) {
                                            mMyChapterInfoFileHex = "0" + mMyChapterInfoFileHex;
                                        }
                                    }
                                    if (getMySaveProgressBean.getData().getLearnedRecord() != null) {
                                        // The learned record is needed only after both files, and
                                        // only when the start type is 2.
                                        mMyLearnedRecord = MyByteUtils.hexToByteArray(getMySaveProgressBean.getData().getLearnedRecord());
                                    }
                                    // Resets the transfer state so the first chunk starts at
                                    // offset 0 and group 03 replies are treated as belonging to
                                    // the book info file.
                                    x = 0;
                                    mSend03Type = "1";
                                    while (mBookId.length() < 8) {
                                        mBookId = "0" + mBookId;
                                    }
                                    // mPlanNo supplies one hex digit after the fixed 0. The frame
                                    // is 13 + 1 + 8 + 2 + 8 = 32 digits, or 16 bytes, so a longer
                                    // plan number would shift every later field. This header uses
                                    // 01 where the chapter header uses 02.
                                    String sendType = "a55a000c03010" + mPlanNo + mBookId + "01" + mMyBookInfoFileHex;
                                    String s = CheckUtil.XORCheck(sendType);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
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

    //回传
    private void myBookSyntoCard() {
        // Asks the server to sync the user's book to the card. It is called from postStudyPlan
        // only when mType is "2", and on success the screen closes with back=2.
        PostSyntoCardBean postSyntoCardBean = new PostSyntoCardBean();
        postSyntoCardBean.setCardId(PrefsHelper.getCardId());
        postSyntoCardBean.setMyBookId(String.valueOf(mBean.getId()));
        OkHttpClient okHttpClient = new OkHttpClient();
        //这里创建一个Body，可以设置类型，内容等
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postSyntoCardBean);
        Log.i("OkHttp", "mybooksyntocard=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        //创建发起网络请求的Request，设置参数
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/mybooksyntocard")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        //通过okHttpClient创建请求获取结果
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "mybooksyntocard=====>请求失败");
                //由于请求回调为子线程，在此处切换至主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        boolean isNetwork = checkConnectNetwork(mContext);
                        if (!isNetwork) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "mybooksyntocard=====>请求成功：" + json);
                //由于请求回调为子线程，在此处切换至主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // If the sync is rejected, the screen stays open and shows the
                            // server's msg, even though postStudyPlan has already returned 200.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(msg);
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            showToast("服务器出错");
                        }
                    }
                });
            }
        });
    }

    //获取官方数据
    private void getOfficialBookInfo() {
        // Fetches the official book data as a list of hex strings for mType "1" with start type
        // "2". It then sends the device a group 07 header giving their total byte size.
        OkHttpClient okHttpClient = new OkHttpClient();
        PostSaveProgressBean postSaveProgressBean = new PostSaveProgressBean();
        postSaveProgressBean.setBookId(String.valueOf(mBean.getId()));
        postSaveProgressBean.setCardId(PrefsHelper.getCardId());
        //这里创建一个Body，可以设置类型，内容等
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postSaveProgressBean);
        Log.i("OkHttp", "getofficialbookinfo=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        //创建发起网络请求的Request，设置参数
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getofficialbookinfo")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        //通过okHttpClient创建请求获取结果
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getofficialbookinfo=====>请求失败");
                //由于请求回调为子线程，在此处切换至主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        boolean isNetwork = checkConnectNetwork(mContext);
                        if (!isNetwork) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "getofficialbookinfo=====>请求成功：" + json);
                //由于请求回调为子线程，在此处切换至主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(msg);
                            } else {
                                Gson gson = new Gson();
                                GetOfficalSaveProgressBean getOfficalSaveProgressBean = gson.fromJson(json, GetOfficalSaveProgressBean.class);
                                if (getOfficalSaveProgressBean != null && getOfficalSaveProgressBean.getData() != null) {
                                    // Clearing first keeps strings from an earlier fetch out of
                                    // this transfer.
                                    mOfficialHexList.clear();
                                    mOfficialHexList.addAll(getOfficalSaveProgressBean.getData().getHexStringList());
                                    // With nothing to send, the exchange ends at once:
                                    // updateDataFinish("0") sets mFinishType to "0", so the
                                    // closing reply posts the plan.
                                    if (mOfficialHexList.size() == 0) {
                                        updateDataFinish("0");
                                    } else {
                                        long size = 0;
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
                                        }
                                        // Each string holds two hex digits per byte. Strings of
                                        // 960 and 400 digits give 1360 / 2 = 680 bytes, written as
                                        // 000002a8.
                                        for (int i = 0; i < mOfficialHexList.size(); i++) {
                                            size += mOfficialHexList.get(i).length();
                                        }
                                        String hexString = Long.toHexString(size / 2);
                                        while (hexString.length() < 8) {
                                            hexString = "0" + hexString;
                                        }
                                        // Header frame. A reply with group 07, step 01 and status
                                        // 00 then leads to the 0702 frame and the chunk loop.
                                        String sendType = "a55a000c070100" + mBookId + hexString;
                                        String s = CheckUtil.XORCheck(sendType);
                                        byte[] data = MyByteUtils.hexToByteArray(s);
                                        boolean isSend = MainActivity.getBleService().sendData(data);
                                        if (isSend) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            showToast("服务器出错");
                        }
                    }
                });
            }
        });
    }

    //广播接收器
    private class BleReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread. A reply is read as hex: chars 8-9 hold the group, chars 10-11
         * the step, and chars 12-13 the status. Status 00 continues the flow; most other statuses
         * go to updateDataFinish.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Replies that arrive while another screen is on top are dropped, not queued.
            if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName())) {
                return;
            }
            switch (action) {
                case "com.rx.ble.ACTION_DATA_AVAILABLE":
                    if (!isTopActivity(getTopTask(), getPackageName(), getLocalClassName())) {
                        return;
                    }
                    // The payload extra holds the raw reply. Missing or empty payloads are
                    // ignored.
                    byte[] bytes = intent.getByteArrayExtra("com.rx.ble.EXTRA_DATA");
                    if (bytes == null || bytes.length == 0) {
                        return;
                    }
                    String responsStr = MyByteUtils.byteArrayToHexString(bytes);
                    Log.i("蓝牙", "收到的数据：" + responsStr);
                    // Group 02 sets the plan on the device one field at a time. The three group
                    // checks below are separate ifs, but they compare the same two digits, so at
                    // most one of them handles a reply.
                    if (responsStr.substring(8, 10).equals("02")) {
                        if (responsStr.substring(10, 12).equals("02")) {
                            //学习模式
                            if (responsStr.substring(12, 14).equals("00")) {
                                // Step 02 accepted: send the study mode. The type byte is 00 for
                                // mType "1" and 01 otherwise, and "0" + mMode turns the one-digit
                                // mode into a byte.
                                String sendType = "a55a0009" + "0203" + (mType.equals("1") ? "00" : "01") + mBookId + "0" + mMode;
                                String s = CheckUtil.XORCheck(sendType);
                                byte[] data = MyByteUtils.hexToByteArray(s);
                                boolean isSend = MainActivity.getBleService().sendData(data);
                                if (isSend) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                }
                            } else {
                                // A non-00 status for any step of group 02 goes straight to
                                // updateDataFinish with the whole reply.
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("03")) {
                            //展示模式
                            if (responsStr.substring(12, 14).equals("00")) {
                                // Step 03 accepted: send the display choice, built the same way as
                                // the mode frame but using mDisplay.
                                String sendTypes = "a55a0009" + "0204" + (mType.equals("1") ? "00" : "01") + mBookId + "0" + mDisplay;
                                String s = CheckUtil.XORCheck(sendTypes);
                                byte[] data = MyByteUtils.hexToByteArray(s);
                                boolean isSend = MainActivity.getBleService().sendData(data);
                                if (isSend) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                }
                            } else {
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("04")) {
                            //定制学习计划
                            if (responsStr.substring(12, 14).equals("00")) {//设备确认设置定制学习计划
                                // Step 04 accepted. mType "1" with start type "1" has nothing to
                                // transfer and finishes with this reply, whose 00 status makes
                                // mFinishType "0". Start type "2" fetches the official data, and
                                // any other mType fetches the user's own data. Without a network,
                                // the loading dialog is dismissed and a toast is shown.
                                if (mType.equals("1")) {
                                    if (mStartType.equals("1")) {
                                        updateDataFinish(responsStr);
                                    } else if (mStartType.equals("2")) {
                                        boolean isNetwork = checkConnectNetwork(mContext);
                                        if (isNetwork) {
                                            getOfficialBookInfo();
                                        } else {
                                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                                LoadingDialog.getInstance(mContext).dismiss();
                                            }
                                            showToast("网络连接失败，请稍后重试");
                                        }

                                    }
                                } else {
                                    boolean isNetwork = checkConnectNetwork(mContext);
                                    if (isNetwork) {
                                        getMyBookInfo();
                                    } else {
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        showToast("网络连接失败，请稍后重试");
                                    }
                                }
                            } else {
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("05")) {
                            //更新学习本次数
                            if (responsStr.substring(12, 14).equals("00")) {
                                if (mBean != null) {
                                    // Step 05 accepted: send the words per day as eight hex
                                    // digits. For example, 30 becomes 1e and then 0000001e.
                                    String hexString = Integer.toHexString(Integer.parseInt(mWordNumList.get(wheelView.getSelectedPosition())));
                                    String typeHex = (mType.equals("1") ? "00" : "01");
                                    while (mBookId.length() < 8) {
                                        mBookId = "0" + mBookId;
                                    }
                                    while (hexString.length() < 8) {
                                        hexString = "0" + hexString;
                                    }
                                    String sendType = "a55a000c02" + "02" + typeHex + mBookId + hexString;
                                    String s = CheckUtil.XORCheck(sendType);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
                                }
                            } else {
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("09")) {
                            //更新阅读状态
                            if (responsStr.substring(12, 14).equals("00")) {
                                // Step 09 accepted, which is the reply to the opening frame. Sends
                                // the plan number as "0" plus one digit, then the type byte and
                                // the padded book id.
                                String hexString = (mType.equals("1") ? "00" : "01");
                                while (mBookId.length() < 8) {
                                    mBookId = "0" + mBookId;
                                }
                                String sendType = "a55a0009" + "02050" + mPlanNo + hexString + mBookId;
                                String s = CheckUtil.XORCheck(sendType);
                                byte[] data = MyByteUtils.hexToByteArray(s);
                                boolean isSend = MainActivity.getBleService().sendData(data);
                                if (isSend) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                }
                            } else {
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("07")) {
                            // Step 07 is handled whatever its status. The toast appears in every
                            // case, and mFinishType, set earlier by updateDataFinish, decides the
                            // outcome.
                            showToast("数据同步完成");
                            if (mFinishType.equals("0")) {
                                boolean isNetwork = checkConnectNetwork(mContext);
                                if (isNetwork) {
                                    postStudyPlan();
                                } else {
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    showToast("网络连接失败，请稍后重试");
                                }
                            } else {
                                failDialog();
                            }
                        }
                    }

                    // Group 07 carries either the official hex strings (mType "1") or the learned
                    // record (other types) to the device.
                    if (responsStr.substring(8, 10).equals("07")) {
                        //携带文件包的数据
                        if (responsStr.substring(10, 12).equals("01")) {
                            //准备接收文件信息
                            if (responsStr.substring(12, 14).equals("00")) {
                                // Step 01 accepted: answer with 0702 to start the data frames.
                                String s = "a55a00030702";
                                s = CheckUtil.XORCheck(s);
                                byte[] data = MyByteUtils.hexToByteArray(s);
                                boolean isSend = MainActivity.getBleService().sendData(data);
                                if (isSend) {
                                    Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                } else {
                                    Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                }
                            } else {
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("02") || mIsFor) {
                            //循环
                            if (responsStr.substring(12, 14).equals("00")) {
                                // Reached for step 02, or for any later step except 01 while
                                // mIsFor is set. For mType "1" each official string goes out whole
                                // as one frame. The learned record is cut into chunks of
                                // mSendDataLength bytes.
                                if (mType.equals("1")) {
                                    mIsFor = false;
                                    mOfficialHexNum = 0;
                                    // The first string goes at offset 00000000. The length field
                                    // is the data length + 11 written in four hex digits; 300
                                    // bytes give 311, written as 0137.
                                    String hexString = mOfficialHexList.get(0);
                                    byte[] data = MyByteUtils.hexToByteArray(hexString);
                                    String dataLengthHex = Integer.toHexString(data.length);
                                    String packageLengthHex = Long.toHexString(data.length + 11);
                                    while (packageLengthHex.length() < 4) {
                                        packageLengthHex = "0" + packageLengthHex;
                                    }
                                    while (dataLengthHex.length() < 8) {
                                        dataLengthHex = "0" + dataLengthHex;
                                    }
                                    // Frame layout: prefix, length, 0703, eight-digit offset,
                                    // eight-digit data length, then the data itself.
                                    String content = "a55a" + packageLengthHex + "070300000000" + dataLengthHex + hexString;
                                    content = CheckUtil.XORCheck(content);
                                    byte[] contents = MyByteUtils.hexToByteArray(content);
                                    boolean isSend = MainActivity.getBleService().sendData(contents);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + content);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + content);
                                    }
                                } else {
                                    // Chunk trace for a 1000-byte record. At x 0 it sends 480
                                    // bytes and sets mIsFor; at x 480 it sends 480 more. At x 960
                                    // only 40 bytes are left, so it sends 40 and clears mIsFor,
                                    // and the next step 03 reply reaches the closing branch. A
                                    // 300-byte record goes in a single chunk.
                                    int sendLength = mSendDataLength;
                                    if (mMyLearnedRecord.length > mSendDataLength) {
                                        mIsFor = true;
                                    }
                                    if ((mMyLearnedRecord.length - x) < mSendDataLength) {
                                        sendLength = mMyLearnedRecord.length - x;
                                        mIsFor = false;
                                    }
                                    if (mMyLearnedRecord.length != 0) {
                                        // Copies sendLength bytes starting at offset x; subByte
                                        // requires x + sendLength to stay within the array.
                                        byte[] data = subByte(mMyLearnedRecord, x, sendLength);
                                        String dataLengthHex = Long.toHexString(data.length);
                                        String hexString = MyByteUtils.byteArrayToHexString(data);
                                        while (dataLengthHex.length() < 8) {
                                            dataLengthHex = "0" + dataLengthHex;
                                        }
                                        String packageLengthHex = Long.toHexString(data.length + 11);
                                        String offset = Integer.toHexString(x);
                                        while (packageLengthHex.length() < 4) {
                                            packageLengthHex = "0" + packageLengthHex;
                                        }
                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
                                        }
                                        String content = "a55a" + packageLengthHex + "0703" + offset + dataLengthHex + hexString;
                                        content = CheckUtil.XORCheck(content);
                                        byte[] contents = MyByteUtils.hexToByteArray(content);
                                        boolean isSend = MainActivity.getBleService().sendData(contents);
                                        if (isSend) {
                                            Log.i("蓝牙", "蓝牙单词数据发送成功====" + content);
                                        } else {
                                            Log.i("蓝牙", "蓝牙单词数据发送失败=====" + content);
                                        }
                                        // x grows by the full chunk size even after a short last
                                        // chunk, so it is reset before the next file.
                                        x += mSendDataLength;
                                    }
                                }
                            } else {
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("03")) {
                            //发送结束
                            if (responsStr.substring(12, 14).equals("00")) {
                                if (mType.equals("1")) {
                                    // Step 03 accepted for official data: while strings remain,
                                    // the next one is sent whole. x grows by mSendDataLength for
                                    // each string, so the second string carries offset 1e0 (480)
                                    // and the third 3c0 (960).
                                    if (mOfficialHexNum < mOfficialHexList.size() - 1) {
                                        x += mSendDataLength;
                                        mOfficialHexNum++;
                                        String hexString = mOfficialHexList.get(mOfficialHexNum);
                                        byte[] data = MyByteUtils.hexToByteArray(hexString);
                                        String dataLengthHex = Integer.toHexString(data.length);
                                        String packageLengthHex = Long.toHexString(data.length + 11);
                                        String offset = Integer.toHexString(x);
                                        while (packageLengthHex.length() < 4) {
                                            packageLengthHex = "0" + packageLengthHex;
                                        }
                                        while (dataLengthHex.length() < 8) {
                                            dataLengthHex = "0" + dataLengthHex;
                                        }
                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
                                        }
                                        String content = "a55a" + packageLengthHex + "0703" + offset + dataLengthHex + hexString;
                                        content = CheckUtil.XORCheck(content);
                                        byte[] contents = MyByteUtils.hexToByteArray(content);
                                        boolean isSend = MainActivity.getBleService().sendData(contents);
                                        if (isSend) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + content);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + content);
                                        }
                                    } else {
                                        // After the last string, 0704 closes the transfer.
                                        String s = "a55a00030704";
                                        s = CheckUtil.XORCheck(s);
                                        byte[] data = MyByteUtils.hexToByteArray(s);
                                        boolean isSend = MainActivity.getBleService().sendData(data);
                                        if (isSend) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                        }
                                    }
                                } else {
                                    // For the learned record, this branch is reached only after
                                    // mIsFor is cleared, which happens after the last chunk, so it
                                    // closes the transfer with 0704.
                                    String s = "a55a00030704";
                                    s = CheckUtil.XORCheck(s);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
                                }
                            } else {
                                updateDataFinish(responsStr);
                            }
                        } else if (responsStr.substring(10, 12).equals("04")) {
                            // Step 04 ends group 07 either way. updateDataFinish reads the status
                            // digit, so 00 leads to posting the plan and other statuses lead to
                            // failDialog.
                            if (responsStr.substring(12, 14).equals("00")) {
                                updateDataFinish(responsStr);
                            } else {
                                updateDataFinish(responsStr);
                            }
                        }
                    }

                    // Group 03 carries the user's own book info file and then the chapter info
                    // file. The status is checked before the step, so any non-00 reply ends the
                    // exchange through updateDataFinish.
                    if (responsStr.substring(8, 10).equals("03")) {
                        //携带文件包数据
                        if (responsStr.substring(12, 14).equals("00")) {
                            // mSend03Type tells which file these replies belong to. Both files go
                            // through the same steps 01, 02, 03 and 04.
                            if (mSend03Type.equals("1")) {
                                // Step 01 accepted: answer with 0302 to start the data frames.
                                if (responsStr.substring(10, 12).equals("01")) {
                                    //准备接收文件信息
                                    String s = "a55a00030302";
                                    s = CheckUtil.XORCheck(s);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
                                } else if (responsStr.substring(10, 12).equals("02") || mIsFor) {
                                    //循环
                                    int sendLength = mSendDataLength;
                                    // Uses the same chunking as the learned record, over
                                    // mMyBookInfo with step 0303. A 1000-byte file goes out as
                                    // 480, 480 and 40 bytes at offsets 0, 1e0 and 3c0.
                                    if (mMyBookInfo.length > mSendDataLength) {
                                        mIsFor = true;
                                    }
                                    if ((mMyBookInfo.length - x) < mSendDataLength) {
                                        sendLength = mMyBookInfo.length - x;
                                        mIsFor = false;
                                    }
                                    if (mMyBookInfo.length != 0) {
                                        byte[] data = subByte(mMyBookInfo, x, sendLength);
                                        String dataLengthHex = Long.toHexString(data.length);
                                        String hexString = MyByteUtils.byteArrayToHexString(data);
                                        while (dataLengthHex.length() < 8) {
                                            dataLengthHex = "0" + dataLengthHex;
                                        }
                                        String packageLengthHex = Long.toHexString(data.length + 11);
                                        String offset = Integer.toHexString(x);
                                        while (packageLengthHex.length() < 4) {
                                            packageLengthHex = "0" + packageLengthHex;
                                        }
                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
                                        }
                                        String content = "a55a" + packageLengthHex + "0303" + offset + dataLengthHex + hexString;
                                        content = CheckUtil.XORCheck(content);
                                        byte[] contents = MyByteUtils.hexToByteArray(content);
                                        boolean isSend = MainActivity.getBleService().sendData(contents);
                                        if (isSend) {
                                            Log.i("蓝牙", "蓝牙单词数据发送成功====" + content);
                                        } else {
                                            Log.i("蓝牙", "蓝牙单词数据发送失败=====" + content);
                                        }
                                        x += mSendDataLength;
                                    }
                                } else if (responsStr.substring(10, 12).equals("03")) {
                                    // Reached for step 03 once mIsFor is clear, after the last
                                    // chunk; 0304 closes this file.
                                    String s = "a55a00030304";
                                    s = CheckUtil.XORCheck(s);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
                                    //发送结束
                                } else if (responsStr.substring(10, 12).equals("04")) {
                                    //设备已经更新属性
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    // Step 04 means the device has updated the book file. x resets
                                    // and mSend03Type switches to 2, so the following group 03
                                    // replies concern the chapter file.
                                    x = 0;
                                    mSend03Type = "2";
                                    while (mBookId.length() < 8) {
                                        mBookId = "0" + mBookId;
                                    }
                                    // The same header as in getMyBookInfo, with 02 and the chapter
                                    // length in place of 01 and the book length.
                                    String sendType = "a55a000c03010" + mPlanNo + mBookId + "02" + mMyChapterInfoFileHex;
                                    String s = CheckUtil.XORCheck(sendType);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
                                }
                            } else if (mSend03Type.equals("2")) {
                                if (responsStr.substring(10, 12).equals("01")) {
                                    //准备接收文件信息
                                    String s = "a55a00030302";
                                    s = CheckUtil.XORCheck(s);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
                                } else if (responsStr.substring(10, 12).equals("02") || mIsFor) {
                                    //循环
                                    int sendLength = mSendDataLength;
                                    // Chunks mMyChapterInfo the same way as the book file, using x
                                    // as the offset.
                                    if (mMyChapterInfo.length > mSendDataLength) {
                                        mIsFor = true;
                                    }
                                    if ((mMyChapterInfo.length - x) < mSendDataLength) {
                                        sendLength = mMyChapterInfo.length - x;
                                        mIsFor = false;
                                    }
                                    if (mMyChapterInfo.length != 0) {
                                        byte[] data = subByte(mMyChapterInfo, x, sendLength);
                                        //要发送数据的字节长度
                                        String dataLengthHex = Long.toHexString(data.length);
                                        //要发送的数据
                                        String hexString = MyByteUtils.byteArrayToHexString(data);
                                        while (dataLengthHex.length() < 8) {
                                            dataLengthHex = "0" + dataLengthHex;
                                        }
                                        String packageLengthHex = Long.toHexString(data.length + 11);
                                        String offset = Integer.toHexString(x);
                                        while (packageLengthHex.length() < 4) {
                                            packageLengthHex = "0" + packageLengthHex;
                                        }
                                        while (offset.length() < 8) {
                                            offset = "0" + offset;
                                        }
                                        String content = "a55a" + packageLengthHex + "0303" + offset + dataLengthHex + hexString;
                                        content = CheckUtil.XORCheck(content);
                                        byte[] contents = MyByteUtils.hexToByteArray(content);
                                        boolean isSend = MainActivity.getBleService().sendData(contents);
                                        if (isSend) {
                                            Log.i("蓝牙", "蓝牙单词数据发送成功====" + content);
                                        } else {
                                            Log.i("蓝牙", "蓝牙单词数据发送失败=====" + content);
                                        }
                                        x += mSendDataLength;
                                    }
                                } else if (responsStr.substring(10, 12).equals("03")) {
                                    String s = "a55a00030304";
                                    s = CheckUtil.XORCheck(s);
                                    byte[] data = MyByteUtils.hexToByteArray(s);
                                    boolean isSend = MainActivity.getBleService().sendData(data);
                                    if (isSend) {
                                        Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                    } else {
                                        Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                    }
                                    //发送结束
                                } else if (responsStr.substring(10, 12).equals("04")) {
                                    Log.i("蓝牙", "蓝牙传输文件成功");
                                    // Resetting mSend03Type, x and mIsFor leaves the group 03
                                    // state ready for another run.
                                    mSend03Type = "1";
                                    x = 0;
                                    mIsFor = false;
                                    // For start type 2 with a non-empty learned record, a group 07
                                    // header with the record length follows, and the group 07
                                    // branch above streams the record. A 1000-byte record gives
                                    // 000003e8.
                                    if (mStartType.equals("2") && mMyLearnedRecord != null && mMyLearnedRecord.length != 0) {
                                        while (mBookId.length() < 8) {
                                            mBookId = "0" + mBookId;
                                        }
                                        String hexString = Long.toHexString(mMyLearnedRecord.length);
                                        while (hexString.length() < 8) {
                                            hexString = "0" + hexString;
                                        }
                                        String sendType = "a55a000c0701" + "01" + mBookId + hexString;
                                        String s = CheckUtil.XORCheck(sendType);
                                        byte[] data = MyByteUtils.hexToByteArray(s);
                                        boolean isSend = MainActivity.getBleService().sendData(data);
                                        if (isSend) {
                                            Log.i("蓝牙", "蓝牙数据发送成功====" + s);
                                        } else {
                                            Log.i("蓝牙", "蓝牙数据发送失败=====" + s);
                                        }
                                    } else {
                                        // Otherwise the exchange ends with this reply, whose 00
                                        // status sets mFinishType to "0".
                                        updateDataFinish(responsStr);
                                    }
                                }
                            }
                        } else {
                            // A non-00 status in group 03 ends the exchange.
                            updateDataFinish(responsStr);
                        }
                    }
                    break;
                case "com.rx.ble.ACTION_CONNECTING_FAIL":
                    // When the service reports a failed connection attempt, it is disconnected.
                    MainActivity.getBleService().disconnect();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset stop a second call from unregistering the receiver twice.
        if (mBleReceiver != null) {
            unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
    }

    /**
     * Returns a new array of length bytes copied from b starting at off. A negative length throws
     * NegativeArraySizeException, and a range past the end of b makes System.arraycopy throw
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

}
