/*
 * Shows the recorded words of one book, each with its meaning, two pronunciations, a colour-banded
 * score and play buttons, and lets the user select rows and delete their records. initView reads
 * bookId and type from the intent, builds the adapter, then loads the list through initData.
 * Selection is kept in two places that each handler updates together: the select flag on each row
 * item and the word strings in mDelList, with mIsAllSelect tracking whether every row is picked.
 * deleteRecordAndScore posts mDelList, then on success resets the selection and calls initData
 * again. OkHttp callbacks run off the main thread, so each one switches to runOnUiThread before it
 * touches views, the dialog or mList.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.GetRecordWrodListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostDelRecordAndScoreBean;
import com.rx.hanvon.wordcardproject.bean.post.PostRecordWordListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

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

import org.json.JSONException;
import org.json.JSONObject;

public class OralTrackingActivity extends BaseActivity {

    /**
     * After initView this holds the decimal form of the hex id from the intent, and both requests
     * send it.
     */
    private String mBookId = "";
    private String mType = "";
    /**
     * Words of the selected rows, sent as the delete request's word list; it must stay in step
     * with each item's select flag.
     */
    private List<String> mDelList = new ArrayList<>();
    /**
     * Backing rows for the adapter; loads clear and refill it in place, then call
     * notifyDataSetChanged.
     */
    private List<GetRecordWrodListBean.DataBean.RecordWordListBean> mList = new ArrayList<>();
    private BaseQuickAdapter<GetRecordWrodListBean.DataBean.RecordWordListBean, BaseViewHolder> mAdapter;
    /**
     * Read by convert to show or hide each row's select circle, and by the row click listener to
     * ignore taps outside management mode.
     */
    private boolean mIsManagement = false;
    /**
     * Flipped by the select-all control and recomputed after every row tap by comparing mDelList
     * and mList sizes.
     */
    private boolean mIsAllSelect = false;

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_management)
    TextView tvManagement;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.rl_management)
    RelativeLayout rlManagement;
    @BindView(R.id.tv_del)
    TextView tvDel;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oral_tracking;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mBookId = intent.getStringExtra("bookId");
        mType = intent.getStringExtra("type");
        // Converts the hex id to decimal text, so "1a" becomes "26"; a missing or non-hex extra
        // makes parseInt throw NumberFormatException.
        mBookId = String.valueOf(Integer.parseInt(mBookId, 16));
        // The adapter is set up before any request starts, so the load callback always finds
        // mAdapter ready to notify.
        initAdapter();
        if (checkConnectNetwork(mContext)) {
            initData();
        } else {
            // Without a connection nothing is requested and the list stays empty.
            showToast("网络连接失败，请稍后重试");
        }
    }

    @OnClick({R.id.iv_return, R.id.tv_management, R.id.tv_cancel, R.id.ll_select, R.id.tv_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_management:
                // Entering management mode swaps the title bar for the management bar and resets
                // only the counter text; the refresh lets convert show the select circles.
                mIsManagement = true;
                rlManagement.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.GONE);
                tvDel.setVisibility(View.VISIBLE);
                tvSelectNum.setText("已选0项");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancel:
                // Cancel leaves management mode and clears selection in all three places (item
                // flags, mDelList, mIsAllSelect) so a later entry starts with nothing picked.
                mIsManagement = false;
                mIsAllSelect = false;
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(false);
                }
                if (mDelList.size() > 0) {
                    mDelList.clear();
                }
                rlManagement.setVisibility(View.GONE);
                rlTitle.setVisibility(View.VISIBLE);
                tvDel.setVisibility(View.GONE);
                ivSelect.setImageResource(R.drawable.iv_un_select_tick);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_select:
                // Select-all rebuilds mDelList from scratch in both branches, so toggling never
                // adds the same word twice; with 5 rows, selecting gives 5 words and "已选5项", and
                // deselecting gives 0.
                mIsAllSelect = !mIsAllSelect;
                if (mIsAllSelect) {
                    if (mDelList.size() > 0) {
                        mDelList.clear();
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelect(true);
                        mDelList.add(mList.get(i).getWord());
                    }
                    ivSelect.setImageResource(R.drawable.iv_select_tick);
                } else {
                    if (mDelList.size() > 0) {
                        mDelList.clear();
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelect(false);
                    }
                    ivSelect.setImageResource(R.drawable.iv_un_select_tick);
                }
                tvSelectNum.setText("已选" + mDelList.size() + "项");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_del:
                // Deletion needs a connection and at least one selected word; otherwise only a
                // toast is shown.
                if (checkConnectNetwork(mContext)) {
                    if (mDelList.size() > 0) {
                        deleteRecordAndScore();
                    } else {
                        showToast("请选择单词");
                    }
                } else {
                    showToast("网络连接失败，请稍后重试");
                }
                break;
        }
    }

    private void initAdapter() {
        // convert runs each time a row is bound, and rows are reused, so every visual state below
        // is set explicitly in both branches.
        mAdapter = new BaseQuickAdapter<GetRecordWrodListBean.DataBean.RecordWordListBean, BaseViewHolder>(R.layout.item_record_word_list) {
            @Override
            protected void convert(BaseViewHolder helper, GetRecordWrodListBean.DataBean.RecordWordListBean item) {
                if (mIsManagement) {
                    helper.getView(R.id.iv_word_select).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_word_select).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_word_name, item.getWord());
                helper.setText(R.id.tv_explain, item.getExplain());
                helper.setText(R.id.tv_american, "美" + item.getPronunciationAE());
                helper.setText(R.id.tv_english, "英" + item.getPronunciationUK());
                // The score "a" hides the score view. Any other value is parsed as an integer: 0
                // to 59, 60 to 79, and everything else, including 80 and up and negatives, each
                // get their own colour. For example, 75 gets the middle colour #A6D61D.
                if (item.getScore().equals("a")) {
                    helper.getView(R.id.tv_score).setVisibility(View.GONE);
                } else {
                    helper.setText(R.id.tv_score, item.getScore());
                    int score = Integer.parseInt(item.getScore());
                    // The view is made visible again here because a reused row may have been
                    // hidden by an earlier "a" item.
                    helper.getView(R.id.tv_score).setVisibility(View.VISIBLE);
                    if (score >= 0 && score < 60) {
                        helper.setTextColor(R.id.tv_score, Color.parseColor("#D6761D"));
                    } else if (score >= 60 && score < 80) {
                        helper.setTextColor(R.id.tv_score, Color.parseColor("#A6D61D"));
                    } else {
                        helper.setTextColor(R.id.tv_score, Color.parseColor("#1DD69E"));
                    }
                }
                if (item.isSelect()) {
                    helper.setImageResource(R.id.iv_word_select, R.drawable.iv_select_circle);
                } else {
                    helper.setImageResource(R.id.iv_word_select, R.drawable.iv_un_select_circle);
                }
                // Listeners are replaced on every bind and capture the current item, so a reused
                // row plays the audio of the word it now shows.
                helper.getView(R.id.iv_sound).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(item.getRecordUrl());
                    }
                });
                helper.getView(R.id.ll_american).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(item.getPronunciationAEurl());
                    }
                });
                helper.getView(R.id.ll_english).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(item.getPronunciationUKurl());
                    }
                });
                // A row tap changes selection only in management mode. It flips the item's flag,
                // adds the word to mDelList or removes matching entries, and then sets all-select
                // when the counts match. For example, picking the third of 3 rows ticks the
                // select-all icon.
                helper.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mIsManagement) {
                            return;
                        }
                        if (item.isSelect()) {
                            // The item is fetched by adapter position from mList, which works
                            // because mList is the data that was handed to the adapter.
                            mList.get(helper.getAdapterPosition()).setSelect(false);
                            for (int i = 0; i < mDelList.size(); i++) {
                                if (mDelList.get(i).equals(item.getWord())) {
                                    mDelList.remove(i);
                                }
                            }
                        } else {
                            mList.get(helper.getAdapterPosition()).setSelect(true);
                            mDelList.add(item.getWord());
                        }
                        if (mDelList.size() == mList.size()) {
                            mIsAllSelect = true;
                            ivSelect.setImageResource(R.drawable.iv_select_tick);
                        } else {
                            mIsAllSelect = false;
                            ivSelect.setImageResource(R.drawable.iv_un_select_tick);
                        }
                        tvSelectNum.setText("已选" + mDelList.size() + "项");
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.setAdapter(mAdapter);
        // Hands mList to the adapter once; from then on, updates mutate mList and call
        // notifyDataSetChanged instead of calling setNewData again.
        mAdapter.setNewData(mList);
    }

    private void initData() {
        // The dialog is a shared instance, so it is shown only when not already showing; every
        // callback path below dismisses it.
        if (!LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).show();
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        // The request body carries the decimal book id, the type and the stored card id,
        // serialized by Gson; the token goes in a header.
        PostRecordWordListBean bean = new PostRecordWordListBean();
        bean.setBookId(mBookId);
        bean.setType(mType);
        bean.setCardId(PrefsHelper.getCardId());
        MediaType JSONType = MediaType.parse("application/json; charset=utf-8");// 数据类型为json格式
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "getrecordwordlist=====>" + json);
        RequestBody body = RequestBody.create(JSONType, json);
        //创建一个请求对象
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getrecordwordlist")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        //发送请求获取响应
        Call call = okHttpClient.newCall(request);
        //回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp worker thread, so the dismiss and toast are posted to the UI
                // thread.
                Log.i("OkHttp", "getrecordwordlist=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        showToast("网络连接失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is captured as a final string for
                // the UI runnable to parse again with Gson.
                final String json = response.body().string();
                Log.i("OkHttp", "getrecordwordlist=====>请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // A code other than "200" closes the dialog and returns before the UI
                    // runnable below runs, so the list stays unchanged.
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }
                        });
                        return;
                    }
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
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing and list replacement happen on the UI thread so that mList never
                        // changes while the RecyclerView is reading it.
                        GetRecordWrodListBean recordWordListBean = new Gson().fromJson(json, GetRecordWrodListBean.class);
                        if (recordWordListBean != null) {
                            if (mList.size() > 0) {
                                mList.clear();
                            }
                            mList.addAll(recordWordListBean.getData().getRecordWordList());
                            mAdapter.notifyDataSetChanged();
                        }
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the selected words for deletion and, on success, resets the selection and reloads the
     * list through initData, which dismisses the loading dialog.
     */
    private void deleteRecordAndScore() {
        // The dialog is shown unconditionally. It is dismissed on a failed request, a non-200 code
        // or by the initData reload.
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient okHttpClient = new OkHttpClient();
        PostDelRecordAndScoreBean bean = new PostDelRecordAndScoreBean();
        bean.setBookId(mBookId);
        bean.setType(mType);
        bean.setCardId(PrefsHelper.getCardId());
        bean.setWordList(mDelList);
        MediaType JSONType = MediaType.parse("application/json; charset=utf-8");// 数据类型为json格式
        // The word list is serialized here, before the request is sent, so clearing mDelList later
        // does not change what is sent.
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "deleterecordandscore=====>" + json);
        RequestBody body = RequestBody.create(JSONType, json);
        //创建一个请求对象
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/deleterecordandscore")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        //发送请求获取响应
        Call call = okHttpClient.newCall(request);
        //回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "deleterecordandscore=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        showToast("网络连接失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "deleterecordandscore=====>请求成功：" + json);
                // Unlike initData, the code check runs inside the UI runnable, so the dismiss and
                // the state reset below happen on the main thread.
                runOnUiThread(new Runnable() {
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
                        } catch (JSONException e) {
                            // A body that fails to parse is only logged, and control falls through
                            // to the success path below.
                            e.printStackTrace();
                        }
                        // On success mDelList, the counter and the select-all icon are reset, but
                        // mIsManagement stays true. The reload refills mList with fresh items from
                        // the server.
                        if (mDelList.size() > 0) {
                            mDelList.clear();
                        }
                        tvSelectNum.setText("已选" + 0 + "项");
                        mIsAllSelect = false;
                        ivSelect.setImageResource(R.drawable.iv_un_select_tick);
                        initData();
                    }
                });
            }
        });
    }

}
