/*
 * Shows the words of one book that a given card does not know yet, with a progress bar and a count
 * against the book's total. newInstance stores type, book id and card id as arguments; initUI
 * reads them back, builds the adapter and, when online, posts them to the book-content endpoint.
 * The response is parsed on the UI thread into listBean, and items whose isKnow is "0" are copied
 * into mList, which backs the adapter. Tapping a row opens WordDetailsActivity with that word.
 * mList also acts as a load-once flag: while it holds items, initList does nothing.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.activity.WordDetailsActivity;
import com.rx.hanvon.wordcardproject.base.BaseFragment;
import com.rx.hanvon.wordcardproject.bean.CommonWordListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;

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

public class NoStudyFragment extends BaseFragment {

    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    /**
     * These start as empty strings until initUI copies the arguments in.
     */
    private String mType = "";
    private String mWordBookId = "";
    private String mCardId = "";
    /**
     * The whole server response, kept so row clicks can read the book name.
     */
    private CommonWordListBean listBean;
    private List<CommonWordListBean.DataBean.WordListBean> mList = new ArrayList<>();
    private BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder> mAdapter;

    /**
     * Use this factory rather than the constructor, because initUI reads all three keys from
     * getArguments().
     */
    public static NoStudyFragment newInstance(String type, String bookId, String cardId) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("bookId", bookId);
        args.putString("cardId", cardId);
        NoStudyFragment fragment = new NoStudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_study;
    }


    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        // Keys match newInstance; any key that was never set yields null.
        mType = getArguments().getString("type");
        mWordBookId = getArguments().getString("bookId");
        mCardId = getArguments().getString("cardId");
        initAdapter();

        if (checkConnectNetwork(mContext)) {
            initList();
        } else {
            showToast("网络连接失败，请稍后重试");
        }

    }

    /**
     * Each row shows the word, its UK and US pronunciations behind fixed labels, and its
     * definition.
     */
    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean,
                BaseViewHolder>(R.layout.item_study_word) {
            @Override
            protected void convert(BaseViewHolder helper, CommonWordListBean.DataBean.WordListBean item) {
                helper.setText(R.id.tv_word_name, item.getWord());
                helper.setText(R.id.tv_english, "英" + item.getPronunciationUK());
                helper.setText(R.id.tv_american, "美" + item.getPronunciationAE());
                helper.setText(R.id.tv_word_definitions, item.getExplain());
                 // A fresh listener is set on every bind, and it captures item so the click sends
                 // the word of that row.
                 helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         Intent intent = new Intent(mContext, WordDetailsActivity.class);
                         // listBean is always set before any row exists, because rows come only
                         // from its word list.
                         intent.putExtra("name", listBean.getData().getName());
                         intent.putExtra("bean", item);
                         // A fixed "1" is sent as the type extra; the fragment's own mType is not
                         // passed here.
                         intent.putExtra("type", "1");
                         intent.putExtra("cardId", mCardId);
                         mContext.startActivity(intent);
                     }
                 });

            }
        };
        recycle.setAdapter(mAdapter);
        recycle.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given mList itself; later loads change mList in place and call
        // notifyDataSetChanged rather than handing over a new list.
        mAdapter.setNewData(mList);
    }

    private void initList() {
        // Returns early whenever mList already holds words. If a load yields no unknown words,
        // mList stays empty, so the next call sends the request again.
        if (mList.size() > 0) {
            return;
        }
        // Shown unconditionally; each callback path that reaches the UI thread dismisses it if it
        // is still showing.
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostWordListBean postWordListBean = new PostWordListBean();
        postWordListBean.setBookId(mWordBookId);
        postWordListBean.setType(mType);
        postWordListBean.setCardId(mCardId);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String body = new Gson().toJson(postWordListBean);
        Log.i("OkHttp", "getbookcontent=====>" + body);
        RequestBody formBody = RequestBody.create(JSON, body);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbookcontent")
                .addHeader("token", MUtils.getToken())
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
            public void onResponse(Call call, Response response)
                    throws IOException {
                // Read on the worker thread, since the body can be consumed only once.
                final String json = response.body().string();

                Log.i("OkHttp", "getbookcontent=====>请求成功：" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        if (isDestroy(getActivity()) || !isAdded()) return;
                        // msg is read before switching threads so the runnable only captures a
                        // final string; a missing msg throws into the catch below.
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
                if (isDestroy(getActivity()) || !isAdded()) return;

                //UI线程更新ui
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsed on the UI thread, the same thread on which row clicks read
                        // listBean.
                        listBean = new Gson().fromJson(json, CommonWordListBean.class);
                        //数据处理
                        if (listBean != null && listBean.getData() != null) {
                            // The maximum is the book's total word count, not the length of the
                            // filtered list.
                            progress.setMax(listBean.getData().getWordNum());
                            if (listBean.getData().getWordList() != null) {
                                // The list is cleared before refilling so a repeated response does
                                // not duplicate rows.
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                for (int i = 0; i < listBean.getData().getWordList().size(); i++) {
                                    // Only words with isKnow equal to "0" count as unstudied; for
                                    // example, 10 words with 3 marked "0" give progress 3 of 10
                                    // and the text "3/10".
                                    if (listBean.getData().getWordList().get(i).getIsKnow().equals("0")) {
                                        mList.add(listBean.getData().getWordList().get(i));
                                    }
                                }
                                //数量
                                progress.setProgress(mList.size());
                                tvNum.setText(mList.size() + "/" + listBean.getData().getWordNum());
                                //刷新界面
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Dismissed even when the data or word list is null, in which case the
                        // bar, count and list stay as they were.
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });


            }

        });


    }
}
