/*
 * Lets the user pick an official word book from a two-level category tree, then either browse it
 * or start or resume a study plan for it on the connected card. At startup it posts for the
 * category tree, selects the first title and that title's first child, and loads that child's
 * books into a two-column grid. Tapping a title or a child loads that category's books again, and
 * a check against mBookTypeId keeps only the newest category's response. In plan modes, tapping a
 * book stores it in mSelectBookBean and fetches its existing progress. The book is then sent on at
 * once, or after a choice in a bottom dialog of progress rows. Each of the four requests is an
 * OkHttp POST of a Gson body with a token header, answered on a background thread and mostly
 * handed to the UI thread with runOnUiThread.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.GetBookStateListBean;
import com.rx.hanvon.wordcardproject.bean.OfficialTitleBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostBookStateListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostCardOneToCardTwo;
import com.rx.hanvon.wordcardproject.bean.post.PostTypeBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordBookListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PercentUtil;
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

public class OfficialWordActivity extends BaseActivity {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.title_recycle)
    RecyclerView titleRecycle;
    @BindView(R.id.child_recycle)
    RecyclerView childRecycle;
    @BindView(R.id.list_recycle)
    RecyclerView listRecycle;

    /**
     * Second-level categories for the title strip; each entry carries its own select flag and its
     * third-level list, and the strip is refreshed by editing this list in place and calling
     * notifyDataSetChanged.
     */
    private List<OfficialTitleBean.DataBean.SecondTypeListBean> mTitleList = new ArrayList<>();
    /**
     * Third-level categories of the selected title. addAll copies the title's bean references, so
     * select flags set here stay on those beans, and a title's earlier child choice survives
     * switching away and back.
     */
    private List<OfficialTitleBean.DataBean.SecondTypeListBean.ThirdTypeListBean> mChildList = new ArrayList<>();
    /**
     * Books of the most recently requested category, shown in the grid and replaced wholesale on
     * each accepted response.
     */
    private List<WordBookListBean.DataBean> mList = new ArrayList<>();
    /**
     * Mode from the "type" extra: "2" browses books, while "1" and "3" pick a book for a plan. In
     * mode "3" the choice goes back to the caller through setResult instead of opening
     * CustomPlanActivity.
     */
    private String mType = "";
    /**
     * Taken from the "planNo" extra and only forwarded to CustomPlanActivity.
     */
    private String mPlanNo = "";
    private BaseQuickAdapter<OfficialTitleBean.DataBean.SecondTypeListBean, BaseViewHolder> mTitleAdapter;
    private BaseQuickAdapter<OfficialTitleBean.DataBean.SecondTypeListBean.ThirdTypeListBean, BaseViewHolder> mChildAdapter;
    private BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder> mListAdapter;
    /**
     * Rows of the progress dialog. Index 0 is a placeholder holding only the current card name,
     * for starting afresh, and the server's existing progress entries follow it.
     */
    private List<GetBookStateListBean.DataBean.BookStateListBean> mBookStateList = new ArrayList<>();
    /**
     * Rebuilt on every selectPlanProgressDialog call; the row click handlers dismiss whichever
     * instance is current.
     */
    private RDialog dialog;
    private BaseQuickAdapter<GetBookStateListBean.DataBean.BookStateListBean, BaseViewHolder> mBookStateListAdapter;
    /**
     * The book last tapped in the grid; set before getBookStateList runs and copied by its
     * response, the dialog row handlers and the transfer response to build the bean sent onward.
     */
    private WordBookListBean.DataBean mSelectBookBean;
    private RecyclerView mDialogRecycle;//弹窗的RecyclerView
    /**
     * getList's response compares against this so that only the newest request updates the grid.
     */
    private String mBookTypeId = "";//最后请求书籍列表的分类

    @Override
    public int getLayoutId() {
        return R.layout.activity_officaial_word;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Both extras are read before anything else; mType is consulted later by the grid's bind
        // and click code and by every navigation branch.
        mType = getIntent().getStringExtra("type");
        mPlanNo = getIntent().getStringExtra("planNo");

        initAdapter();

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a connection the category request is never sent, and nothing in this screen
        // retries it, so both strips stay empty.
        if (checkConnectNetwork(mContext)){
            initData();
        }else {
            showToast("网络连接失败，请稍后重试");
        }
    }


    /**
     * Fetches the category tree, then on the UI thread refills both strips, selects the first
     * title and its first child, and chains into getList for that child.
     */
    private void initData() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostTypeBean bean = new PostTypeBean();
        bean.setType("1");
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String jsonBean = new Gson().toJson(bean);
        Log.i("OkHttp","getclassifylist=====>"+jsonBean);
        RequestBody requestBody = RequestBody.create(mediaType, jsonBean);
        final Request request = new Request.Builder()
                .url("https://api.server.example/wordcard/api/book/getclassifylist")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the strips stay empty.
                Log.i("OkHttp","getclassifylist=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp","getclassifylist=====>请求成功："+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String code =jsonObject.getString("code");
                    // Only code "200" continues; any other code returns after logging and leaves
                    // the strips untouched.
                    if (code.equals("200")) {

                    }else {
                        Log.i("OkHttp","code======"+code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器出错");
                    return;
                }

                // List edits and adapter notifies are posted to the UI thread because the adapters
                // read these same lists while drawing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                            // Clearing first keeps a repeated load from duplicating entries.
                            if (mTitleList.size() > 0) {
                                mTitleList.clear();
                            }
                            if (mChildList.size() > 0) {
                                mChildList.clear();
                            }

                        // The body, already checked as JSON, is parsed a second time into the
                        // typed bean.
                        OfficialTitleBean bean = new Gson().fromJson(json, OfficialTitleBean.class);
                        if (bean != null) {
                            mTitleList.addAll(bean.getData().getSecondTypeList());
                            if (mTitleList.size() > 0) {
                                // The first title and then its first child start selected. If the
                                // first title has no children, no book list is requested at
                                // startup. A title tap instead falls back to the title's own id.
                                mTitleList.get(0).setSelect(true);
                                //重置Title
                                mTitleAdapter.notifyDataSetChanged();
                                //获取第一条title数据的TypeList
                                mChildList.addAll(bean.getData().getSecondTypeList().get(0).getThirdTypeList());
                                // getList records this child's id as the latest category before
                                // sending.
                                if (mChildList.size() > 0) {
                                    //赋值第一条TypeList选中
                                    mChildList.get(0).setSelect(true);
                                    //刷新TypeList
                                    mChildAdapter.notifyDataSetChanged();
                                    //获取书籍列表
                                    getList(String.valueOf(mChildList.get(0).getId()));
                                }
                            }
                        }


                    }
                });
            }
        });
    }

    /**
     * Asks for existing plan progress of bookId behind the loading dialog. It relies on
     * mSelectBookBean already holding the tapped book, which the grid click sets just before
     * calling.
     */
    private void getBookStateList(final String bookId) {
        // The check avoids calling show on a loading dialog that is already up.
        if (!LoadingDialog.getInstance(mContext).isShowing()){
            LoadingDialog.getInstance(mContext).show();
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostBookStateListBean bean = new PostBookStateListBean();
        bean.setType("1");
        bean.setBookId(bookId);
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String jsonBean = new Gson().toJson(bean);
        Log.i("OkHttp", "getbookstatelist=====>" + jsonBean);
        RequestBody requestBody = RequestBody.create(mediaType, jsonBean);
        final Request request = new Request.Builder()
                .url("https://api.server.example/wordcard/api/book/getbookstatelist")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbookstatelist=====>请求失败");
                // The loading dialog closes on failure, but the toast appears only when the
                // network check fails, so other failures are silent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()){
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                        if (!checkConnectNetwork(mContext)){
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "getbookstatelist=====>请求成功：" + json);
                // Parsing and navigation both run on the UI thread here. Every exit path closes
                // the loading dialog, either directly or through selectPlanProgressDialog when the
                // progress dialog opens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // Any code other than "200" closes the loading dialog and stops.
                            if (code.equals("200")) {
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()){
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }
                            final GetBookStateListBean bean = new Gson().fromJson(json, GetBookStateListBean.class);
                            if (bean != null && bean.getData() != null) {
                                if (mBookStateList.size() > 0) {
                                    mBookStateList.clear();
                                }
                                // With no existing progress there is nothing to choose, so the
                                // book goes on at once as a fresh start. It is a copy of
                                // mSelectBookBean tagged with the current card id and startType
                                // "1".
                                if (bean.getData().getBookStateList().size() == 0) {
                                    WordBookListBean.DataBean newBean = new WordBookListBean.DataBean();
                                    newBean.setName(mSelectBookBean.getName());
                                    newBean.setPicUrl(mSelectBookBean.getPicUrl());
                                    newBean.setWordNum(mSelectBookBean.getWordNum());
                                    newBean.setLearnedWordNum(mSelectBookBean.getLearnedWordNum());
                                    newBean.setId(mSelectBookBean.getId());
                                    newBean.setCardId(PrefsHelper.getCardId());
                                    newBean.setIsLearned(mSelectBookBean.getIsLearned());
                                    if (LoadingDialog.getInstance(mContext).isShowing()){
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    // Mode "3" returns the copy to the caller with RESULT_OK and
                                    // closes without an animation. Other modes open
                                    // CustomPlanActivity with request code 1, whose result
                                    // onActivityResult handles.
                                    if (mType.equals("3")) {

                                        Intent intent = new Intent();
                                        intent.putExtra("bean", newBean);
                                        intent.putExtra("startType", "1");
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        overridePendingTransition(0, 0);
                                    } else {
                                        Intent intent = new Intent(OfficialWordActivity.this, CustomPlanActivity.class);
                                        intent.putExtra("bean", newBean);
                                        intent.putExtra("type", "1");
                                        intent.putExtra("planNo", mPlanNo);
                                        intent.putExtra("startType", "1");
                                        startActivityForResult(intent, 1);
                                    }
                                } else {
                                    // The placeholder goes first because the dialog adapter draws
                                    // position 0 as the start row. Example: a server list of two
                                    // progress entries gives three rows, one start row and two
                                    // continue rows.
                                    GetBookStateListBean.DataBean.BookStateListBean selectBean = new GetBookStateListBean.DataBean.BookStateListBean();
                                    selectBean.setCardName(PrefsHelper.getCardName());
                                    mBookStateList.add(selectBean);
                                    mBookStateList.addAll(bean.getData().getBookStateList());
                                    selectPlanProgressDialog();
                                }
                            }else {
                                // Missing data closes the spinner without opening anything.
                                if (LoadingDialog.getInstance(mContext).isShowing()){
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器出错");
                            if (LoadingDialog.getInstance(mContext).isShowing()){
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches books of a category for the current card, recording bookTypeId as the newest request
     * before sending.
     */
    private void getList(final String bookTypeId) {
        // Set before the request goes out, so a later call overwrites it while this one is
        // pending. Example: tapping child 5 and then child 7 leaves "7" here, so the late response
        // for "5" fails the check below and is dropped.
        mBookTypeId = bookTypeId;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostWordBookListBean bean = new PostWordBookListBean();
        bean.setBookTypeId(bookTypeId);
        bean.setCardId(PrefsHelper.getCardId());
        bean.setType("1");

        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String jsonBean = new Gson().toJson(bean);
        Log.i("OkHttp","getbooklist=====>"+jsonBean);
        RequestBody requestBody = RequestBody.create(mediaType, jsonBean);
        final Request request = new Request.Builder()
                .url("https://api.server.example/wordcard/api/book/getbooklist")
                .addHeader("token",MUtils.getToken())
                .post(requestBody)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the grid keeps its previous books.
                Log.i("OkHttp","getbooklist=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp","getbooklist=====>请求成功："+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String code =jsonObject.getString("code");
                    if (code.equals("200")) {

                    }else {
                        Log.i("OkHttp","code======"+code);
                        return;
                    }
                    // Parsing runs on the network thread, and only the list swap moves to the UI
                    // thread.
                    final WordBookListBean bean = new Gson().fromJson(json, WordBookListBean.class);
                    if (bean != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //只用最后选中的分类的书籍列表
                                if (!bookTypeId.equals(mBookTypeId)) {
                                    return;
                                }
                                // The grid contents are replaced, not appended.
                                if (mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean.getData());
                                mListAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //初始化Adapter
    private void initAdapter() {
        //计划进度选择弹窗
        mBookStateListAdapter = new BaseQuickAdapter<GetBookStateListBean.DataBean.BookStateListBean, BaseViewHolder>(R.layout.item_book_state_list) {
            // A row's role follows its adapter position. Position 0 is the placeholder from
            // getBookStateList and shows only the start view; every other row shows its saved
            // progress in the continue view.
            @Override
            protected void convert(BaseViewHolder helper, GetBookStateListBean.DataBean.BookStateListBean item) {
                if (helper.getAdapterPosition() == 0) {
                    helper.getView(R.id.ll_start).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_continue).setVisibility(View.GONE);

                } else {
                    helper.getView(R.id.ll_start).setVisibility(View.GONE);
                    helper.getView(R.id.ll_continue).setVisibility(View.VISIBLE);
                    ProgressBar progressBar = helper.getView(R.id.progress);
                    // The bar's max is the book's word count and its progress the learned count,
                    // and PercentUtil.get receives the same pair. Example: 30 learned of 120 fills
                    // a quarter of the bar.
                    progressBar.setMax(item.getWordNum());
                    progressBar.setProgress(item.getLearnedWordNum());
                    helper.setText(R.id.tv_my_study_finish_two, PercentUtil.get(item.getLearnedWordNum(), item.getWordNum()));
                    helper.setText(R.id.tv_learn_word_num, String.valueOf(item.getLearnedWordNum()));
                    helper.setText(R.id.tv_all_word_num, String.valueOf(item.getWordNum()));
                }

                // Both name views are filled on every row, though only the visible one shows.
                helper.setText(R.id.tv_start_device_name, item.getCardName());
                helper.setText(R.id.tv_continue_device_name, item.getCardName());

                // Start afresh: after the network and Bluetooth checks the book goes on with a
                // learned count of 0, the current card id and startType "1", and then the dialog
                // closes.
                helper.getView(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkConnectNetwork(mContext)){
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        // The choice is blocked unless the Bluetooth service reports a connection.
                        if (!MainActivity.getBleService().isConnect()){
                            //没有连接
                            showToast("蓝牙未连接");
                            return;
                        }
                        WordBookListBean.DataBean newBean = new WordBookListBean.DataBean();
                        newBean.setName(mSelectBookBean.getName());
                        newBean.setPicUrl(mSelectBookBean.getPicUrl());
                        newBean.setWordNum(mSelectBookBean.getWordNum());
                        newBean.setLearnedWordNum(0);
                        newBean.setId(mSelectBookBean.getId());
                        newBean.setCardId(PrefsHelper.getCardId());
                        newBean.setIsLearned(mSelectBookBean.getIsLearned());
                        if (mType.equals("3")) {
                            Intent intent = new Intent();
                            intent.putExtra("bean", newBean);
                            intent.putExtra("startType", "1");
                            setResult(RESULT_OK, intent);
                            // Zero animations for the pending transition make the screen close
                            // without an animation.
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            Intent intent = new Intent(OfficialWordActivity.this, CustomPlanActivity.class);
                            intent.putExtra("bean", newBean);
                            intent.putExtra("type", "1");
                            intent.putExtra("planNo", mPlanNo);
                            intent.putExtra("startType", "1");
                            startActivityForResult(intent, 1);
                        }
                        // Runs after navigation in both modes; in mode "3" the activity is already
                        // finishing.
                        dialog.dismiss();
                    }
                });

                // Continue: a row from this same card resumes directly with startType "2", while a
                // row from another card first goes through bookfromcard1tocard2.
                helper.getView(R.id.ll_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkConnectNetwork(mContext)){
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        if (!MainActivity.getBleService().isConnect()){
                            //没有连接
                            showToast("蓝牙未连接");
                            return;
                        }
                        //继续上一次和原计划本
                        if (String.valueOf(item.getCardId()).equals(PrefsHelper.getCardId())) {
                            WordBookListBean.DataBean newBean = new WordBookListBean.DataBean();
                            newBean.setName(mSelectBookBean.getName());
                            newBean.setPicUrl(mSelectBookBean.getPicUrl());
                            newBean.setWordNum(mSelectBookBean.getWordNum());
                            newBean.setLearnedWordNum(item.getLearnedWordNum());
                            newBean.setId(mSelectBookBean.getId());
                            newBean.setCardId(String.valueOf(item.getCardId()));
                            newBean.setIsLearned(mSelectBookBean.getIsLearned());
                            if (mType.equals("3")) {
                                Intent intent = new Intent();
                                intent.putExtra("bean", newBean);
                                intent.putExtra("startType", "2");
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {

                                Intent intent = new Intent(OfficialWordActivity.this, CustomPlanActivity.class);
                                intent.putExtra("bean", newBean);
                                intent.putExtra("type", "1");
                                intent.putExtra("planNo", mPlanNo);
                                intent.putExtra("startType", "2");
                                startActivityForResult(intent, 1);
                            }
                        } else {//继续上一次转移计划本
                            // The transfer request is asynchronous, so navigation happens in its
                            // response, after the dialog below has already closed.
                            bookfromcard1tocard2(String.valueOf(item.getBookId()), String.valueOf(item.getCardId()));
                        }
                        dialog.dismiss();
                    }
                });

            }
        };
        //标题Adapter
        mTitleAdapter = new BaseQuickAdapter<OfficialTitleBean.DataBean.SecondTypeListBean, BaseViewHolder>(R.layout.item_official_title) {
            // Selected title: blue text and blue underline view; unselected title: grey text and
            // white underline.
            @Override
            protected void convert(final BaseViewHolder helper, OfficialTitleBean.DataBean.SecondTypeListBean item) {
                helper.setText(R.id.tv_name, item.getSecondTypeName());
                if (item.isSelect()) {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#3CC5EF"));
                    helper.getView(R.id.view).setBackgroundColor(Color.parseColor("#3CC5EF"));
                } else {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#666666"));
                    helper.getView(R.id.view).setBackgroundColor(Color.parseColor("#ffffff"));
                }

                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkConnectNetwork(mContext)){
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        // The tapped title becomes the only selected one, and its third-level list
                        // replaces mChildList in the same pass.
                        for (int i = 0; i < mTitleList.size(); i++) {
                            if (i == helper.getAdapterPosition()) {
                                mTitleList.get(i).setSelect(true);
                                if (mChildList.size() > 0) {
                                    mChildList.clear();
                                }
                                mChildList.addAll(mTitleList.get(i).getThirdTypeList());
                            } else {
                                mTitleList.get(i).setSelect(false);
                            }
                        }
                        //重置Title控件
                        notifyDataSetChanged();
                        mChildAdapter.notifyDataSetChanged();
                        //如果它下面的childList不为0，则刷新ChildList并获取书籍列表
                        if (mChildList.size() > 0) {
                            childRecycle.setVisibility(View.VISIBLE);
                            int selectId = -1;
                            for (OfficialTitleBean.DataBean.SecondTypeListBean.ThirdTypeListBean bean : mChildList) {
                                if (bean.isSelect()) {
                                    //获取书籍列表
                                    selectId = bean.getId();
                                    getList(String.valueOf(selectId));
                                }
                            }
                            // No child is flagged, for example on a first visit, so the first
                            // child is selected and requested.
                            if (selectId == -1) {
                                //表示点击后没有在childList里查询到选中为true的数据
                                mChildList.get(0).setSelect(true);
                                getList(String.valueOf(mChildList.get(0).getId()));
                            }
                        } else {
                            //为0，证明childList没有数据，需要从titleList中获取id
                            getList(String.valueOf(item.getSecondTypeId()));
                            childRecycle.setVisibility(View.GONE);
                            mList.clear();
                            mListAdapter.notifyDataSetChanged();

                        }
                    }
                });
            }
        };
        titleRecycle.setAdapter(mTitleAdapter);
        titleRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Like the other strips, this one is later refreshed by editing its list in place and
        // notifying, never by another setNewData.
        mTitleAdapter.setNewData(mTitleList);

        //标签页Adapter
        mChildAdapter = new BaseQuickAdapter<OfficialTitleBean.DataBean.SecondTypeListBean.ThirdTypeListBean, BaseViewHolder>(R.layout.item_official_child) {
            @Override
            protected void convert(final BaseViewHolder helper, OfficialTitleBean.DataBean.SecondTypeListBean.ThirdTypeListBean item) {
                // Selected child: white text on a blue oval; unselected child: grey text on a
                // white oval.
                helper.setText(R.id.tv_name, item.getName());
                if (item.isSelect()) {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#ffffff"));
                    helper.getView(R.id.tv_name).setBackgroundResource(R.drawable.bg_oval_blue);
                } else {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#999999"));
                    helper.getView(R.id.tv_name).setBackgroundResource(R.drawable.bg_oval_white);
                }

                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkConnectNetwork(mContext)){
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        // Only the children of the current title are cleared; children under other
                        // titles keep their flags.
                        for (int i = 0; i < mChildList.size(); i++) {
                            if (i == helper.getAdapterPosition()) {
                                mChildList.get(i).setSelect(true);
                            } else {
                                mChildList.get(i).setSelect(false);
                            }
                        }
                        //重置Child控件
                        notifyDataSetChanged();
                        //获取书籍列表
                        getList(String.valueOf(item.getId()));
                    }
                });
            }
        };
        childRecycle.setAdapter(mChildAdapter);
        childRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mChildAdapter.setNewData(mChildList);

        //列表页Adapter
        mListAdapter = new BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder>(R.layout.item_word) {
            @Override
            protected void convert(BaseViewHolder helper, WordBookListBean.DataBean item) {
                // Loads the cover as a bitmap with Glide, then fills the name, the introduction
                // and the word count.
                if (item != null) {
                    Glide.with(mContext).asBitmap().load(item.getPicUrl()).into((ImageView) helper.getView(R.id.iv_word));
                    helper.setText(R.id.tv_word_name, item.getName());
                    helper.setText(R.id.tv_word_synopsis, item.getIntroduction());
                    helper.setText(R.id.tv_word_num, "共" + item.getWordNum() + "词");
                    // isLearned drives the status tag. "0" hides it, and "1", "2" and "3" show
                    // their label except in browse mode "2", where it is hidden. Any other value
                    // leaves the tag as the recycled view last had it.
                    switch (item.getIsLearned()) {
                        case "0":
                            //开始学习
                            helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                            break;
                        case "1":
                            //已学习
                            if (!mType.equals("2")) {
                                helper.getView(R.id.tv_word_type).setVisibility(View.VISIBLE);
                                helper.setText(R.id.tv_word_type, "已学习");
                            } else {
                                helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                            }

                            break;
                        case "2":
                            //学习中
                            if (!mType.equals("2")) {
                                helper.getView(R.id.tv_word_type).setVisibility(View.VISIBLE);
                                helper.setText(R.id.tv_word_type, "当前在学");
                            } else {
                                helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                            }
                            break;
                        case "3":
                            //学习过
                            if (!mType.equals("2")) {
                                helper.getView(R.id.tv_word_type).setVisibility(View.VISIBLE);
                                helper.setText(R.id.tv_word_type, "学习过");
                            } else {
                                helper.getView(R.id.tv_word_type).setVisibility(View.GONE);
                            }
                            break;
                    }
                }

                // Each tap is gated on the network check before the mode decides what happens.
                // Modes other than "1", "2" and "3" do nothing.
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkConnectNetwork(mContext)){
                            showToast("网络连接失败，请稍后重试");
                            return;
                        }
                        // In plan modes, a book already marked "2" is refused, a Bluetooth
                        // connection is required, and then the book is stored and its progress
                        // fetched.
                        if (mType.equals("1") || mType.equals("3")) {
                            //制定或传单词本
                            if (item.getIsLearned().equals("2")) {
                                showToast("该词书已定制计划");
                                return;
                            }
                            if (!MainActivity.getBleService().isConnect()){
                                showToast("未连接到蓝牙");
                                return;
                            }
                            // Must be set before getBookStateList, because its response and the
                            // dialog rows copy from it.
                            mSelectBookBean = item;
                            getBookStateList(String.valueOf(item.getId()));
                        } else if (mType.equals("2")) {
                            //浏览单词本
                            Intent intent = new Intent(OfficialWordActivity.this, WordContentActivity.class);
                            intent.putExtra("wordBookId", String.valueOf(item.getId()));
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        listRecycle.setAdapter(mListAdapter);
        // Two columns; refreshed by editing mList in place and notifying.
        listRecycle.setLayoutManager(new GridLayoutManager(this, 2));
        mListAdapter.setNewData(mList);
    }


    //单词继续转移
    private void bookfromcard1tocard2(final String bookId, final String cardId) {
        // Posts bookId with cardId as card1 and the current card as card2, then on code "200"
        // sends the book on with startType "2" in the same way the other paths do.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostCardOneToCardTwo bean = new PostCardOneToCardTwo();
        bean.setType("1");
        bean.setBookId(bookId);
        bean.setCard1Id(cardId);
        bean.setCard2Id(PrefsHelper.getCardId());

        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String jsonBean = new Gson().toJson(bean);
        Log.i("OkHttp","bookfromcard1tocard2=====>"+jsonBean);
        RequestBody requestBody = RequestBody.create(mediaType, jsonBean);
        final Request request = new Request.Builder()
                .url("https://api.server.example/wordcard/api/book/bookfromcard1tocard2")
                .addHeader("token",MUtils.getToken())
                .post(requestBody)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; the progress dialog has already closed, so the tap ends without a
                // result on screen.
                Log.i("OkHttp","bookfromcard1tocard2=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp","bookfromcard1tocard2=====>请求成功："+json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            String code =jsonObject.getString("code");
                            if (code.equals("200")) {

                            }else {
                                Log.i("OkHttp","code======"+code);
                                return;
                            }

                            // The bean copies mSelectBookBean, so its learned count is the grid's
                            // value, not the dialog row's. Its card id is the cardId passed in,
                            // not the current card.
                            WordBookListBean.DataBean newBean = new WordBookListBean.DataBean();
                            newBean.setName(mSelectBookBean.getName());
                            newBean.setPicUrl(mSelectBookBean.getPicUrl());
                            newBean.setWordNum(mSelectBookBean.getWordNum());
                            newBean.setLearnedWordNum(mSelectBookBean.getLearnedWordNum());
                            newBean.setId(mSelectBookBean.getId());
                            newBean.setCardId(cardId);
                            newBean.setIsLearned(mSelectBookBean.getIsLearned());
                            // Mode "3" returns the bean and closes; other modes open
                            // CustomPlanActivity with request code 1.
                            if (mType.equals("3")) {
                                Intent intent = new Intent();
                                intent.putExtra("bean", newBean);
                                intent.putExtra("startType", "2");
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {

                                Intent intent = new Intent(OfficialWordActivity.this, CustomPlanActivity.class);
                                intent.putExtra("bean", newBean);
                                intent.putExtra("type", "1");
                                intent.putExtra("planNo", mPlanNo);
                                intent.putExtra("startType", "2");
                                startActivityForResult(intent, 1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器数据出错");
                            if (LoadingDialog.getInstance(mContext).isShowing()){
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    private void selectPlanProgressDialog() {
        // A new bottom, full-width dialog is built on each call, reusing the single
        // mBookStateListAdapter and mBookStateList.
        dialog = new RDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_plan_progress, null);
        mDialogRecycle = view.findViewById(R.id.recycle);
        mDialogRecycle.setAdapter(mBookStateListAdapter);
        mDialogRecycle.setLayoutManager(new LinearLayoutManager(this));
        // Binds the rows that getBookStateList filled just before this call.
        mBookStateListAdapter.setNewData(mBookStateList);

        dialog.setContentView(view);
        dialog.setFullScreenWidth();
        dialog.getLayoutParams().gravity = Gravity.BOTTOM;
        dialog.show();

        // Closes the spinner that getBookStateList opened, after the progress dialog is up.
        if (LoadingDialog.getInstance(mContext).isShowing()){
            LoadingDialog.getInstance(mContext).dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used here only for CustomPlanActivity. A returned "back" extra of "2"
        // closes this screen too; other values keep it open.
        if (requestCode == 1 && data != null) {
            if (data.getStringExtra("back").equals("2")) {
                finish();
            }
        }
    }
}
