/*
 * Shows one card's word list, lets the user pick words to copy into one of their own word books,
 * and lets them create a new book along the way. initUI reads the arguments, builds both adapters,
 * then initList posts to getbookcontent, fills mList and collects every word with isKnow "2" into
 * mPostList. The add button needs a non-empty mPostList; it calls wordBookList, which refills
 * mWordList and opens the bottom dialog from selectMyBook, where tapping a book sends mPostList to
 * addwords through saveWordList. Creating a book from that dialog posts to createmybook and, on
 * success, runs wordBookList again, which opens a fresh selection dialog that includes the new
 * book. Each request runs on an OkHttp background thread and returns to the UI thread through
 * runOnUiThread, and only after checking that the fragment is still attached.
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
import android.widget.TextView;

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
import com.rx.hanvon.wordcardproject.bean.post.PostImportWordBean;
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

public class AllWordFragment extends BaseFragment {

    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_add_word)
    TextView tvAddWord;

    /**
     * Filled in initUI from the "type", "bookId" and "cardId" arguments; all three go into the
     * getbookcontent request, and the card id also goes to getbooklist and to the details screen.
     */
    private String mType ="";
    //单词书ID
    private String mWordBookId = "";
    private String mCardId ="";
    /**
     * Renders mList as the main word list; mWordListAdapter below renders mWordList inside the
     * selection dialog.
     */
    private BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder> mAdapter;

    private BaseQuickAdapter<WordBookListBean.DataBean,BaseViewHolder> mWordListAdapter;

    /**
     * The same list instance is handed to mAdapter through setNewData, so initList changes it in
     * place and then only calls notifyDataSetChanged.
     */
    private List<CommonWordListBean.DataBean.WordListBean> mList = new ArrayList<>();

    private List<PostImportWordBean.WordListBean> mImportWordList = new ArrayList<>();

    /**
     * Refilled in place by wordBookList on each successful answer, so every selection dialog shows
     * the latest books.
     */
    private List<WordBookListBean.DataBean> mWordList = new ArrayList<>();

    /**
     * The selection dialog most recently opened by selectMyBook; saveWordList dismisses it after a
     * successful add.
     */
    private RDialog dialog;

    private RecyclerView mDialogRecycle;

    /**
     * The last parsed getbookcontent answer; its book name is passed to the details screen when a
     * row is tapped.
     */
    private CommonWordListBean listBean;

    public AllWordFragment() {
        // Required empty public constructor
    }

    /**
     * Payload for addwords: one entry per word whose isKnow is "2", carrying only the word text.
     * initList rebuilds it on each successful load, and the add button will not send anything
     * while it is empty.
     */
    private List<PostAddWordBean.WordListBean> mPostList = new ArrayList<>();

    /**
     * The argument keys written here must match the ones initUI reads back.
     */
    public static AllWordFragment newInstance(String type, String bookId, String cardId) {

        Bundle args = new Bundle();
        args.putString("type",type);
        args.putString("bookId",bookId);
        args.putString("cardId",cardId);
        AllWordFragment fragment = new AllWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {

        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        mType = getArguments().getString("type");
        mWordBookId = getArguments().getString("bookId");
        mCardId = getArguments().getString("cardId");

        // The adapters must exist before initList, because its callback calls
        // mAdapter.notifyDataSetChanged.
        initAdapter();
        // When offline, no request is sent and the list stays empty until initUI runs again.
        if(checkConnectNetwork(mContext)){
            initList();
        }else {
            showToast("网络连接失败，请稍后重试");
        }

        tvAddWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkConnectNetwork(mContext)){
                    // Only words already marked isKnow "2" can be added. With none, a toast is
                    // shown and no request is made.
                    if(mPostList.size()>0){
                        // On success this opens the book selection dialog; the add request itself
                        // is sent later, when a book is tapped.
                        wordBookList();
                    }else {
                        showToast("当前无重点记忆单词");
                    }

                }else {
                    showToast("网络连接失败，请稍后重试");
                }
            }
        });

    }

    /**
     * 选择单词书至我的词书
     */
    private void selectMyBook(int number) {

        // Replaces the field on each call, so saveWordList always dismisses the dialog opened
        // last.
        dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_my_book, null);
        TextView tvCreateWord = view.findViewById(R.id.tv_create_word);
        TextView tvNoWord = view.findViewById(R.id.tv_no_word);
        mDialogRecycle = view.findViewById(R.id.recycle);

        // number is the current size of mWordList. Zero shows the empty hint in place of the list.
        if (number > 0) {
            tvNoWord.setVisibility(View.GONE);
            mDialogRecycle.setVisibility(View.VISIBLE);
        } else {
            tvNoWord.setVisibility(View.VISIBLE);
            mDialogRecycle.setVisibility(View.GONE);
        }
        // The same mWordListAdapter is reattached each time the dialog opens, and it is pointed at
        // the shared mWordList.
        mDialogRecycle.setAdapter(mWordListAdapter);
        mDialogRecycle.setLayoutManager(new LinearLayoutManager(mContext));
        mWordListAdapter.setNewData(mWordList);

        tvCreateWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkConnectNetwork(mContext)){
                    // This dialog is closed before the create dialog opens. After a successful
                    // create, wordBookList opens a new selection dialog.
                    dialog.dismiss();
                    createWordDialog();
                }else {
                   showToast("网络连接失败，请稍后重试");
                }


            }
        });

        dialog.setContentView(view);
        // Full width and bottom gravity make the dialog sit as a bottom sheet.
        dialog.setFullScreenWidth();
        dialog.getLayoutParams().gravity = Gravity.BOTTOM;
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            DisplayMetrics d = getResources().getDisplayMetrics();
            int width = d.widthPixels;
            int height = d.heightPixels;
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Width fills the screen and height is 60% of the screen height; on a 2000-pixel-tall
            // display that is (int)(2000 * 0.6) = 1200 pixels.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.6));
            dialogWindow.setAttributes(params);
        }
    }


    private void initAdapter() {

        // Each row shows the word, its two pronunciations, its meaning and an optional marker.
        mAdapter = new BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder>(R.layout.item_study_word) {

            @Override
            protected void convert(BaseViewHolder helper, CommonWordListBean.DataBean.WordListBean item) {

                helper.setText(R.id.tv_word_name,item.getWord());
                helper.setText(R.id.tv_english,"英"+item.getPronunciationUK());
                helper.setText(R.id.tv_american,"美"+item.getPronunciationAE());
                helper.setText(R.id.tv_word_definitions,item.getExplain());

                // The marker uses the same isKnow "2" test that initList uses to choose the words
                // for mPostList, so the marked rows are exactly the words that will be added.
                if(item.getIsKnow().equals("2")){
                    helper.getView(R.id.tv_word_marker).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.tv_word_marker).setVisibility(View.GONE);
                }

                helper.getView(R.id.tv_word_marker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("学习时该单词不认识次数≥2");
                    }
                });


                // The item is put straight into the Intent, so WordDetailsActivity receives the
                // word bean. The book name comes from listBean, which is set before mList is
                // filled.
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,WordDetailsActivity.class);
                        intent.putExtra("name",listBean.getData().getName());
                        intent.putExtra("bean",item);
                        intent.putExtra("type","1");
                        intent.putExtra("cardId",mCardId);

                        mContext.startActivity(intent);
                    }
                });

            }
        };


        recycle.setAdapter(mAdapter);
        recycle.setLayoutManager(new LinearLayoutManager(mContext));
        // Binds the shared mList instance; later loads change this list rather than replacing it.
        mAdapter.setNewData(mList);


        mWordListAdapter = new BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder>(R.layout.item_select_word_list) {

            @Override
            protected void convert(BaseViewHolder helper, WordBookListBean.DataBean item) {

                // Loads each book's cover image as a bitmap into the row's image view.
                Glide.with(mContext).asBitmap().load(item.getPicUrl()).into((ImageView) helper.getView(R.id.iv_word));
                helper.setText(R.id.tv_word_name,item.getName());
                helper.setText(R.id.tv_word_synopsis,item.getIntroduction());
                helper.setText(R.id.tv_word_num,"共"+ item.getWordNum() + "词");

                // Tapping a book sends the whole of mPostList to that book's id.
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkConnectNetwork(mContext)){
                            saveWordList(String.valueOf(item.getId()));
                        }else {
                             showToast("网络连接失败，请稍后重试");
                        }

                    }
                });

            }
        };

    }

    /**
     * 添加至单词书
     * @param wordBookId
     */
    private void saveWordList(String wordBookId) {
        // The loading dialog is dismissed on any answer code and on a network failure.
        LoadingDialog.getInstance(mContext).show();

        OkHttpClient okHttpClient = new OkHttpClient();
        PostAddWordBean wordListBeans = new PostAddWordBean();
        wordListBeans.setMyBookId(wordBookId);
        // The list is serialized to JSON on the next lines, still on the calling thread, so later
        // changes to mPostList do not affect the request body.
        wordListBeans.setWordList(mPostList);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(wordListBeans);
        Log.i("OkHttp", "addwords=====>" + json);

        RequestBody requestBody = RequestBody.create(JSON, json);

        // Every endpoint in this class is called with the same token header from MUtils.
        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/addwords")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

         // OkHttp calls back on a background thread, so each callback checks that the fragment is
         // still attached before it posts UI work with runOnUiThread.
         okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "addwords=====>" + "请求失败");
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
            public void onResponse(Call call, Response response) throws IOException {

                // The response body can be read only once; the string is reused both for logging
                // and for parsing.
                final String json = response.body().string();
                Log.i("OkHttp", "addwords=====>" + "请求成功：" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");

                    // Code 438 counts as success: the dialog closes as it does for 200, but an
                    // "already added, not repeated" toast is shown in place of the success toast.
                    if(code.equals("438")){
                        showToast("已有单词不重复添加");
                    }

                    if(code.equals("200") || code.equals("438")){

                        // getActivity() returns null if the fragment is detached before the
                        // response arrives, so the callback ends there.
                        if (isDestroy(getActivity()) || !isAdded()) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();

                                }

                                dialog.dismiss();

                                // This prevents a second, success toast after the duplicate notice
                                // for code 438.
                                if(!code.equals("438")){
                                    showToast("添加成功");
                                }

                            }
                        });

                    }else{
                        // Any other code shows the server's msg field to the user.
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
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 单词册列表
     */
    private String MY_BOOK_TYPE = "2";
    private void wordBookList(){
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient okHttpClient = new OkHttpClient();

        PostWordBookListBean wordBookListBean = new PostWordBookListBean();
        wordBookListBean.setBookTypeId("");
        wordBookListBean.setCardId(mCardId);
        wordBookListBean.setType(MY_BOOK_TYPE);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(wordBookListBean);
        Log.i("OkHttp", "getbooklist=====>" + json);

        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/getbooklist")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbooklist=====>" + "请求失败");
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
            public void onResponse(Call call, Response response) throws IOException {

                final String json = response.body().string();
                Log.i("OkHttp", "getbooklist=====>" + "请求成功：" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");

                    if(!code.equals("200")){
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

                    // After the code check, the same JSON is parsed a second time into the typed
                    // bean.
                    WordBookListBean bean = new Gson().fromJson(json, WordBookListBean.class);

                    if(bean != null){
                        // The list is replaced on the background thread before the UI hop, so the
                        // dialog opened by selectMyBook sees the new contents.
                        if(mWordList.size()>0) {
                            mWordList.clear();
                        }

                        mWordList.addAll(bean.getData());

                        if (isDestroy(getActivity()) || !isAdded()) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                // Passing the count lets the dialog show either the list or the
                                // empty hint.
                                selectMyBook(mWordList.size());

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
     * 新建词书弹框
     */
    private void createWordDialog() {

        // A local dialog that hides the field, so saveWordList's dismiss never touches it.
        RDialog dialog = new RDialog(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_word, null);

        EditText etName = view.findViewById(R.id.et_name);
        EditText etSynopsis = view.findViewById(R.id.et_synopsis);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);

        TextView tvTitle = view.findViewById(R.id.tv_title);

        tvTitle.setText("新建词书");

        // Filters run in array order. The first filter rejects a whole inserted chunk if it
        // contains any character outside ASCII letters, digits, underscore and the CJK range
        // U+4E00–U+9FA5. LengthFilter then limits the name to 10 characters.
        etName.setFilters(new InputFilter[] {

                new InputFilter() {

                    Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

                    @Override

                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,

                                               int dstart, int dend) {

                        Matcher matcher = pattern.matcher(source);

                        // Typing "a" finds no match, so null keeps the input as typed. Pasting
                        // "ab!" matches "!", so the toast is shown and "" drops all three
                        // characters.
                        if (!matcher.find()) {  // 没有非法字符时接受输入

                            return null;

                        }else {
                            showToast("只能输入汉字，英文，数字");
                        }

                        return "";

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

                // Only the name is required; the introduction may be empty.
                if(TextUtils.isEmpty(etName.getText().toString())){
                    showToast("请输入名称");
                    return;
                }

                dialog.dismiss();
                creatWordBook(etName.getText().toString(),etSynopsis.getText().toString());
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * 创建词册
     */
    private void creatWordBook(String name, String introduction) {

        // Unlike the other requests, this one shows no loading dialog, and onFailure only logs the
        // error.
        OkHttpClient okHttpClient = new OkHttpClient();

        PostCreatWordBookBean wordBookBean = new PostCreatWordBookBean();
        wordBookBean.setName(name);
        wordBookBean.setSubType("");
        wordBookBean.setIntroduction(introduction);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(wordBookBean);
        Log.i("OkHttp", "createmybook=====>" + json);

        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/createmybook")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "createmybook=====>" + "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String json = response.body().string();
                Log.i("OkHttp", "createmybook=====>" + "请求成功：" + json);


                if (isDestroy(getActivity()) || !isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer is parsed inside the UI runnable, so wordBookList is started
                        // from the UI thread.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            if(!code.equals("200")){
                                Log.i("OkHttp", "code======" + code);
                                showToast("添加词书失败");
                                return;
                            }

                           // A successful create refreshes the book list and opens the selection
                           // dialog again, now including the new book.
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
     * 获取列表
     */
    private void initList() {
        // Once words are loaded, later calls skip the request, for example when the view is
        // rebuilt while the fragment keeps mList.
        if(mList.size()>0){
            return;
        }
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient okHttpClient = new OkHttpClient();

        PostWordListBean postWordListBean = new PostWordListBean();
        postWordListBean.setBookId(mWordBookId);
        postWordListBean.setType(mType);
        postWordListBean.setCardId(mCardId);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postWordListBean);
        Log.i("OkHttp", "getbookcontent=====>" + json);

        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url("https://api.vendor.example/wordcard/api/book/getbookcontent")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

         okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbookcontent=====>" + "请求失败");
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
            public void onResponse(Call call, Response response) throws IOException {

                final String json = response.body().string();
                Log.i("OkHttp", "getbookcontent=====>" + "请求成功：" + json);

                 try {
                     JSONObject jsonObject = new JSONObject(json);
                     String code = jsonObject.getString("code");

                     // A non-200 code or a JSON parse error dismisses the loading dialog and
                     // returns, so Gson below only sees a successful answer.
                     if(!code.equals("200")){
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

                 if(!isDestroy(getActivity()) && isAdded()) {
                     getActivity().runOnUiThread(new Runnable() {
                         @Override
                         public void run() {

                             // The typed parse runs on the UI thread, so listBean, mList and
                             // mPostList are only written there.
                             listBean = new Gson().fromJson(json, CommonWordListBean.class);

                             // If data or the word list is missing, the current list stays as it
                             // is, but the loading dialog is still dismissed below.
                             if(listBean != null && listBean.getData() != null && listBean.getData().getWordList() != null){
                                 if(mList.size()>0){
                                     mList.clear();
                                 }

                                 if(mPostList.size()>0){
                                     mPostList.clear();
                                 }

                                 mList.addAll(listBean.getData().getWordList());

                                 // Example: five words with isKnow "1","2","2","1","2" give
                                 // mPostList three entries, each carrying only the word text.
                                 for(int i = 0;i<mList.size();i++){
                                     if(mList.get(i).getIsKnow().equals("2")){
                                         PostAddWordBean.WordListBean bean = new PostAddWordBean.WordListBean();
                                         bean.setWord(mList.get(i).getWord());
                                         mPostList.add(bean);
                                     }
                                 }

                                 mAdapter.notifyDataSetChanged();

                             }

                             if (LoadingDialog.getInstance(mContext).isShowing()) {
                                 LoadingDialog.getInstance(mContext).dismiss();
                             }

                         }
                     });


                 }
            }
        });

    }

    @Override
    public int getLayoutId() {
        // The layout holding the recycle and tv_add_word views that are bound through
        // AllWordFragment_ViewBinding.
        return R.layout.fragment_all_word;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with non-null data and request code 1 reloads the book list, which then
        // reopens the selection dialog.
        if(data!=null){
            if(requestCode ==1){
                if(checkConnectNetwork(mContext)){
                    wordBookList();
                }else {
                    showToast("网络连接失败，请稍后重试");
                }

            }
        }

    }

}
