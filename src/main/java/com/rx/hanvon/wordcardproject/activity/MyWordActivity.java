/*
 * Lists the user's word books from the server, lets the user create new ones, and, depending on
 * the "type" extra, either opens a book's contents or starts or continues a study plan for it.
 * onResume clears mList and calls initData, which posts to the book-list endpoint and refills
 * mList behind mAdapter. In types "1" and "3", tapping a book stores it in mSelectBookBean and
 * calls getBookStateList. An empty state list starts the plan at once; otherwise
 * selectPlanProgressDialog shows a bottom dialog with a local "start" row followed by the server's
 * per-card rows. A chosen row either hands a built bean back to the caller (type "3") or opens
 * CustomPlanActivity for result, and each network reply is processed on the UI thread through
 * runOnUiThread.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.base.PermissionListener;
import com.rx.hanvon.wordcardproject.bean.GetBookStateListBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostBookStateListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostCardOneToCardTwo;
import com.rx.hanvon.wordcardproject.bean.post.PostCreatWordBookBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordBookListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PercentUtil;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWordActivity extends BaseActivity {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_edit_create)
    ImageView ivEditCreate;
    @BindView(R.id.iv_photo_create)
    ImageView ivPhotoCreate;
    /**
     * After a successful list load, exactly one of llEmptyWord and llWord is visible, depending on
     * whether mList has entries.
     */
    @BindView(R.id.ll_empty_word)
    LinearLayout llEmptyWord;
    @BindView(R.id.tv_add_word)
    TextView tvAddWord;
    @BindView(R.id.ll_word)
    LinearLayout llWord;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_create_word)
    TextView tvCreateWord;

    /**
     * This list instance is handed to mAdapter through setNewData, so every refresh clears and
     * refills it in place and then calls notifyDataSetChanged instead of replacing the reference.
     */
    private List<WordBookListBean.DataBean> mList = new ArrayList<>();
    private BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Chooses behaviour across the screen: "1" and "3" run the plan flow, "2" browses a book's
     * contents, and "3" also returns the result to the caller instead of opening
     * CustomPlanActivity.
     */
    private String mType = "";
    private RecyclerView mDialogRecycle;
    /**
     * Holds the most recent progress dialog built by selectPlanProgressDialog; the row click
     * handlers in mBookStateListAdapter dismiss it.
     */
    private RDialog dialog;
    /**
     * Binds mBookStateList inside the progress dialog; its click handlers read mSelectBookBean, so
     * a book must be selected before the dialog is shown.
     */
    private BaseQuickAdapter<GetBookStateListBean.DataBean.BookStateListBean, BaseViewHolder> mBookStateListAdapter;
    /**
     * Set when a book row is tapped and read later by the dialog handlers and the network
     * callbacks to copy the book's name, picture, word count, id and learned state into a new
     * bean.
     */
    private WordBookListBean.DataBean mSelectBookBean;
    /**
     * Forwarded unchanged as the "planNo" extra to every CustomPlanActivity launch.
     */
    private String mPlanNo = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_word;
    }

    /**
     * Rebuilt by getBookStateList for each selected book: index 0 is an entry made locally for
     * this card, and the remaining entries come from the server.
     */
    private List<GetBookStateListBean.DataBean.BookStateListBean> mBookStateList = new ArrayList<>();
    /**
     * Requested through requestRunPermission before the photo-based creation screen opens; all
     * three must be granted for onGranted to run.
     */
    private String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA};

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both extras are read once here and stay fixed for the activity's lifetime; the adapters
        // must be set up here, before onResume loads data into them.
        mType = getIntent().getStringExtra("type");
        mPlanNo = getIntent().getStringExtra("planNo");
        initAdapter();
    }

    private void initAdapter() {
        // Rows in the progress dialog: position 0 is the local card's "start fresh" entry, and
        // every other position is a card that already has progress on this book.
        mBookStateListAdapter = new BaseQuickAdapter<GetBookStateListBean.DataBean.BookStateListBean, BaseViewHolder>(R.layout.item_book_state_list) {
            @Override
            protected void convert(BaseViewHolder helper, GetBookStateListBean.DataBean.BookStateListBean item) {
                // Position 0 is the synthetic entry, which carries only a card name, so it shows
                // the start panel and never reads the word counters.
                if (helper.getAdapterPosition() == 0) {
                    helper.getView(R.id.ll_start).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_continue).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.ll_start).setVisibility(View.GONE);
                    helper.getView(R.id.ll_continue).setVisibility(View.VISIBLE);
                    // The bar's max is the book's word count and its progress is the learned
                    // count; for example, 30 learned of 120 fills a quarter of the bar, and the
                    // label text comes from PercentUtil.get(30, 120).
                    ProgressBar progressBar = helper.getView(R.id.progress);
                    progressBar.setMax(item.getWordNum());
                    progressBar.setProgress(item.getLearnedWordNum());
                    helper.setText(R.id.tv_my_study_finish_two, PercentUtil.get(item.getLearnedWordNum(),
                            item.getWordNum()));
                    helper.setText(R.id.tv_learn_word_num, String.valueOf(item.getLearnedWordNum()));
                    helper.setText(R.id.tv_all_word_num, String.valueOf(item.getWordNum()));

                }
                // Both name views are set because either panel may be visible, depending on
                // position.
                helper.setText(R.id.tv_start_device_name, item.getCardName());
                helper.setText(R.id.tv_continue_device_name, item.getCardName());
                helper.getView(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting fresh needs a Bluetooth connection through the service held by
                        // MainActivity; without one, the handler stops here and leaves the dialog
                        // open.
                        if (!MainActivity.getBleService().isConnect()) {
                            showToast("蓝牙未连接");
                            return;
                        }
                        // Builds a new bean instead of passing mSelectBookBean, so the learned
                        // count resets to 0 and the card id is this device's stored card id.
                        WordBookListBean.DataBean bean = new WordBookListBean.DataBean();
                        bean.setName(mSelectBookBean.getName());
                        bean.setPicUrl(mSelectBookBean.getPicUrl());
                        bean.setWordNum(mSelectBookBean.getWordNum());
                        bean.setLearnedWordNum(0);
                        bean.setId(mSelectBookBean.getId());
                        bean.setCardId(PrefsHelper.getCardId());
                        bean.setIsLearned(mSelectBookBean.getIsLearned());
                        // Type "3" hands the bean back with startType "1" and closes with no
                        // transition animation; other types open CustomPlanActivity with request
                        // code 1, which onActivityResult checks.
                        if (mType.equals("3")) {
                            Intent intent = new Intent();
                            intent.putExtra("bean", bean);
                            intent.putExtra("startType", "1");
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            Intent intent = new Intent(MyWordActivity.this, CustomPlanActivity.class);
                            intent.putExtra("bean", bean);
                            intent.putExtra("type", "2");
                            intent.putExtra("planNo", mPlanNo);
                            intent.putExtra("startType", "1");
                            startActivityForResult(intent, 1);
                        }
                        // Reached on both paths, so the dialog closes whether this activity
                        // finished or launched another screen.
                        dialog.dismiss();
                    }
                });

                helper.getView(R.id.ll_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continuing needs both network and Bluetooth, checked in that order;
                        // either failure keeps the dialog open.
                        if (!checkConnectNetwork(mContext)) {
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        if (!MainActivity.getBleService().isConnect()) {
                            showToast("蓝牙未连接");
                            return;
                        }
                        // The server's card id is compared as a string with the stored card id. A
                        // match means the progress already belongs to this card, so the plan
                        // continues with the server's learned count.
                        if (String.valueOf(item.getCardId()).equals(PrefsHelper.getCardId())) {
                            WordBookListBean.DataBean bean = new WordBookListBean.DataBean();
                            bean.setName(mSelectBookBean.getName());
                            bean.setPicUrl(mSelectBookBean.getPicUrl());
                            bean.setWordNum(mSelectBookBean.getWordNum());
                            bean.setLearnedWordNum(item.getLearnedWordNum());
                            bean.setId(mSelectBookBean.getId());
                            bean.setCardId(String.valueOf(item.getCardId()));
                            bean.setIsLearned(mSelectBookBean.getIsLearned());

                            if (mType.equals("3")) {
                                Intent intent = new Intent();
                                intent.putExtra("bean", bean);
                                intent.putExtra("startType", "2");
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                Intent intent = new Intent(MyWordActivity.this, CustomPlanActivity.class);
                                intent.putExtra("bean", bean);
                                intent.putExtra("type", "2");
                                intent.putExtra("planNo", mPlanNo);
                                intent.putExtra("startType", "2");
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            // Progress that belongs to another card is first moved to this card on
                            // the server; navigation happens only after that call returns code
                            // 200.
                            bookfromcard1tocard2(String.valueOf(item.getBookId()), String.valueOf(item.getCardId()));
                        }
                        // Runs right after the transfer request is queued, so the dialog closes
                        // before the transfer reply arrives.
                        dialog.dismiss();
                    }
                });
            }
        };
        mAdapter = new BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder>(R.layout.item_my_word) {
            @Override
            protected void convert(BaseViewHolder helper, WordBookListBean.DataBean item) {
                // Glide loads the cover as a bitmap into the row image, using the adapter's
                // context.
                Glide.with(mContext).asBitmap()
                        .load(item.getPicUrl())
                        .into((ImageView) helper.getView(R.id.iv_word));
                helper.setText(R.id.tv_word_name, item.getName());
                helper.setText(R.id.tv_word_synopsis, item.getIntroduction());
                helper.setText(R.id.tv_word_num, "共" + item.getWordNum() + "词");
                // Badge text follows isLearned ("0" hides it). In type "2" the badge is hidden for
                // every state.
                switch (item.getIsLearned()) {
                    //0默认 1已学习 2当前在学 3学习过
                    case "0":
                        helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                        break;
                    case "1":
                        if (!mType.equals("2")) {
                            helper.getView(R.id.tv_word_type).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_word_type, "已学习");
                        } else {
                            helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                        }
                        break;
                    case "2":
                        if (!mType.equals("2")) {
                            helper.getView(R.id.tv_word_type).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_word_type, "当前在学");
                        } else {
                            helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                        }
                        break;
                    case "3":
                        if (!mType.equals("2")) {
                            helper.getView(R.id.tv_word_type).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_word_type, "学习过");
                        } else {
                            helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                        }
                        break;
                }
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row tap needs network first, since both branches lead to
                        // server-backed screens or requests.
                        if (!checkConnectNetwork(mContext)) {
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        // Guards run in order: a book already holding the current plan ("2") is
                        // refused, then Bluetooth is required, then an empty book is rejected, all
                        // before any request is sent.
                        if (mType.equals("1") || mType.equals("3")) {
                            if (item.getIsLearned().equals("2")) {
                                showToast("该词书已定制计划");
                                return;
                            }
                            if (!MainActivity.getBleService().isConnect()) {
                                showToast("未连接到蓝牙");
                                return;
                            }
                            if (item.getWordNum() == 0) {
                                showToast("该词书单词为空，请先添加单词");
                                return;
                            }
                            // Must be assigned before getBookStateList, because that method's
                            // response handler and the dialog handlers read mSelectBookBean.
                            mSelectBookBean = item;
                            getBookStateList(String.valueOf(item.getId()));
                        } else if (mType.equals("2")) {
                            Intent intent = new Intent(MyWordActivity.this, MyWordContentActivity.class);
                            intent.putExtra("wordBookId", String.valueOf(item.getId()));
                            intent.putExtra("isLearned", item.getIsLearned());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        recycle.setAdapter(mAdapter);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        // Gives the adapter the same mList reference that initData later fills, so
        // notifyDataSetChanged alone shows new data.
        mAdapter.setNewData(mList);
    }

    /**
     * Asks the server to move this book's progress from card1Id to the current card (card2Id from
     * PrefsHelper). On code 200 it builds a bean and navigates like the continue path; a failed
     * request is only logged.
     */
    private void bookfromcard1tocard2(String bookId, String card1Id) {
        // Each request builds its own OkHttpClient and sends a Gson-serialized post bean as a JSON
        // body with the stored token in the "token" header.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostCardOneToCardTwo params = new PostCardOneToCardTwo();
        params.setType("2");
        params.setBookId(bookId);
        params.setCard1Id(card1Id);
        params.setCard2Id(PrefsHelper.getCardId());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        Log.i("OkHttp", "bookfromcard1tocard2=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/bookfromcard1tocard2")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "bookfromcard1tocard2=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, while all view and navigation work
                // is posted to the UI thread through runOnUiThread.
                final String responseStr = response.body().string();
                Log.i("OkHttp", "bookfromcard1tocard2=====>请求成功：" + responseStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // Android's JSONObject.getString coerces numbers, so a numeric 200 and
                            // a string "200" both match the check below.
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                WordBookListBean.DataBean bean = new WordBookListBean.DataBean();
                                bean.setName(mSelectBookBean.getName());
                                bean.setPicUrl(mSelectBookBean.getPicUrl());
                                bean.setWordNum(mSelectBookBean.getWordNum());
                                bean.setLearnedWordNum(mSelectBookBean.getLearnedWordNum());
                                bean.setId(mSelectBookBean.getId());
                                // The card id in the outgoing bean is the source card the progress
                                // came from, not the current card.
                                bean.setCardId(card1Id);
                                bean.setIsLearned(mSelectBookBean.getIsLearned());

                                if (mType.equals("3")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("bean", bean);
                                    intent.putExtra("startType", "2");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    overridePendingTransition(0, 0);
                                } else {
                                    Intent intent = new Intent(MyWordActivity.this, CustomPlanActivity.class);
                                    intent.putExtra("bean", bean);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("planNo", mPlanNo);
                                    intent.putExtra("startType", "2");
                                    startActivityForResult(intent, 1);
                                }
                            } else {
                                Log.i("OkHttp", "code======" + code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器数据出错");
                            // A response that is not JSON shows an error toast and dismisses the
                            // shared loading dialog if it is showing.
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
     * Shows the shared loading dialog and asks the server which cards hold progress on bookId. An
     * empty list starts a fresh plan directly; a non-empty list opens the selection dialog, which
     * dismisses the loading dialog itself.
     */
    private void getBookStateList(String bookId) {
        if (!LoadingDialog.getInstance(mContext).isShowing())
            LoadingDialog.getInstance(mContext).show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostBookStateListBean params = new PostBookStateListBean();
        params.setType("2");
        params.setBookId(bookId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        Log.i("OkHttp", "getbookstatelist=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbookstatelist")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbookstatelist=====>请求失败");
                // A failed request always removes the loading dialog; the network toast appears
                // only when the device is actually offline.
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
                final String responseStr = response.body().string();
                Log.i("OkHttp", "getbookstatelist=====>请求成功：" + responseStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                Gson gson = new Gson();
                                GetBookStateListBean listBean = gson.fromJson(responseStr, GetBookStateListBean.class);
                                if (listBean != null && listBean.getData() != null) {
                                    // Cleared before refilling, so rows from a previously selected
                                    // book never mix into this one.
                                    if (mBookStateList.size() > 0) {
                                        mBookStateList.clear();
                                    }
                                    // No card holds progress on this book, so the plan starts
                                    // fresh on this card with startType "1", without showing the
                                    // dialog.
                                    if (listBean.getData().getBookStateList().size() == 0) {
                                        // Rechecks the word count for the selected book, which the
                                        // row handler has already required to be non-zero.
                                        if (mSelectBookBean.getWordNum()==0){
                                            showToast("当前词书单词为空");
                                            return;
                                        }
                                        WordBookListBean.DataBean bean = new WordBookListBean.DataBean();
                                        bean.setName(mSelectBookBean.getName());
                                        bean.setPicUrl(mSelectBookBean.getPicUrl());
                                        bean.setWordNum(mSelectBookBean.getWordNum());
                                        bean.setLearnedWordNum(mSelectBookBean.getLearnedWordNum());
                                        bean.setId(mSelectBookBean.getId());
                                        bean.setCardId(PrefsHelper.getCardId());
                                        bean.setIsLearned(mSelectBookBean.getIsLearned());
                                        // The loading dialog is dismissed before navigation
                                        // because the selection dialog, which would otherwise
                                        // dismiss it, is skipped on this path.
                                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                                            LoadingDialog.getInstance(mContext).dismiss();
                                        }
                                        if (mType.equals("3")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("bean", bean);
                                            intent.putExtra("startType", "1");
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            overridePendingTransition(0, 0);
                                            return;
                                        } else {
                                            Intent intent = new Intent(MyWordActivity.this, CustomPlanActivity.class);
                                            intent.putExtra("bean", bean);
                                            intent.putExtra("type", "2");
                                            intent.putExtra("planNo", mPlanNo);
                                            intent.putExtra("startType", "1");
                                            startActivityForResult(intent, 1);
                                        }
                                        return;
                                    } else {
                                        // The synthetic first entry gets only this card's name;
                                        // its counters keep their defaults, and adapter position 0
                                        // never reads them.
                                        GetBookStateListBean.DataBean.BookStateListBean bookStateListBean =
                                                new GetBookStateListBean.DataBean.BookStateListBean();
                                        //首项为本机
                                        bookStateListBean.setCardName(PrefsHelper.getCardName());
                                        mBookStateList.add(bookStateListBean);
                                        // Server entries follow the local one, so with two cards
                                        // returned, the dialog shows three rows: start, then two
                                        // continue rows.
                                        mBookStateList.addAll(listBean.getData().getBookStateList());
                                        selectPlanProgressDialog();
                                    }
                                } else {
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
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
     * Builds a new bottom-aligned, full-width RDialog on every call and stores it in the dialog
     * field, replacing any earlier instance.
     */
    private void selectPlanProgressDialog() {
        dialog = new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_plan_progress, null);
        mDialogRecycle = inflate.findViewById(R.id.recycle);
        mDialogRecycle.setAdapter(mBookStateListAdapter);
        mDialogRecycle.setLayoutManager(new LinearLayoutManager(this));
        // Passes the same mBookStateList instance, so its latest contents, including the local
        // entry at index 0, are shown.
        mBookStateListAdapter.setNewData(mBookStateList);
        dialog.setContentView(inflate);
        dialog.setFullScreenWidth();
        dialog.getLayoutParams().gravity = Gravity.BOTTOM;
        // Skipped while the activity is finishing, because showing a dialog on a finishing window
        // can throw.
        if (!isFinishing())
            dialog.show();
        if (LoadingDialog.getInstance(mContext).isShowing()) {
            LoadingDialog.getInstance(mContext).dismiss();
        }
    }

    /**
     * Runs on first display and on every return from another screen, so learned states and badges
     * reload each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Old rows are cleared first, so stale data is not shown when offline; in that case only a
        // toast appears.
        if (mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (checkConnectNetwork(mContext)) {
            initData();
        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    /**
     * Loads every book for the stored card id with an empty bookTypeId and type "2", showing the
     * shared loading dialog unless the activity is finishing.
     */
    private void initData() {
        if (!isFinishing())
            LoadingDialog.getInstance(mContext).show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostWordBookListBean params = new PostWordBookListBean();
        params.setBookTypeId("");
        params.setCardId(PrefsHelper.getCardId());
        params.setType("2");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        Log.i("OkHttp", "getbooklist=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbooklist")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any failed request dismisses the loading dialog and reports a network error.
                Log.i("OkHttp", "getbooklist=====>请求失败");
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
                final String responseStr = response.body().string();
                Log.i("OkHttp", "getbooklist=====>请求成功：" + responseStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                Gson gson = new Gson();
                                WordBookListBean bookListBean = gson.fromJson(responseStr, WordBookListBean.class);
                                // The reply's data replaces mList in place, and the empty layout
                                // or the list layout is shown according to the new size.
                                if (bookListBean != null) {
                                    if (mList.size() > 0) {
                                        mList.clear();
                                    }
                                    mList.addAll(bookListBean.getData());
                                    if (mList.size() > 0) {
                                        llEmptyWord.setVisibility(View.GONE);
                                        llWord.setVisibility(View.VISIBLE);
                                    } else {
                                        llEmptyWord.setVisibility(View.VISIBLE);
                                        llWord.setVisibility(View.GONE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                }
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast("词书列表获取失败");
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
     * Both "add word" buttons open the same creation dialog. The edit button opens
     * MyWordBookSelectActivity with type "1"; the photo button asks for permissions and then opens
     * it with type "2". Each branch needs network first.
     */
    @OnClick({R.id.iv_return, R.id.tv_add_word, R.id.iv_edit_create, R.id.iv_photo_create, R.id.tv_create_word})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_add_word:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                createWordDialog();
                break;
            case R.id.tv_create_word:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                createWordDialog();
                break;
            case R.id.iv_edit_create:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                Intent intent = new Intent(this, MyWordBookSelectActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.iv_photo_create:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                // requestRunPermission calls onGranted only when all three permissions are
                // granted; otherwise it reports the denied list and shows a toast.
                requestRunPermission(permission, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent1 = new Intent(mContext, MyWordBookSelectActivity.class);
                        intent1.putExtra("type", "2");
                        startActivity(intent1);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        showToast("请打开相机和读写权限");
                    }
                });
                break;
        }
    }

    /**
     * Shows a dialog for a new book name and optional synopsis. The local dialog variable shadows
     * the field, so the progress dialog reference is left untouched.
     */
    private void createWordDialog() {
        final RDialog dialog = new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_create_word, null);
        final EditText etName = inflate.findViewById(R.id.et_name);
        final EditText etSynopsis = inflate.findViewById(R.id.et_synopsis);
        TextView cancelView = inflate.findViewById(R.id.tv_cancel);
        TextView sureView = inflate.findViewById(R.id.tv_sure);
        TextView titleView = inflate.findViewById(R.id.tv_title);
        titleView.setText("新建词书");
        // Rejects the whole inserted chunk when it contains any character other than ASCII
        // letters, digits, underscore or CJK ideographs U+4E00–U+9FA5; returning "" drops it and
        // null accepts it. Pasting "ab!", for example, inserts nothing and shows the toast.
        InputFilter filter = new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null;
                } else {
                    showToast("只能输入汉字，英文，数字");
                    return "";
                }
            }
        };
        // The character filter runs first, then LengthFilter caps the name at 10 characters.
        etName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; an empty synopsis is sent as an empty string.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    showToast("请输入名称");
                } else {
                    // The dialog closes before the request is sent, so a failure is reported only
                    // by a toast (or not at all when the request itself fails).
                    dialog.dismiss();
                    creatWordBook(etName.getText().toString(), etSynopsis.getText().toString());
                }
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Posts the new book with an empty subType. On code 200 it calls initData to reload the list,
     * so the new book appears without reopening the screen.
     */
    private void creatWordBook(String bookName, String synopsis) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostCreatWordBookBean params = new PostCreatWordBookBean();
        params.setName(bookName);
        params.setSubType("");
        params.setIntroduction(synopsis);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        Log.i("OkHttp", "createmybook=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/createmybook")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "createmybook=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                Log.i("OkHttp", "createmybook=====>请求成功：" + responseStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                initData();
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                showToast("添加词书失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器数据出错");
                        }
                    }
                });
            }
        });
    }

    /**
     * Request code 1 comes from the CustomPlanActivity launches above; when that screen returns a
     * "back" extra of "2", this screen closes as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null && data.getStringExtra("back").equals("2"))
                finish();
        }
    }
}
