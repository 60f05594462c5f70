/*
 * Shows one word book's words split by study status and lets the user copy the words flagged with
 * isKnow "2" into one of their own books. initView reads the intent extras and builds both
 * adapters. initData then posts to getbookcontent and fills four shared lists: studied, not
 * studied, all, and mPostList of flagged words. The tab handler swaps which list mAdapter shows.
 * The add-word button runs wordBookList, which opens the selectMyBook picker; picking a book calls
 * saveWordList, while creating one runs createWordDialog and creatWordBook and then reopens the
 * picker. Each request is enqueued on an OkHttp worker thread, and its result reaches the views
 * only through runOnUiThread.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rx.hanvon.wordcardproject.bean.CommonWordListBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostAddWordBean;
import com.rx.hanvon.wordcardproject.bean.post.PostCreatWordBookBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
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

/**
 * Layout views bound from activity_study_situation. The three tab rows each pair a label with a
 * count, and tvAddWord starts the add-to-my-book flow.
 */
public class StudySituationActivity extends BaseActivity {
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_have_study)
    LinearLayout llHaveStudy;
    @BindView(R.id.tv_have_study)
    TextView tvHaveStudy;
    @BindView(R.id.tv_have_study_num)
    TextView tvHaveStudyNum;
    @BindView(R.id.ll_no_study)
    LinearLayout llNoStudy;
    @BindView(R.id.tv_no_study)
    TextView tvNoStudy;
    @BindView(R.id.tv_no_study_num)
    TextView tvNoStudyNum;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_all_num)
    TextView tvAllNum;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_add_word)
    TextView tvAddWord;

    /**
     * Filled from the intent extras "type", "bookId" and "cardId" in initView and sent as request
     * fields. mCardId also goes to getbooklist and to the word detail screen.
     */
    private String mType = "";
    private String mWordBookId = "";
    private String mCardId = "";
    /**
     * Main word list adapter. It is never given a list of its own; onViewClicked rebinds it to
     * whichever of the three lists below matches the selected tab.
     */
    private BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder> mAdapter;
    /**
     * Rebuilt together on each successful getbookcontent response. mAllList keeps the server
     * order, and mHaveStudyList and mNoStudyList split it by isKnow, so their sizes always add up
     * to mAllList's size.
     */
    private List<CommonWordListBean.DataBean.WordListBean> mHaveStudyList = new ArrayList<>();
    private List<CommonWordListBean.DataBean.WordListBean> mNoStudyList = new ArrayList<>();
    private List<CommonWordListBean.DataBean.WordListBean> mAllList = new ArrayList<>();
    /**
     * The user's own books from getbooklist, handed to mWordListAdapter in selectMyBook. It is
     * cleared and refilled on each fetch.
     */
    private List<WordBookListBean.DataBean> mWordList = new ArrayList<>();
    private RecyclerView mDialogRecycle;
    /**
     * Payload for addwords: one entry per word whose isKnow is "2", with only the word text set.
     * The add-word button does nothing but show a toast while this list is empty.
     */
    private List<PostAddWordBean.WordListBean> mPostList = new ArrayList<>();
    private BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder> mWordListAdapter;
    /**
     * Last parsed getbookcontent response. Row clicks read the book name from it when opening
     * WordDetailsActivity.
     */
    private CommonWordListBean listBean;
    /**
     * The book-picker sheet from selectMyBook. It is kept as a field so that a successful addwords
     * response can close it. createWordDialog uses a local variable with the same name instead.
     */
    private RDialog dialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        mType = getIntent().getStringExtra("type");
        mWordBookId = getIntent().getStringExtra("bookId");
        mCardId = getIntent().getStringExtra("cardId");
        String name = getIntent().getStringExtra("bookName");
        tvTitle.setText(name);
        // Adapters must exist before initData, because the response handler calls
        // mAdapter.notifyDataSetChanged.
        initAdapter();
        // Without a connection only a toast is shown: the lists stay empty, the count labels are
        // never set, and nothing retries.
        boolean isConnect = checkConnectNetwork(mContext);
        if (isConnect) {
            initData();
        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_situation;
    }

    /**
     * Loads the book's words. It posts bookId, type and cardId, then, on the UI thread, splits the
     * returned wordList into the three tab lists and mPostList and updates the counts.
     */
    private void initData() {
        // Shown before the request. Every callback branch below dismisses it, checking isShowing
        // first.
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostWordListBean bean = new PostWordListBean();
        bean.setBookId(mWordBookId);
        bean.setType(mType);
        bean.setCardId(mCardId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "getbookcontent=====>" + content);
        RequestBody requestBody = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbookcontent")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        // The callbacks run on an OkHttp worker thread, so every view update and toast below is
        // wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbookcontent=====>" + "请求失败");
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
                // string() reads the whole body once. The same json text is parsed twice: here
                // with JSONObject to check the code, and later with Gson.
                String json = response.body().string();
                Log.i("OkHttp", "getbookcontent=====>" + "请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The code is compared as a string, so only "200" passes. Any other value
                    // shows the server's msg. A missing code or msg key throws JSONException,
                    // which lands in the catch and shows the generic server error toast.
                    String code = jsonObject.getString("code");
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
                // Gson parsing and all list updates happen on the UI thread, so the lists the
                // adapter is bound to only change on that thread here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If data or wordList is null, the lists and counts keep their previous
                        // contents; only the loading dialog is dismissed.
                        listBean = new Gson().fromJson(json, CommonWordListBean.class);
                        if (listBean != null) {
                            if (listBean.getData() != null) {
                                if (listBean.getData().getWordList() != null) {
                                    // Lists are cleared before refilling so a second load does not
                                    // duplicate entries. mAdapter keeps its reference to whichever
                                    // list it holds.
                                    if (mHaveStudyList.size() > 0) {
                                        mHaveStudyList.clear();
                                    }
                                    if (mNoStudyList.size() > 0) {
                                        mNoStudyList.clear();
                                    }
                                    if (mAllList.size() > 0) {
                                        mAllList.clear();
                                    }
                                    if (mPostList.size() > 0) {
                                        mPostList.clear();
                                    }
                                    // isKnow "0" = not studied yet; "2" = flagged as often unknown, collected for adding to a book
                                    for (int i = 0; i < listBean.getData().getWordList().size(); i++) {
                                        // Anything other than "0" counts as studied. For example,
                                        // isKnow values "0", "1", "2", "2" give 3 studied, 1 not
                                        // studied, 4 in all, and 2 entries in mPostList.
                                        if (!listBean.getData().getWordList().get(i).getIsKnow().equals("0")) {
                                            mHaveStudyList.add(listBean.getData().getWordList().get(i));
                                            if (listBean.getData().getWordList().get(i).getIsKnow().equals("2")) {
                                                PostAddWordBean.WordListBean wordListBean = new PostAddWordBean.WordListBean();
                                                wordListBean.setWord(listBean.getData().getWordList().get(i).getWord());
                                                mPostList.add(wordListBean);
                                            }
                                        } else {
                                            mNoStudyList.add(listBean.getData().getWordList().get(i));
                                        }
                                        mAllList.add(listBean.getData().getWordList().get(i));
                                    }
                                    // Counts come straight from the list sizes.
                                    // notifyDataSetChanged is enough because the bound list was
                                    // changed in place, not replaced.
                                    tvHaveStudyNum.setText(String.valueOf(mHaveStudyList.size()));
                                    tvNoStudyNum.setText(String.valueOf(mNoStudyList.size()));
                                    tvAllNum.setText(String.valueOf(mAllList.size()));
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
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
     * Fetches the user's own books (type "2", empty bookTypeId, current cardId) and then opens the
     * picker sheet with them. It runs from the add-word button, after a book is created, and from
     * onActivityResult.
     */
    private void wordBookList() {
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostWordBookListBean bean = new PostWordBookListBean();
        bean.setBookTypeId("");
        bean.setCardId(mCardId);
        bean.setType("2");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "getbooklist=====>" + content);
        RequestBody requestBody = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbooklist")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbooklist=====>" + "请求失败");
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
                String json = response.body().string();
                Log.i("OkHttp", "getbooklist=====>" + "请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Same code check as initData: anything but "200" shows the server's msg and
                    // stops.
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
                    // Here the parse and the mWordList refill run on the worker thread. Only
                    // dismissing the dialog and opening the picker are posted to the UI thread.
                    WordBookListBean wordBookBean = new Gson().fromJson(json, WordBookListBean.class);
                    if (wordBookBean != null) {
                        if (mWordList.size() > 0) {
                            mWordList.clear();
                        }
                        mWordList.addAll(wordBookBean.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                // Passes the fresh size so the picker can choose between its list
                                // and its empty-state text. Each call builds a new sheet.
                                selectMyBook(mWordList.size());
                            }
                        });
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
                }
            }
        });
    }

    /**
     * Builds the bottom sheet that lists mWordList. size decides whether the list or the
     * empty-state text is visible. The sheet also offers a button to create a new book.
     */
    private void selectMyBook(int size) {
        dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_my_book, null);
        TextView tvCreateWord = (TextView) view.findViewById(R.id.tv_create_word);
        TextView tvNoWord = (TextView) view.findViewById(R.id.tv_no_word);
        mDialogRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        if (size > 0) {
            tvNoWord.setVisibility(View.GONE);
            mDialogRecycle.setVisibility(View.VISIBLE);
        } else {
            tvNoWord.setVisibility(View.VISIBLE);
            mDialogRecycle.setVisibility(View.GONE);
        }
        // The same mWordListAdapter instance is attached to each new sheet's RecyclerView and fed
        // mWordList.
        mDialogRecycle.setAdapter(mWordListAdapter);
        mDialogRecycle.setLayoutManager(new LinearLayoutManager(mContext));
        mWordListAdapter.setNewData(mWordList);
        // Closes the picker before opening the create dialog. After a book is created,
        // creatWordBook calls wordBookList, which builds a fresh picker that includes the new
        // book.
        tvCreateWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isConnect = checkConnectNetwork(mContext);
                if (isConnect) {
                    dialog.dismiss();
                    createWordDialog();
                } else {
                    showToast("网络连接失败，请稍后重试");
                }
            }
        });
        dialog.setContentView(view);
        // Full width and bottom gravity are set on the layout params before show, so the sheet
        // opens docked to the bottom edge.
        dialog.setFullScreenWidth();
        dialog.getLayoutParams().gravity = Gravity.BOTTOM;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int windowWidth = dm.widthPixels;
            int windowHeight = dm.heightPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window height is fixed at 60% of the screen height, truncated to int. For
            // example, a screen 2000 px tall gives a 1200 px sheet. The width matches the parent.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (windowHeight * 0.6));
            window.setAttributes(lp);
        }
    }

    /**
     * Dialog for naming a new book. It validates the name, then hands the name and synopsis to
     * creatWordBook.
     */
    private void createWordDialog() {
        // Local dialog that shadows the field. This dialog is closed by its own buttons, and
        // saveWordList never touches it.
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_word, null);
        EditText etName = (EditText) view.findViewById(R.id.et_name);
        EditText etSynopsis = (EditText) view.findViewById(R.id.et_synopsis);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("新建词书");
        etName.setFilters(new InputFilter[]{new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is matched against the whole source sequence, not just start..end.
                // Returning "" discards the insertion, and returning null accepts it unchanged.
                // For example, pasting "ab c" is dropped entirely because of the space.
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    showToast("只能输入汉字，英文，数字");
                    return "";
                }
                return null;
            }
        }, new InputFilter.LengthFilter(10)});
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required. An empty synopsis is sent as an empty introduction.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    showToast("请输入名称");
                    return;
                }
                dialog.dismiss();
                creatWordBook(etName.getText().toString(), etSynopsis.getText().toString());
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Posts the new book's name, an empty subType and the introduction to createmybook. No loading
     * dialog is shown, and a network failure is only logged.
     */
    private void creatWordBook(String name, String introduction) {
        OkHttpClient client = new OkHttpClient();
        PostCreatWordBookBean bean = new PostCreatWordBookBean();
        bean.setName(name);
        bean.setSubType("");
        bean.setIntroduction(introduction);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "createmybook=====>" + content);
        RequestBody requestBody = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/createmybook")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "createmybook=====>" + "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "createmybook=====>" + "请求成功：" + json);
                // All result handling happens on the UI thread. Code "200" reloads the book list,
                // which reopens the picker. Any other code shows a failure toast. A JSON error is
                // only printed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast("添加词书失败");
                                return;
                            }
                            wordBookList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates both adapters. mAdapter renders word rows for the tab lists, and mWordListAdapter
     * renders the user's books inside the picker sheet.
     */
    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder>(R.layout.item_study_word) {
            @Override
            protected void convert(BaseViewHolder helper, CommonWordListBean.DataBean.WordListBean item) {
                helper.setText(R.id.tv_word_name, item.getWord());
                // The pronunciations are prefixed with single-character UK and US labels and shown
                // as they arrive.
                helper.setText(R.id.tv_english, "英" + item.getPronunciationUK());
                helper.setText(R.id.tv_american, "美" + item.getPronunciationAE());
                helper.setText(R.id.tv_word_definitions, item.getExplain());
                // Rows are recycled, so both branches set visibility. Otherwise a marker from a
                // flagged word could show on a reused row.
                if (item.getIsKnow().equals("2")) {
                    helper.getView(R.id.tv_word_marker).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_word_marker).setVisibility(View.GONE);
                }
                helper.getView(R.id.tv_word_marker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToast("学习时该单词不认识次数≥2");
                    }
                });
                // Opens the word detail screen with the book name from listBean, the row's item,
                // type "1" and the card id.
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, WordDetailsActivity.class);
                        intent.putExtra("name", listBean.getData().getName());
                        intent.putExtra("bean", item);
                        intent.putExtra("type", "1");
                        intent.putExtra("cardId", mCardId);
                        mContext.startActivity(intent);
                    }
                });
            }
        };
        recycle.setAdapter(mAdapter);
        recycle.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts on the studied list, matching the first tab's initial look.
        mAdapter.setNewData(mHaveStudyList);
        // Book rows show a cover loaded by Glide, the name, the introduction and a word count.
        // Tapping a row checks the connection and sends mPostList to that book's id.
        mWordListAdapter = new BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder>(R.layout.item_select_word_list) {
            @Override
            protected void convert(BaseViewHolder helper, WordBookListBean.DataBean item) {
                Glide.with(mContext).asBitmap().load(item.getPicUrl()).into((ImageView) helper.getView(R.id.iv_word));
                helper.setText(R.id.tv_word_name, item.getName());
                helper.setText(R.id.tv_word_synopsis, item.getIntroduction());
                helper.setText(R.id.tv_word_num, "共" + item.getWordNum() + "词");
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isConnect = checkConnectNetwork(mContext);
                        if (!isConnect) {
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        saveWordList(String.valueOf(item.getId()));
                    }
                });
            }
        };
    }

    /**
     * Adds every word in mPostList to the book with the given id through addwords. On success it
     * closes the picker held in the dialog field.
     */
    private void saveWordList(String id) {
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostAddWordBean bean = new PostAddWordBean();
        bean.setMyBookId(id);
        bean.setWordList(mPostList);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "addwords=====>" + content);
        RequestBody requestBody = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/addwords")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "addwords=====>" + "请求失败");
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
                String json = response.body().string();
                Log.i("OkHttp", "addwords=====>" + "请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Code "438" is accepted alongside "200". It shows its own notice, then
                    // follows the success path without the success toast.
                    if (code.equals("438")) {
                        showToast("已有单词不重复添加");
                    }
                    // Any other code shows the server's msg and leaves the picker open so the user
                    // can pick again.
                    if (!code.equals("200") && !code.equals("438")) {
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
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            // Closes the picker sheet saved by selectMyBook.
                            dialog.dismiss();
                            if (!code.equals("438")) {
                                showToast("添加成功");
                            }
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
     * Handles the back arrow, the three tabs and the add-word button.
     */
    @OnClick({R.id.iv_return, R.id.ll_have_study, R.id.ll_no_study, R.id.ll_all, R.id.tv_add_word})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_have_study:
                // Each tab case highlights its own label and count in the accent color and
                // enlarges the label to 18. It grays the other two tabs and sets their labels to
                // 16, then rebinds mAdapter to the matching list.
                tvHaveStudy.setTextColor(Color.parseColor("#3CC5EF"));
                tvHaveStudyNum.setTextColor(Color.parseColor("#3CC5EF"));
                tvHaveStudy.setTextSize(18);
                tvNoStudy.setTextColor(Color.parseColor("#666666"));
                tvNoStudyNum.setTextColor(Color.parseColor("#999999"));
                tvNoStudy.setTextSize(16);
                tvAll.setTextColor(Color.parseColor("#666666"));
                tvAllNum.setTextColor(Color.parseColor("#999999"));
                tvAll.setTextSize(16);
                mAdapter.setNewData(mHaveStudyList);
                mAdapter.notifyDataSetChanged();
                tvAddWord.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_no_study:
                tvNoStudy.setTextColor(Color.parseColor("#3CC5EF"));
                tvNoStudyNum.setTextColor(Color.parseColor("#3CC5EF"));
                tvNoStudy.setTextSize(18);
                tvHaveStudy.setTextColor(Color.parseColor("#666666"));
                tvHaveStudyNum.setTextColor(Color.parseColor("#999999"));
                tvHaveStudy.setTextSize(16);
                tvAll.setTextColor(Color.parseColor("#666666"));
                tvAllNum.setTextColor(Color.parseColor("#999999"));
                tvAll.setTextSize(16);
                mAdapter.setNewData(mNoStudyList);
                mAdapter.notifyDataSetChanged();
                // The add-word button is hidden on the not-studied tab and shown on the other two.
                tvAddWord.setVisibility(View.GONE);
                break;
            case R.id.ll_all:
                tvAll.setTextColor(Color.parseColor("#3CC5EF"));
                tvAllNum.setTextColor(Color.parseColor("#3CC5EF"));
                tvAll.setTextSize(18);
                tvHaveStudy.setTextColor(Color.parseColor("#666666"));
                tvHaveStudyNum.setTextColor(Color.parseColor("#999999"));
                tvHaveStudy.setTextSize(16);
                tvNoStudy.setTextColor(Color.parseColor("#666666"));
                tvNoStudyNum.setTextColor(Color.parseColor("#999999"));
                tvNoStudy.setTextSize(16);
                mAdapter.setNewData(mAllList);
                mAdapter.notifyDataSetChanged();
                tvAddWord.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_add_word:
                boolean isConnect = checkConnectNetwork(mContext);
                if (!isConnect) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                // Books are fetched only when flagged words exist, so the picker never opens with
                // nothing to add.
                if (mPostList.size() > 0) {
                    wordBookList();
                } else {
                    showToast("当前无重点记忆单词");
                }
                break;
        }
    }

    /**
     * A result with requestCode 1 and non-null data reloads the user's books and reopens the
     * picker, as long as a connection is available.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 1) {
            boolean isConnect = checkConnectNetwork(mContext);
            if (!isConnect) {
                showToast("网络连接失败，请稍后重试");
                return;
            }
            wordBookList();
        }
    }
}
