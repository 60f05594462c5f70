/*
 * Shows the words of one word book, chosen by the "wordBookId" intent extra, and lets the user
 * start a study plan for it. On creation the adapter is built over the shared mList and one POST
 * request fetches the book content. The response, handled on the UI thread, sets the title, fills
 * mList and stores the book in mBook. The study-plan button opens a confirm dialog only after
 * mBook has been loaded, and confirming starts CustomPlanActivity with a copy of the book.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.rx.hanvon.wordcardproject.bean.CommonWordListBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;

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

public class WordContentActivity extends BaseActivity {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView  tvTitle;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_set_study_plan)
    TextView tvSetStudyPlan;
    /**
     * Backing list for mAdapter. It starts empty and is only appended to by the successful
     * response in initData.
     */
    private List<CommonWordListBean.DataBean.WordListBean>mList = new ArrayList<>();
    private BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder>mAdapter;

    private String mWordBookId="";
    /**
     * Stays null until the book content loads successfully. onClick treats null as "not ready" and
     * does not open the plan dialog.
     */
    private CommonWordListBean.DataBean mBook;

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_content;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
            initAdapter();
    }
    /**
     * Order matters: the book id must be read before initData builds the request, and the adapter
     * must be attached before the response calls notifyDataSetChanged.
     */
    private void initAdapter() {
        mWordBookId=getIntent().getStringExtra("wordBookId");

        mAdapter = new BaseQuickAdapter<CommonWordListBean.DataBean.WordListBean, BaseViewHolder>(R.layout.item_study_word) {
                    @Override
                    protected void convert(final BaseViewHolder helper, final CommonWordListBean.DataBean.WordListBean item) {
                        helper.setText(R.id.tv_word_name,item.getWord());
                        helper.setText(R.id.tv_english,"英"+item.getPronunciationUK());
                        helper.setText(R.id.tv_american,"美"+item.getPronunciationAE());
                        helper.setText(R.id.tv_word_definitions,item.getExplain());
                        // Each bound row resets its click listener, so a recycled view always
                        // opens the details for the item it currently shows, passing the current
                        // title and the item itself.
                        helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(WordContentActivity.this,WordDetailsActivity.class);
                                intent.putExtra("name",tvTitle.getText().toString());
                                intent.putExtra("bean",item);
                                intent.putExtra("type","1");
                                intent.putExtra("cardId", PrefsHelper.getCardId());
                                startActivity(intent);
                            }
                        });
                    }
                };
         recycle.setAdapter(mAdapter);
         recycle.setLayoutManager(new LinearLayoutManager(this));
         // The adapter is handed mList itself, so the rows appended to mList later are shown after
         // notifyDataSetChanged.
         mAdapter.setNewData(mList);
        // With no connection nothing is requested, so mBook stays null and the study-plan button
        // later answers with the same failure toast.
        if (checkConnectNetwork(mContext)){
            initData();
        }else {
            showToast("网络连接失败，请稍后重试");
        }
    }


    /**
     * Sends the book id as JSON with the stored token in a "token" header. The call runs
     * asynchronously and each outcome is moved onto the UI thread before touching views or the
     * loading dialog.
     */
    private void initData() {
        // The loading dialog is not shown once the activity is finishing.
        if(!isFinishing()) {
            LoadingDialog.getInstance(mContext).show();
        }
        OkHttpClient okHttpClient = new OkHttpClient();

        PostWordListBean params=new PostWordListBean();
        params.setBookId(mWordBookId);
        params.setType("1");
        params.setCardId("");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");//数据类型为json格式，
        Gson gson = new Gson();
        final String postBody = gson.toJson(params);
        Log.i("OkHttp", "getbookcontent=====>"+postBody);
        RequestBody requestBody =RequestBody.create(JSON,postBody);
        Request request = new Request.Builder().url("https://api.wordcard.example/wordcard/api/book/getbookcontent").addHeader("token", MUtils.getToken()).post(requestBody).build();


        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why every branch goes
        // through runOnUiThread.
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
                // The body is read here, off the UI thread, and can be consumed only once, so the
                // text is kept in a final local for the Runnable.
                final String json =response.body().string();
                Log.i("OkHttp", "getbookcontent=====>请求成功："+json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj= null;
                        String code= "";
                        try {
                            obj = new JSONObject(json);
                            // The code is compared as text, so a numeric 200 from the server is
                            // also read as "200" by getString.
                            code = obj.getString("code");
                            if (code.equals("200")){
                                // The raw JSON is parsed a second time, with Gson, into the typed
                                // bean once the code check has passed.
                                CommonWordListBean bean=new Gson().fromJson(json,CommonWordListBean.class);
                                if (bean!= null&&bean.getData()!=null) {
                                    mBook = bean.getData();
                                    if (bean.getData().getName() != null) {
                                        tvTitle.setText(bean.getData().getName());
                                    }
                                    if (bean.getData().getWordList() != null) {
                                        // Rows are appended, not replaced. This runs once per
                                        // activity because initData is only called from
                                        // initAdapter.
                                        mList.addAll(bean.getData().getWordList());
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Every path (success, error code and parse failure) dismisses the
                                // loading dialog if it is still showing.
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }else {
                                Log.i("OkHttp", "code======"+code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                // If the error response has no "msg" field, getString throws and
                                // the catch below shows the generic server-data toast instead.
                                showToast(obj.getString("msg"));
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

    @OnClick({R.id.iv_return, R.id.tv_set_study_plan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_set_study_plan:
                // A missing book and a missing connection both lead to the same network-failure
                // toast.
                if (checkConnectNetwork(mContext) && mBook != null){
                    planDialog();
                }else {
                    showToast("网络连接失败，请稍后重试");
                }
                break;
        }
    }

    /**
     * Shows a cancel/confirm dialog. Only confirming moves on to plan setup, and it reads mBook,
     * which onClick has already checked is non-null.
     */
    private void planDialog() {
        final RDialog dialog=new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_set_study_plan, null);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvSure = inflate.findViewById(R.id.tv_sure);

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
                // The loaded book is copied field by field (id, name, picture URL, word count,
                // learned flag) into a WordBookListBean.DataBean, which is the type passed as the
                // "bean" extra to CustomPlanActivity.
                WordBookListBean.DataBean book = new WordBookListBean.DataBean();
                book.setId(mBook.getId());
                book.setName(mBook.getName());
                book.setPicUrl(mBook.getPicUrl());
                book.setWordNum(mBook.getWordNum());
                book.setIsLearned(mBook.getIsLearned());
                Intent intent=new Intent(WordContentActivity.this, CustomPlanActivity.class);
                intent.putExtra("bean",book);
                intent.putExtra("type","1");
                intent.putExtra("planNo","1");
                intent.putExtra("startType","1");
                startActivity(intent);
            }
        });

        dialog.setContentView(inflate);
        dialog.show();

    }
}
