/*
 * Loads the user's word books from the server and lets a tap on one row carry that book's id into
 * the next screen. initView builds an adapter over mList and starts the fetch. The row tap stores
 * the id before it either opens ImportWordActivity or opens the camera. onActivityResult resumes
 * the photo path after the camera and crop screens return: the cropped image is decoded,
 * Base64-encoded and posted for recognition. Both requests show the shared LoadingDialog and
 * dismiss it on the UI thread in their failure and response callbacks.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.ImageWordListBean;
import com.rx.hanvon.wordcardproject.bean.WordBookListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostImageWordBean;
import com.rx.hanvon.wordcardproject.bean.post.PostWordBookListBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PhotoUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.YUtils;
import com.yalantis.ucrop.UCrop;

import java.io.FileNotFoundException;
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

/**
 * Picks one of my books to add words to (extra "type": "1" typing, "2" photo). Typing opens
 * ImportWordActivity at once; a photo goes camera (5001) → crop (UCrop.REQUEST_CROP) →
 * book/generaltextrecg → ImportWordActivity with the recognised words.
 */
public class MyWordBookSelectActivity extends BaseActivity {

    /**
     * Given to the adapter once through setNewData. After that, initData refills this same list in
     * place and calls notifyDataSetChanged rather than passing new data.
     */
    private List<WordBookListBean.DataBean> mList = new ArrayList<>();
    private BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder> mAdapter;
    private View mTvEmpty;
    /**
     * Set from the caller's "type" extra. Only the exact value "2" takes the photo path; any other
     * string takes the typing path.
     */
    private String mType = "";
    /**
     * Set on every row tap before either path starts. So the crop result and the recognition
     * callback always use the book tapped most recently. It stays "" until the first tap.
     */
    private String mWordBookId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_word_book_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mType = getIntent().getStringExtra("type");
        mTvEmpty = findViewById(R.id.tv_empty);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new BaseQuickAdapter<WordBookListBean.DataBean, BaseViewHolder>(R.layout.item_my_word_book_select) {
            @Override
            protected void convert(BaseViewHolder helper, final WordBookListBean.DataBean item) {
                helper.setText(R.id.tv_word_name, item.getName());
                // The row label shows the book's word count, for example 35 becomes "共35词".
                helper.setText(R.id.tv_word_num, "共" + item.getWordNum() + "词");
                // The listener is attached again on every bind, so a recycled row acts on the item
                // it currently shows, not on the item it showed before.
                helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWordBookId = String.valueOf(item.getId());
                        // On the photo path nothing is launched with the book id yet. The id waits
                        // in mWordBookId through the camera and crop screens, and getWordList
                        // opens the next screen.
                        if (mType.equals("2")) {
                            PhotoUtils.openCameraImage(MyWordBookSelectActivity.this);
                        } else {
                            Intent intent = new Intent(MyWordBookSelectActivity.this, ImportWordActivity.class);
                            // This path sends no "bean" extra, which is the difference
                            // ImportWordActivity gets from the photo path. The "back" value is
                            // false on both paths.
                            intent.putExtra("type", "1");
                            intent.putExtra("wordBookId", mWordBookId);
                            intent.putExtra("back", false);
                            startActivity(intent);
                            // Finishing here means leaving ImportWordActivity does not come back
                            // to this picker.
                            finish();
                        }
                    }
                });
            }
        };
        RecyclerView recycle = findViewById(R.id.recycle);
        recycle.setAdapter(mAdapter);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; rows appear only after initData's response arrives.
        mAdapter.setNewData(mList);

        // With no connection, no request is made and there is no retry, so the list stays empty
        // until the screen is opened again.
        if (checkConnectNetwork(mContext)) {
            initData();
        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    private void initData() {
        LoadingDialog.getInstance(mContext).show();
        // Each call builds a new OkHttpClient. The request body is PostWordBookListBean serialised
        // to JSON by Gson.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostWordBookListBean params = new PostWordBookListBean();
        params.setBookTypeId("");
        params.setCardId(PrefsHelper.getCardId());
        params.setType("2");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(params);
        Log.i("OkHttp", "getbooklist=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/getbooklist")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        // enqueue runs the callbacks on an OkHttp background thread. That is why every dialog,
        // toast and list change below goes through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getbooklist=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(mContext).dismiss();
                        showToast("词书列表获取失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() blocks while it reads the body, so it runs here on the background
                // thread. Only the finished string is passed to the UI runnable.
                final String responseStr = response.body().string();
                Log.i("OkHttp", "getbooklist=====>请求成功：" + responseStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(mContext).dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String code = jsonObject.getString("code");
                            // The code is compared as text. JSONObject.getString converts a
                            // numeric 200 to "200", so a numeric code also matches.
                            if (code.equals("200")) {
                                WordBookListBean bookListBean = new Gson().fromJson(responseStr, WordBookListBean.class);
                                mList.clear();
                                mList.addAll(bookListBean.getData());
                                // The empty-state view is shown only when the server returns zero
                                // books; otherwise it is hidden.
                                mTvEmpty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                showToast("词书列表获取失败");
                            }
                        } catch (JSONException e) {
                            // JSONException covers both text that cannot be parsed and a response
                            // with no "code" key.
                            e.printStackTrace();
                            showToast("服务器数据出错");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The full photo is read from PhotoUtils.imageUriFromCamera, not from data. A cancelled
        // camera returns a result other than RESULT_OK, so neither branch runs.
        if (requestCode == 5001 && resultCode == RESULT_OK) {
            //裁剪拍照得到的图片
            YUtils.getInstance().initUCrop(this, PhotoUtils.imageUriFromCamera);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            // If there is no crop output there is nothing to recognise, and the user stays on the
            // list.
            if (resultUri == null) {
                return;
            }
            try {
                // decodeStream returns null for data it cannot decode. The null check below turns
                // that into a silent no-op.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                if (bitmap != null) {
                    // The Base64 text from ImportWordListActivity's helper becomes the image field
                    // of the recognition request.
                    getWordList(ImportWordListActivity.bitmapToBase64(bitmap));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片识别
     */
    private void getWordList(String base64) {
        // The dialog stays up for the whole upload, and the upload carries the entire cropped
        // image inline as Base64.
        LoadingDialog.getInstance(mContext).show();
        OkHttpClient client = new OkHttpClient();
        PostImageWordBean bean = new PostImageWordBean();
        bean.setImage(base64);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(bean);
        Log.i("OkHttp", "generaltextrecg=====>" + json);
        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/generaltextrecg")
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "generaltextrecg=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(mContext).dismiss();
                        showToast("图片识别失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                Log.i("OkHttp", "generaltextrecg=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(mContext).dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            // Any code other than "200" shows a toast and stops here. This screen
                            // stays open, so the user can pick a book or take a photo again.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast("图片识别失败");
                                return;
                            }
                            // The whole response, not only its data, is parsed into
                            // ImageWordListBean. It is then put into the Intent as an extra, so
                            // the bean has to be a type Intent can carry.
                            ImageWordListBean imageWordListBean = new Gson().fromJson(json, ImageWordListBean.class);
                            Intent intent = new Intent(MyWordBookSelectActivity.this, ImportWordActivity.class);
                            intent.putExtra("bean", imageWordListBean);
                            // The "2" type together with the "bean" extra marks the photo path.
                            // The same wordBookId and back extras follow as on the typing path.
                            intent.putExtra("type", "2");
                            intent.putExtra("wordBookId", mWordBookId);
                            intent.putExtra("back", false);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("服务器数据出错");
                        }
                    }
                });
            }
        });
    }
}
