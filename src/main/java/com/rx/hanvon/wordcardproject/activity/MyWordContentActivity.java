/*
 * Shows the words of one word book fetched from a server, and lets the user open a word's details,
 * select words and delete them, rename or delete the book, and add words either by typing or from
 * a cropped camera photo sent for text recognition. Each server call is an asynchronous OkHttp
 * POST with a Gson-built JSON body and a token header. Callbacks arrive on a worker thread and use
 * runOnUiThread before touching views or the shared lists. mList backs the adapter and is refilled
 * by initData on onResume and after a word deletion, while mPostList mirrors the selected rows and
 * is what delWordList sends. mIsShowSelect switches the rows between browse and select mode, and
 * the title bar and management bar swap visibility with it.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.rx.hanvon.wordcardproject.base.PermissionListener;
import com.rx.hanvon.wordcardproject.bean.CommonWordListBean;
import com.rx.hanvon.wordcardproject.bean.ImageWordListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostAddWordBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeMyBookNameBean;
import com.rx.hanvon.wordcardproject.bean.post.PostDelMyBookBean;
import com.rx.hanvon.wordcardproject.bean.post.PostImageWordBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PhotoUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.YUtils;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class MyWordContentActivity extends BaseActivity {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.iv_spring)
    ImageView ivSpring;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_set_study_plan)
    TextView tvSetStudyPlan;
    @BindView(R.id.ll_empty_word)
    LinearLayout llEmptyWord;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_del)
    TextView tvDel;
    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.rl_management)
    RelativeLayout rlManagement;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_add_word)
    TextView tvAddWord;
    @BindView(R.id.ll)
    LinearLayout ll;

    /**
     * Renders each word bean with item_my_word_content. It reads mIsShowSelect and each bean's
     * select flag at bind time, so every change to either is followed by notifyDataSetChanged.
     */
    private BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder> mAdapter;
    /**
     * Handed to the adapter with setNewData. The code only mutates it in place (clear, addAll,
     * setSelect) and then notifies the adapter; it never reassigns the field.
     */
    private List<CommonWordListBean.DataBean.WordListBean> mList = new ArrayList<>();
    /**
     * Whether the select-all tick is on. It is flipped by the ll_select click and recomputed after
     * each row tap by comparing the sizes of mPostList and mList.
     */
    private boolean mIsAllSelect = false;
    /**
     * Select mode flag. It is set from the management popup and cleared by tv_cancel, and it
     * decides whether a row tap toggles selection or opens the word details.
     */
    private boolean mIsShowSelect = false;
    /**
     * Book id read from the "wordBookId" extra, sent as the book id in the list, rename,
     * delete-book and delete-words requests.
     */
    private String mWordBookId = "";
    /**
     * Read from the "isLearned" extra and compared with "2" before the book may be deleted.
     */
    private String mIsLearned = "";
    /**
     * Last parsed list response, null until the first successful initData. managementPop and
     * delWordDialog read its data, and changeBookName updates its name and introduction locally
     * after a successful rename.
     */
    private CommonWordListBean mBean;
    /**
     * One entry per selected row, holding only the word text. It is cleared on each reload, on
     * cancel and on each select-all toggle, and it is the list sent by delWordList.
     */
    private List<PostAddWordBean.WordListBean> mPostList = new ArrayList<>();
    /**
     * Stays false until the first load that returns a non-null word list, so the first load never
     * auto-scrolls.
     */
    private boolean mIsScrollToPosition = false;
    /**
     * Word count after the previous load, the baseline that decides whether a later load grew the
     * list.
     */
    private int mSizeNum = 0;


    @Override
    public int getLayoutId() {
        // Layout whose views the @BindView fields refer to.
        return R.layout.activity_my_word_content;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only the adapter is built here; the data is fetched in onResume so it is refreshed every
        // time the screen returns to the front.
        initAdapter();
    }

    /**
     * 单词列表
     */
    private void initAdapter() {
        // The launching intent must supply both extras, since mIsLearned is later called with
        // equals when deleting the book.
        mWordBookId = getIntent().getStringExtra("wordBookId");
        mIsLearned = getIntent().getStringExtra("isLearned");
        mAdapter = new BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder>(R.layout.item_my_word_content) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder helper, CommonWordListBean.DataBean.WordListBean item) {
                // The selection circle appears only in select mode. Because this is decided at
                // bind time, entering or leaving the mode has to rebind every row.
                if (mIsShowSelect) {
                    helper.getView(R.id.iv_word_select).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_word_select).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_word_name, item.getWord());
                // A label character is prefixed to each pronunciation, UK first and US second.
                helper.setText(R.id.tv_english, "英" + item.getPronunciationUK());
                helper.setText(R.id.tv_american, "美" + item.getPronunciationAE());
                helper.setText(R.id.tv_word_definitions, item.getExplain());

                // The icon follows the bean's own select flag, which lives on the bean and
                // survives rebinds until the list is reloaded.
                if (item.isSelect()) {
                    helper.setImageResource(R.id.iv_word_select, R.drawable.iv_select_circle);
                } else {
                    helper.setImageResource(R.id.iv_word_select, R.drawable.iv_un_select_circle);
                }

                // The listener is replaced on every bind so that it captures the current item and
                // holder.
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In select mode the tap flips the flag on the mList entry at this adapter
                        // position and keeps mPostList in step with it.
                        if (mIsShowSelect) {
                            if (item.isSelect()) {
                                mList.get(helper.getAdapterPosition()).setSelect(false);
                                // Entries are matched by word text, not by position, because
                                // mPostList stores nothing but the word.
                                for (int i = 0; i < mPostList.size(); i++) {
                                    if (mPostList.get(i).getWord().equals(item.getWord())) {
                                        mPostList.remove(i);
                                    }
                                }
                            } else {
                                // Selecting appends a new entry holding only the word text, the
                                // form that the delete-words request body expects.
                                mList.get(helper.getAdapterPosition()).setSelect(true);
                                PostAddWordBean.WordListBean bean = new PostAddWordBean.WordListBean();
                                bean.setWord(item.getWord());
                                mPostList.add(bean);
                            }
                            // Select-all is derived from the counts. With 5 words, selecting the
                            // fifth gives 5 == 5 and turns the tick on; deselecting one gives 4 vs
                            // 5 and turns it off.
                            if (mPostList.size() == mList.size()) {
                                mIsAllSelect = true;
                                ivSelect.setImageResource(R.drawable.iv_select_tick);
                            } else {
                                mIsAllSelect = false;
                                ivSelect.setImageResource(R.drawable.iv_un_select_tick);
                            }
                            tvSelectNum.setText("已选" + mPostList.size() + "项");
                            // A full rebind is needed so the tapped row's circle icon picks up its
                            // new flag.
                            notifyDataSetChanged();
                        } else {
                            // In browse mode the tap opens WordDetailsActivity with the book
                            // title, the word bean, type "2" and the stored card id from
                            // PrefsHelper.
                            Intent intent = new Intent(MyWordContentActivity.this, WordDetailsActivity.class);
                            intent.putExtra("name", tvTitle.getText().toString());
                            intent.putExtra("bean", item);
                            intent.putExtra("type", "2");
                            intent.putExtra("cardId", PrefsHelper.getCardId());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        recycle.setAdapter(mAdapter);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setNewData(mList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the old rows first, so the list shows empty rather than stale words until the
        // response arrives.
        if (mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Without a connection only a toast is shown and the list stays empty.
        if (checkConnectNetwork(mContext)) {
            initData();
        } else {
            showToast("网络连接失败，请稍后重试");
        }

    }

    /**
     * 我的-单词本-列表
     */
    private void initData() {
        // The loading dialog is shown here. Each exit path of the callback (failure, non-200 code,
        // unparsable JSON, success) dismisses it, always guarded by isShowing.
        LoadingDialog.getInstance(mContext).show();
        final OkHttpClient client = new OkHttpClient();
        // Request body: this book's id, type "2" and an empty card id.
        final PostWordListBean bean = new PostWordListBean();
        bean.setBookId(mWordBookId);
        bean.setType("2");
        bean.setCardId("");
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final String json = new Gson().toJson(bean);
        Log.i("OkHttp", "getbookcontent=====>" + json);
        RequestBody body = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbookcontent")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // every UI change below is wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbookcontent=====>请求失败");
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
                // The body can be read only once, so it is kept as a string for both the code
                // check and the later Gson parse.
                final String json = response.body().string();
                Log.i("OkHttp", "getbookcontent=====>请求成功：" + json);
                try {
                    // A quick org.json check on the worker thread reads only "code". getString
                    // turns a numeric 200 into the string "200", so the comparison works whether
                    // the server sends a number or a string.
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // For any other code, the server's "msg" is shown and the list is left as it
                    // is.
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
                            showToast("服务器错误");
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Full parsing happens on the UI thread, and mBean is replaced before the
                        // list is refilled, so the popup and the dialogs read the data of this
                        // response.
                        mBean = new Gson().fromJson(json, CommonWordListBean.class);
                        if (mBean != null) {
                            // Every reload drops all selections and resets the counter, because
                            // the fresh beans carry their own select flags.
                            if (mPostList.size() > 0) {
                                mPostList.clear();
                            }
                            tvSelectNum.setText("已选0项");
                            // Once the code is "200", getData is expected to be non-null.
                            tvTitle.setText(mBean.getData().getName());
                            // When the word list is null, the list, the visibility and the scroll
                            // baseline are all left untouched.
                            if (mBean.getData().getWordList() != null) {
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(mBean.getData().getWordList());
                                mAdapter.notifyDataSetChanged();
                                if (mList.size() > 0) {
                                    recycle.setVisibility(View.VISIBLE);
                                    llEmptyWord.setVisibility(View.GONE);
                                    ivSpring.setVisibility(View.VISIBLE);
                                    // Scrolls to the last row only when a later load returns more
                                    // words than the one before. For example, 10 words before
                                    // opening ImportWordActivity and 12 after returning gives a
                                    // scroll to position 11.
                                    if (mIsScrollToPosition && mList.size() > mSizeNum) {
                                        recycle.scrollToPosition(mList.size() - 1);
                                    }
                                } else {
                                    recycle.setVisibility(View.GONE);
                                    llEmptyWord.setVisibility(View.VISIBLE);
                                    ivSpring.setVisibility(View.VISIBLE);
                                    tvDel.setVisibility(View.GONE);
                                    rlTitle.setVisibility(View.VISIBLE);
                                    rlManagement.setVisibility(View.GONE);
                                }
                                // The flag and the baseline are updated after each non-null list,
                                // whether it is empty or not.
                                mIsScrollToPosition = true;
                                mSizeNum = mList.size();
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

    @SuppressLint("SetTextI18n")
    @OnClick({R.id.iv_return, R.id.iv_spring, R.id.tv_add_word, R.id.tv_cancel, R.id.tv_del, R.id.tv_set_study_plan, R.id.ll_select})
    public void onClick(View view) {
        // Each case handles one of the ids listed in @OnClick; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // The management popup is opened only while a connection is available.
            case R.id.iv_spring:
                if (checkConnectNetwork(mContext)) {
                    managementPop();
                } else {
                    showToast("网络连接失败，请稍后重试");
                }
                break;
            case R.id.tv_add_word:
                if (checkConnectNetwork(mContext)) {
                    addWordModeDialog();
                } else {
                    showToast("网络连接失败，请稍后重试");
                }
                break;
            // This button only shows a toast.
            case R.id.tv_set_study_plan:
                showToast("未连接蓝牙");
                break;
            // Cancel leaves select mode: it clears every row flag and every selection, restores
            // the title bar and the bottom layout, hides the delete button, resets the tick and
            // rebinds the rows.
            case R.id.tv_cancel:
                mIsShowSelect = false;
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(false);
                }
                if (mPostList.size() > 0) {
                    mPostList.clear();
                }
                rlManagement.setVisibility(View.GONE);
                rlTitle.setVisibility(View.VISIBLE);
                ll.setVisibility(View.VISIBLE);
                tvDel.setVisibility(View.GONE);
                ivSelect.setImageResource(R.drawable.iv_un_select_tick);
                mAdapter.notifyDataSetChanged();
                break;
            // Deleting needs a connection and at least one selected word. Type "1" tells
            // delWordDialog to delete words rather than the book.
            case R.id.tv_del:
                if (checkConnectNetwork(mContext)) {
                    if (mPostList.size() == 0) {
                        showToast("您还没选择要删除的单词");
                    } else {
                        delWordDialog("是否删除选中的单词？", "1");
                    }
                } else {
                    showToast("网络连接失败，请稍后重试");
                }
                break;
            // Turning select-all on rebuilds mPostList from scratch over every row, so it never
            // holds duplicates. For example, with 3 words and 1 already selected, the list is
            // cleared and refilled to 3 entries and the counter reads 3.
            case R.id.ll_select:
                mIsAllSelect = !mIsAllSelect;
                if (mIsAllSelect) {
                    if (mPostList.size() > 0) {
                        mPostList.clear();
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelect(true);
                        PostAddWordBean.WordListBean bean = new PostAddWordBean.WordListBean();
                        bean.setWord(mList.get(i).getWord());
                        mPostList.add(bean);
                    }
                    ivSelect.setImageResource(R.drawable.iv_select_tick);
                } else {
                    if (mPostList.size() > 0) {
                        mPostList.clear();
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelect(false);
                    }
                    ivSelect.setImageResource(R.drawable.iv_un_select_tick);
                }
                tvSelectNum.setText("已选" + mPostList.size() + "项");
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 管理界面
     */
    private void managementPop() {
        // The layout is inflated with no parent, and the popup below is sized to wrap its content.
        View view = getLayoutInflater().inflate(R.layout.pop_my_word_management, null);
        TextView tvWordManagement = view.findViewById(R.id.tv_word_management);
        TextView tvEditWordBook = view.findViewById(R.id.tv_edit_word_book);
        TextView tvDelWordBook = view.findViewById(R.id.tv_del_word_book);

        // Requires mBean from a successful initData. The delete-book entry is hidden when the
        // loaded book's isLearned is "2".
        if (mBean.getData().getIsLearned().equals("2")) {
            tvDelWordBook.setVisibility(View.GONE);
        } else {
            tvDelWordBook.setVisibility(View.VISIBLE);
        }

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The popup is anchored below the iv_spring icon, shifted 100 px to the left, and a touch
        // outside dismisses it.
        popupWindow.showAsDropDown(ivSpring, -100, 0);

        tvWordManagement.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Enters select mode: the management bar replaces the title bar, the bottom layout
                // hides, the delete button shows, the counter restarts at zero and the rows rebind
                // to show their circles.
                mIsShowSelect = true;
                rlManagement.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                tvDel.setVisibility(View.VISIBLE);
                tvSelectNum.setText("已选0项");
                mAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        tvEditWordBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit dialog is opened first, and then the popup is dismissed.
                editWordBookDialog();
                popupWindow.dismiss();
            }
        });

        tvDelWordBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second check uses the intent extra rather than mBean. When it refuses, the
                // popup stays open.
                if (mIsLearned.equals("2")) {
                    showToast("当前在学词书不可删除");
                } else {
                    delWordDialog("是否删除选中的词书？", "2");
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 编辑词书信息
     */
    private void editWordBookDialog() {
        // The create-word dialog layout is reused here under an edit title.
        final RDialog dialog = new RDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_word, null);
        final EditText etName = view.findViewById(R.id.et_name);
        final EditText etSynopsis = view.findViewById(R.id.et_synopsis);
        TextView tvCancelDialog = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);

        TextView tvDialogTitle = view.findViewById(R.id.tv_title);
        tvDialogTitle.setText("编辑词书信息");

        // Prefills the name and the introduction from the last loaded response when there is one.
        if (mBean != null && mBean.getData() != null) {
            etName.setText(mBean.getData().getName());
            etSynopsis.setText(mBean.getData().getIntroduction());
        }

        //名字内容正则查询
        etName.setFilters(new InputFilter[]{new InputFilter() {
            // Matches any character that is not an ASCII letter, a digit, an underscore or in the
            // CJK range U+4E00 to U+9FA5.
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
        }, new InputFilter.LengthFilter(10)});

        //取消
        tvCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is required, but the introduction may be left empty.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    showToast("请输入名称");
                } else {
                    dialog.dismiss();
                    // The dialog closes before the request is sent. The outcome shows only as a
                    // new title or as a toast.
                    changeBookName(etName.getText().toString(), etSynopsis.getText().toString());
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * 修改词书名称
     */
    private void changeBookName(final String name, final String synopsis) {
        // The rename request shows no loading dialog, and a transport failure is only logged.
        final OkHttpClient client = new OkHttpClient();
        PostChangeMyBookNameBean bean = new PostChangeMyBookNameBean();
        bean.setMyBookId(mWordBookId);
        bean.setName(name);
        bean.setIntroduction(synopsis);
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final String json = new Gson().toJson(bean);
        Log.i("OkHttp", "changemybookname=====>" + json);
        RequestBody body = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/changemybookname")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changemybookname=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "changemybookname=====>请求成功：" + json);

                // The whole response is handled on the UI thread because the success path updates
                // the title and mBean.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // "msg" is read before the code is checked, so a response without it
                            // takes the JSONException path even when the code is "200".
                            String msg = jsonObject.getString("msg");
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                                return;
                            }
                            // On success the title and mBean are updated locally without a
                            // refetch, so the next edit dialog opens prefilled with the new
                            // values.
                            tvTitle.setText(name);
                            mBean.getData().setName(name);
                            mBean.getData().setIntroduction(synopsis);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器错误");
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加单词弹窗
     */
    private void addWordModeDialog() {
        // Offers two ways to add words: typing them in, or taking a photo.
        final RDialog dialog = new RDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_word_mode, null);
        ImageView ivEditCreate = view.findViewById(R.id.iv_edit_create);
        ImageView ivPhotoCreate = view.findViewById(R.id.iv_photo_create);

        ivEditCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual entry opens ImportWordActivity with type "1". When the user comes back,
                // onResume reloads the list and the scroll rule brings newly added words into
                // view.
                Intent intent = new Intent(MyWordContentActivity.this, ImportWordActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("wordBookId", mWordBookId);
                intent.putExtra("back", false);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        ivPhotoCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the storage and camera permissions together. Once they are granted the
                // camera is opened, and its result comes back through onActivityResult.
                requestRunPermission(permission, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        PhotoUtils.openCameraImage(MyWordContentActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        showToast("请打开相机和读写权限");
                    }
                });
                // The dialog closes at once, whatever the outcome of the permission request.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 权限申请
     */
    private String[] permission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * 学习计划弹窗
     */
    private void planDialog() {
        // Both buttons of this dialog only dismiss it.
        final RDialog dialog = new RDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_study_plan, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 删除提示
     */
    private void delWordDialog(String content, final String type) {
        // Shared confirmation dialog. Type "1" deletes the selected words, and any other type
        // deletes the whole book.
        final RDialog dialog = new RDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_text_content, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvDialogTitle = view.findViewById(R.id.iv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);

        tvDialogTitle.setText("删除确定");
        tvContent.setText(content);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When deleting the book: if the BLE service reports a connection, the stored card
                // id is sent. Otherwise a book whose isLearned is "2" is refused, and any other
                // book is deleted with an empty card id.
                if (type.equals("1")) {
                    delWordList();  //删除单词
                } else if (MainActivity.getBleService().isConnect()) {
                    delBookList(PrefsHelper.getCardId());
                } else {
                    if (mBean.getData().getIsLearned().equals("2")) {
                        showToast("蓝牙未连接");
                    } else {
                        delBookList("");
                    }
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 删除单词本
     */
    private void delBookList(String cardId) {
        // Deletes the whole book, passing the card id chosen by delWordDialog. A transport failure
        // is only logged.
        final OkHttpClient client = new OkHttpClient();
        PostDelMyBookBean bean = new PostDelMyBookBean();
        bean.setMyBookId(mWordBookId);
        bean.setCardId(cardId);
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final String json = new Gson().toJson(bean);
        Log.i("OkHttp", "deletemybook=====>" + json);
        RequestBody body = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/deletemybook")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "deletemybook=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "deletemybook=====>请求成功：" + json);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (!code.equals("200")) {
                                // Of the non-200 codes, only "437" shows the server's message; the
                                // others are only logged.
                                if (code.equals("437")) {
                                    showToast(msg);
                                }
                                Log.i("OkHttp", "code======" + code);
                                return;
                            }
                            // On success the activity finishes, since the book it was showing no
                            // longer exists.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除选中的单词
     */
    private void delWordList() {
        // Sends the selected words for deletion.
        final OkHttpClient client = new OkHttpClient();
        PostAddWordBean bean = new PostAddWordBean();
        bean.setMyBookId(mWordBookId);
        // mPostList is serialized to JSON on the next line, before the call is enqueued, so later
        // changes to the selection cannot alter this request body.
        bean.setWordList(mPostList);
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final String json = new Gson().toJson(bean);
        Log.i("OkHttp", "deletewords=====>" + json);
        RequestBody body = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/deletewords")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "deletewords=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "deletewords=====>请求成功：" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // A non-200 code, like a transport failure, is only logged, and the list and
                    // the selection stay as they are.
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                    // initData is run on the UI thread because it shows the loading dialog. It
                    // reloads the list and clears the selection.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result OK, request code 5001 crops the URI held in PhotoUtils.imageUriFromCamera,
        // and 5002 crops the data URI of the returned intent. Both hand off to UCrop through
        // YUtils.
        if (requestCode == 5001 && resultCode == RESULT_OK) {
            //裁剪拍照得到的图片
            YUtils.getInstance().initUCrop(this, PhotoUtils.imageUriFromCamera);
        } else if (requestCode == 5002 && resultCode == RESULT_OK) {
            YUtils.getInstance().initUCrop(this, data.getData());
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                // try-with-resources closes the input stream after decoding, including when
                // decoding throws.
                try (InputStream in = getContentResolver().openInputStream(resultUri)) {
                    // decodeStream returns null for data it cannot decode, and in that case
                    // nothing is uploaded.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        String base64 = bitmapToBase64(bitmap);
                        // The recognition request is posted 500 ms later on the main looper.
                        // getWordList has to run on the UI thread because it shows the loading
                        // dialog.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWordList(base64);
                            }
                        }, 500);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 图片识别
     */
    private void getWordList(String base64) {
        // Uploads the cropped photo as Base64 for text recognition. When the code is "200", the
        // recognized words go to ImportWordActivity, where the user can add them to this book.
        LoadingDialog.getInstance(MyWordContentActivity.this).show();
        final OkHttpClient client = new OkHttpClient();
        PostImageWordBean bean = new PostImageWordBean();
        bean.setImage(base64);
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final String json = new Gson().toJson(bean);
        Log.i("OkHttp", "generaltextrecg=====>" + json);
        RequestBody body = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/generaltextrecg")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "generaltextrecg=====>请求失败");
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
                // The body is read once and then used both for the code check and for the Gson
                // parse on the UI thread.
                final String json = response.body().string();
                Log.i("OkHttp", "generaltextrecg=====>请求成功：" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // For any other code the loading dialog is dismissed and the server's message
                    // is shown.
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
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            // The full response is parsed into ImageWordListBean and passed as an
                            // extra with type "2", this book's id and back set to false.
                            ImageWordListBean imageWordListBean = new Gson().fromJson(json, ImageWordListBean.class);
                            Intent intent = new Intent(MyWordContentActivity.this, ImportWordActivity.class);
                            intent.putExtra("bean", imageWordListBean);
                            intent.putExtra("type", "2");
                            intent.putExtra("wordBookId", mWordBookId);
                            intent.putExtra("back", false);
                            MyWordContentActivity.this.startActivity(intent);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 把Bitmap 转换成 Base64
     */
    public static String bitmapToBase64(Bitmap bit) {

        // Encodes the bitmap as JPEG and lowers the quality step by step until the bytes fit the
        // size limit, then returns them as Base64.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);//参数100表示最高质量
        int options = 100;
        // The limit uses integer kilobytes, so the loop stops once the length is below 501 × 1024
        // = 513024 bytes. Each pass recompresses at the current quality and then lowers it by 10,
        // so the passes use 100, 90, 80 and so on.
        while (byteArrayOutputStream.toByteArray().length / 1024 > 500) {
            // The stream is reset before each pass so that it holds only the latest encoding.
            byteArrayOutputStream.reset();
            bit.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
            options -= 10;
        }

        if (byteArrayOutputStream.toByteArray() == null) {
            return null;
        }
        // NO_WRAP yields a single line with no line breaks, which is placed as-is into the JSON
        // "image" field.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);

    }


}
