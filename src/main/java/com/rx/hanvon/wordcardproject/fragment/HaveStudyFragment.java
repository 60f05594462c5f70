/*
 * Shows the studied words of one book and card, and lets the user copy the marked words into one
 * of their own word books. initUI reads the arguments and calls initList. initList posts to
 * getbookcontent, keeps entries whose isKnow is not "0" in mList, and collects the "2" entries
 * into mPostList. Tapping tvAddWord with a non-empty mPostList calls wordBookList, whose reply
 * fills mWordList and opens the picker through selectMyBook. Choosing a book calls saveWordList;
 * creating one runs createWordDialog, then creatWordBook, then wordBookList again. Each request
 * runs on an OkHttp worker thread and hands its UI work to runOnUiThread.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.activity.WordDetailsActivity;
import com.rx.hanvon.wordcardproject.base.BaseFragment;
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

public class HaveStudyFragment extends BaseFragment {
    /**
     * These views are filled by HaveStudyFragment_ViewBinding, so they are null until binding runs
     * and again after unbind.
     */
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_add_word)
    TextView tvAddWord;
    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * These come from the arguments of newInstance, are read once in initUI and are sent in the
     * getbookcontent body. mCardId is also sent with the book-list request and passed to the
     * details screen.
     */
    private String mType = "";
    private String mWordBookId = "";
    // 卡片
    private String mCardId = "";
    /**
     * Holds the whole getbookcontent reply. It is assigned on the UI thread in the same runnable
     * that fills mList, so any row that can be clicked finds it set.
     */
    private CommonWordListBean listBean;
    private BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder> mAdapter;
    private BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder> mWordListAdapter;
    /**
     * Holds the rows shown by mAdapter. initList clears and refills it in place, then calls
     * notifyDataSetChanged on mAdapter.
     */
    private List<CommonWordListBean.DataBean.WordListBean> mList = new ArrayList<>();
    /**
     * Holds the books returned by getbooklist. Each successful reply replaces the whole list,
     * which the picker dialog then shows.
     */
    private List<WordBookListBean.DataBean> mWordList = new ArrayList<>();
    /**
     * Holds the isKnow "2" words from the last load. Its size gates the add button, and its
     * contents are the payload saveWordList sends.
     */
    private List<PostAddWordBean.WordListBean> mPostList = new ArrayList<>();
    /**
     * Holds the book picker built by selectMyBook. A successful saveWordList reply dismisses
     * whichever picker this field holds at that moment.
     */
    private RDialog dialog;
    private RecyclerView mDialogRecycle;

    /**
     * Arguments must be supplied through this method, because initUI reads all three keys from
     * getArguments without a null check.
     */
    public static HaveStudyFragment newInstance(String type, String bookId, String cardId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("bookId", bookId);
        bundle.putString("cardId", cardId);
        HaveStudyFragment fragment = new HaveStudyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_have_study;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        // A key missing from the bundle yields null here, which replaces the empty-string
        // defaults.
        mType = getArguments().getString("type");
        mWordBookId = getArguments().getString("bookId");
        mCardId = getArguments().getString("cardId");
        // The adapters must exist before initList runs, because its reply notifies mAdapter and
        // selectMyBook later attaches mWordListAdapter.
        initAdapter();
        if (checkConnectNetwork(mContext)) {
            initList();
        } else {
            showToast("网络连接失败，请稍后重试");
        }
        tvAddWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnectNetwork(mContext)) {
                    // An empty mPostList means the last load had no word with isKnow "2". In that
                    // case there is nothing to add, so no book list is fetched.
                    if (mPostList.size() > 0) {
                        wordBookList();
                    } else {
                        showToast("当前无重点记忆单词");
                    }
                } else {
                    showToast("网络连接失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 选择我的词书
     */
    private void selectMyBook(int num) {
        // A fresh dialog is built on each call and kept in the field so that the later addwords
        // reply can close it.
        dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_my_book, null);
        TextView tvCreateWord = view.findViewById(R.id.tv_create_word);
        TextView tvNoWord = view.findViewById(R.id.tv_no_word);
        mDialogRecycle = view.findViewById(R.id.recycle);
        // num is the book count from wordBookList. With zero books only the empty hint shows, but
        // the create-book button still works.
        if (num > 0) {
            tvNoWord.setVisibility(View.GONE);
            mDialogRecycle.setVisibility(View.VISIBLE);
        } else {
            tvNoWord.setVisibility(View.VISIBLE);
            mDialogRecycle.setVisibility(View.GONE);
        }
        // The same mWordListAdapter instance is attached again each time the picker opens, then
        // given the current mWordList.
        mDialogRecycle.setAdapter(mWordListAdapter);
        mDialogRecycle.setLayoutManager(new LinearLayoutManager(mContext));
        mWordListAdapter.setNewData(mWordList);

        tvCreateWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnectNetwork(mContext)) {
                    // The picker closes before the create dialog opens. A successful creation
                    // later calls wordBookList, which opens a new picker.
                    dialog.dismiss();
                    createWordDialog();
                } else {
                    showToast("网络连接失败，请稍后重试");
                }
            }
        });

        dialog.setContentView(view);
        dialog.setFullScreenWidth();
        dialog.getLayoutParams().gravity = Gravity.BOTTOM;
        dialog.show();


        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            //设置对话框大小
            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽度
            int width = d.widthPixels;
            int height = d.heightPixels;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The height is 60 percent of the screen height, truncated to an int: a
            // 1920-pixel-tall display gives 1152 pixels. The width fills the parent.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.6));
            dialogWindow.setAttributes(lp);

        }
    }

    private void initAdapter() {
        // Click listeners are set again on every bind, so a recycled row always acts on the item
        // it currently shows.
        mAdapter = new BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder>(R.layout.item_study_word) {
            @Override
            protected void convert(BaseViewHolder helper, CommonWordListBean.DataBean.WordListBean item) {
                helper.setText(R.id.tv_word_name, item.getWord());
                helper.setText(R.id.tv_english, "英" + item.getPronunciationUK());
                helper.setText(R.id.tv_american, "美" + item.getPronunciationAE());
                helper.setText(R.id.tv_word_definitions, item.getExplain());
                // Only isKnow "2" shows the marker. initList has already dropped "0", so any other
                // kept value shows no marker.
                if (item.getIsKnow().equals("2")) {
                    //重点记忆n个
                    helper.getView(R.id.tv_word_marker).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_word_marker).setVisibility(View.GONE);
                }
                helper.getView(R.id.tv_word_marker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("学习时该单词不认识次数≥2");
                    }
                });
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is put as an extra, so its bean class must be Serializable or
                        // Parcelable for putExtra to accept it.
                        Intent intent = new Intent(mContext, WordDetailsActivity.class);
                        intent.putExtra("name",listBean.getData().getName());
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
        mAdapter.setNewData(mList);

        mWordListAdapter = new BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder>(R.layout.item_select_word_list) {
            @Override
            protected void convert(BaseViewHolder helper, WordBookListBean.DataBean item) {
                // Glide loads each book cover as a bitmap into the row's image view on every bind.
                Glide.with(mContext).asBitmap()
                        .load(item.getPicUrl())
                        .into((ImageView) helper.getView(R.id.iv_word));
                helper.setText(R.id.tv_word_name, item.getName());
                helper.setText(R.id.tv_word_synopsis, item.getIntroduction());
                helper.setText(R.id.tv_word_num, "共" + item.getWordNum() + "词");

                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkConnectNetwork(mContext)) {
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        // Tapping a book sends all pending words to it. The numeric id is
                        // converted to a string for the request body.
                        saveWordList(String.valueOf(item.getId()));
                    }
                });
            }
        };
    }

    /**
     * 目标词书添加单词
     */
    private void saveWordList(String id) {
        // The shared loading dialog stays up until a reply arrives. Each reply branch that closes
        // it checks isShowing first.
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostAddWordBean bean = new PostAddWordBean();
        bean.setMyBookId(id);
        // mPostList is passed directly, so the request carries whatever initList last collected.
        bean.setWordList(mPostList);
        // Each request in this class posts a Gson-serialized bean as UTF-8 JSON, with the stored
        // token in a "token" header.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "addwords=====>" + content);
        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/addwords")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        // enqueue runs the call on an OkHttp worker thread. The callbacks return early when
        // isDestroy reports the activity or the fragment is detached, since getActivity would then
        // give no usable activity.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i("OkHttp", "addwords=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here on the worker thread, before the fragment check. string()
                // consumes the body, so it can be read only once.
                String json = response.body().string();
                Log.i("OkHttp", "addwords=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // Code "438" is treated as done. It shows the already-present message
                            // instead of the success one, and like "200" it closes both dialogs.
                            // Any other code leaves the picker open and shows the server's msg.
                            if (code.equals("438")) {
                                showToast("已有单词不重复添加");
                            }
                            if (code.equals("200") || code.equals("438")) {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                // The field dialog is the picker from selectMyBook. It is closed
                                // here whether the words were new or already present.
                                dialog.dismiss();
                                if (!code.equals("438")){
                                    showToast("添加成功");
                                }
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 词书列表接口
     */

    private void wordBookList() {
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostWordBookListBean bean = new PostWordBookListBean();
        // The book type is left empty and the type is fixed at "2"; only the card id varies
        // between calls.
        bean.setBookTypeId("");
        bean.setCardId(mCardId);
        bean.setType("2");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "getbooklist=====>" + content);
        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbooklist")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i("OkHttp", "getbooklist=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "getbooklist=====>请求成功：" + json);
                // Unlike the other replies, this one is parsed on the worker thread. mWordList is
                // rebuilt there before the UI step opens the picker.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        WordBookListBean wordBookBean = new Gson().fromJson(json, WordBookListBean.class);
                        if (wordBookBean != null) {
                            if (mWordList.size() > 0) {
                                mWordList.clear();
                            }
                            mWordList.addAll(wordBookBean.getData());
                            // The guard comes after the list update, so a detached fragment still
                            // gets mWordList refreshed but no dialog opens.
                            if (isDestroy(getActivity()) || !isAdded()) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    // The new size decides whether the picker shows the book list
                                    // or the empty hint.
                                    selectMyBook(mWordList.size());
                                }
                            });
                        }
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        if (isDestroy(getActivity()) || !isAdded()) return;
                        // msg is read on the worker thread, so a reply without it throws
                        // JSONException here, which is only printed.
                        final String msg = jsonObject.getString("msg");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建词书
     */
    private void createWordDialog() {
        // This is a local dialog that shadows the picker field, so opening or closing it leaves
        // the field's reference unchanged.
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_word, null);
        EditText etName = view.findViewById(R.id.et_name);
        EditText etSynopsis = view.findViewById(R.id.et_synopsis);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("新建词书");
        etName.setFilters(new InputFilter[]{new InputFilter() {
            // This pattern matches any character outside ASCII letters, digits, underscore and the
            // given CJK range.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any character in the inserted chunk matches, the whole chunk is rejected:
                // pasting "ab c" inserts nothing because of the space. Returning null keeps the
                // input as typed.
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
                // Only the name is required. An empty synopsis is sent as an empty string.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    showToast("请输入名称");
                    return;
                }
                dialog.dismiss();
                String name = etName.getText().toString();
                String synopsis = etSynopsis.getText().toString();
                creatWordBook(name, synopsis);
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private void creatWordBook(String name, String synopsis) {
        // No loading dialog is shown for this call, and a network failure is only logged, so the
        // user sees nothing in that case.
        OkHttpClient client = new OkHttpClient();
        PostCreatWordBookBean bean = new PostCreatWordBookBean();
        bean.setName(name);
        bean.setSubType("");
        bean.setIntroduction(synopsis);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "createmybook=====>" + content);
        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/createmybook")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i("OkHttp", "createmybook=====>请求失败");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "createmybook=====>请求成功：" + json);
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // On success the book list is fetched again, which reopens the picker
                            // with the new book included.
                            if (code.equals("200")) {
                                wordBookList();
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                showToast("添加词书失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload of the book list runs only for request code 1 with non-null data, and that
        // reload reopens the picker. resultCode is not checked.
        if (data != null) {
            if (requestCode == 1) {
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                wordBookList();
            }
        }
    }

    private void initList() {
        // A non-empty mList means a load has already filled it, so later calls skip the request
        // and keep the current rows.
        if (mList.size() > 0) {
            return;
        }
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostWordListBean bean = new PostWordListBean();
        bean.setBookId(mWordBookId);
        bean.setType(mType);
        bean.setCardId(mCardId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String content = new Gson().toJson(bean);
        Log.i("OkHttp", "getbookcontent=====>" + content);
        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbookcontent")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i("OkHttp", "getbookcontent=====>请求失败");
                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json = response.body().string();
                Log.i("OkHttp", "getbookcontent=====>请求成功：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // A non-200 code shows the server's msg, and unparsable JSON shows a
                    // server-error message. Both paths return before any list is touched.
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        if (isDestroy(getActivity()) || !isAdded()) return;
                        final String msg = jsonObject.getString("msg");
                        getActivity().runOnUiThread(new Runnable() {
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
                    if (isDestroy(getActivity()) || !isAdded()) return;
                    getActivity().runOnUiThread(new Runnable() {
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
                if (!isDestroy(getActivity()) && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The full reply is parsed on the UI thread into listBean, which the
                            // row click handler reads later.
                            listBean = new Gson().fromJson(json, CommonWordListBean.class);
                            if (listBean != null && listBean.getData() != null) {
                                // The progress bar's maximum is the book's total word count, and
                                // its progress is the number of kept entries.
                                progress.setMax(listBean.getData().getWordNum());
                                if (listBean.getData().getWordList() != null) {
                                    // Both lists are cleared before refilling, so a second reply
                                    // replaces the rows instead of appending to them.
                                    if (mList.size() > 0) {
                                        mList.clear();
                                    }
                                    if (mPostList.size() > 0) {
                                        mPostList.clear();
                                    }
                                    // Example: isKnow values "0","1","2","2","1" keep four rows
                                    // and queue two words, so with a wordNum of 10 the counter
                                    // reads "4/10".
                                    for (int i = 0; i < listBean.getData().getWordList().size(); i++) {
                                        if (!listBean.getData().getWordList().get(i).getIsKnow().equals("0")) {
                                            mList.add(listBean.getData().getWordList().get(i));
                                            if (listBean.getData().getWordList().get(i).getIsKnow().equals("2")) {
                                                PostAddWordBean.WordListBean postbean = new PostAddWordBean.WordListBean();
                                                postbean.setWord(listBean.getData().getWordList().get(i).getWord());
                                                mPostList.add(postbean);
                                            }
                                        }
                                    }
                                    progress.setProgress(mList.size());
                                    tvNum.setText(mList.size() + "/" + listBean.getData().getWordNum());
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // The loading dialog is closed even when the data or word list is
                            // null; in that case the rows stay as they were.
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    });
                }
            }
        });
    }
}
