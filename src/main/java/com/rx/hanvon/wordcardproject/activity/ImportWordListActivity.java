/*
 * Shows words recognised or typed for a word book, lets the user delete rows or add more, and
 * posts the remaining words to the server on save. It starts from the words in the shared
 * ImportWordListBean instance and keeps them in three parallel lists. Adding goes through
 * ImportWordActivity, either directly or after a photo is cropped with UCrop, Base64-encoded and
 * sent for text recognition. Both ways return to onActivityResult with request code 2, which
 * merges the new words read from ImportWordListBean again. Network calls run on OkHttp threads and
 * switch to the UI thread before touching views, toasts or the loading dialog.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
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
import com.rx.hanvon.wordcardproject.bean.ImageWordListBean;
import com.rx.hanvon.wordcardproject.bean.ImportWordListBean;
import com.rx.hanvon.wordcardproject.bean.post.PostAddWordBean;
import com.rx.hanvon.wordcardproject.bean.post.PostImageWordBean;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PhotoUtils;
import com.rx.hanvon.wordcardproject.utils.YUtils;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.permissions.PermissionsUtils;
import com.rx.hanvon.wordcardproject.utils.permissions.onRequestPermissionsListener;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class ImportWordListActivity extends BaseActivity {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Draws the rows of mList; each row's delete button edits the lists and redraws.
     */
    private BaseQuickAdapter<ImportWordListBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * mList feeds the adapter, while mPostList and mListName are what gets saved and checked for
     * duplicates; a word is added to and removed from all three together (mPostList and mListName
     * at the same index).
     */
    private List<ImportWordListBean.DataBean> mList = new ArrayList<>();
    /**
     * Shared recognition result read at start; onActivityResult reads the same instance again
     * after ImportWordActivity returns.
     */
    private ImportWordListBean mBean;
    private List<String> mListName = new ArrayList<>();
    private List<PostAddWordBean.WordListBean> mPostList = new ArrayList<>();
    /**
     * Word book id from the launching Intent; sent as myBookId on save and passed on to
     * ImportWordActivity.
     */
    private String mWordBookId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_word_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With no shared bean the list simply starts empty; with an empty one a toast reports that
        // no word was recognised.
        mBean = ImportWordListBean.getInstance();
        mWordBookId = getIntent().getStringExtra("wordBookId");

        if (mBean != null) {
            if (mBean.getData().size() == 0) {
                showToast("未识别到单词");
            } else {
                mList.addAll(mBean.getData());

                // Each non-null word gets a save entry in mPostList and its text in mListName, in
                // the same order.
                for (ImportWordListBean.DataBean dataBean : mBean.getData()) {
                    if (dataBean != null) {
                        PostAddWordBean.WordListBean wordListBean = new PostAddWordBean.WordListBean();
                        wordListBean.setWord(dataBean.getWord());
                        mPostList.add(wordListBean);
                        mListName.add(dataBean.getWord());
                    }
                }
            }
        }

        mAdapter = new BaseQuickAdapter<ImportWordListBean.DataBean, BaseViewHolder>(R.layout.item_import_word_list) {
            @Override
            protected void convert(BaseViewHolder helper, ImportWordListBean.DataBean item) {
                // Pronunciations are shown behind a 英 (British) and 美 (American) label.
                helper.setText(R.id.tv_word_name, item.getWord());
                helper.setText(R.id.tv_english, "英" + item.getPronunciationUK());
                helper.setText(R.id.tv_american, "美" + item.getPronunciationAE());
                helper.setText(R.id.tv_word_definitions, item.getExplain());
                helper.getView(R.id.iv_word_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a row also takes the word out of mPostList and mListName, so
                        // it is not sent on save and can be added again.
                        int i = mListName.indexOf(mList.remove(helper.getAdapterPosition()).getWord());
                        // The index is looked up by word rather than by row position, because
                        // words added later go to the top of mList but to the end of mListName and
                        // mPostList. Example: mList [c, a, b] with mListName [a, b, c]; deleting
                        // row 0 removes c, and i is 2.
                        mListName.remove(i);
                        mPostList.remove(i);
                        // Redraws every row, so rows after the deleted one get their new
                        // positions.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recycle.setAdapter(mAdapter);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setNewData(mList);
    }

    @OnClick({R.id.iv_return, R.id.tv_add, R.id.tv_save})
    public void onClick(View view) {
        // Return asks before leaving; add and save first need a network connection and only show a
        // toast without one.
        switch (view.getId()) {
            case R.id.iv_return:
                //判断是否退出
                isSaveDialog();
                break;
            case R.id.tv_add:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }

                //添加单词
                addWordModeDialog();
                break;
            case R.id.tv_save:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }

                //保存添加单词
                saveWordList();
                break;
        }
    }

    /**
     * Cancel leaves without saving; confirm saves, and the activity then closes only if the server
     * accepts the save.
     */
    private void isSaveDialog() {
        final RDialog dialog = new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_is_save_word, null);

        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvSure = inflate.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //保存添加单词
                saveWordList();
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * having word add on
     */
    private void saveWordList() {
        // Posts the book id and the remaining words as JSON with the user's token; each branch of
        // the callbacks below dismisses this loading dialog if it is still showing.
        LoadingDialog.getInstance(mContext).show();

        OkHttpClient httpClient = new OkHttpClient();

        PostAddWordBean addWordBean = new PostAddWordBean();
        addWordBean.setMyBookId(mWordBookId);
        // mPostList holds the words still listed.
        addWordBean.setWordList(mPostList);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String content = gson.toJson(addWordBean);
        Log.i("OkHttp", "addwords=====>" + content);
        RequestBody requestBody = RequestBody.create(mediaType, content);

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/addwords")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        // enqueue returns at once; the callbacks run on an OkHttp worker thread, hence
        // runOnUiThread before any dialog or toast.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "addwords=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }

                        // The failure toast appears only when the device is offline; other request
                        // failures just close the dialog.
                        if (!checkConnectNetwork(mContext)) {
                            showToast("请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, because string() reads from the
                // network and can be called only once per response.
                final String json = response.body().string();
                Log.i("OkHttp", "addwords=====>请求成功：" + json);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");

                            if (code.equals("438")) {
                                showToast("已有单词不重复添加");
                            }

                            // 438, which the toast reports as words already present, ends like
                            // 200: the dialog closes and the activity finishes without a
                            // transition animation.
                            if (code.equals("200") || code.equals("438")) {
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);

                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }

                        } catch (JSONException e) {
                            // Reached when the body is not JSON or lacks code or msg.
                            e.printStackTrace();
                            showToast("服务器出错");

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
     * manual add word | photo on recognition
     */
    private void addWordModeDialog() {
        // Offers two ways to add: typing in ImportWordActivity as type 1, or taking a photo for
        // recognition.
        final RDialog dialog = new RDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_word_mode, null);

        ImageView ivEditCreate = inflate.findViewById(R.id.iv_edit_create);
        ImageView ivPhotoCreate = inflate.findViewById(R.id.iv_photo_create);

        ivEditCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImportWordListActivity.this, ImportWordActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("back", true);
                intent.putExtra("wordBookId", mWordBookId);
                // Request code 2 routes the result to the merge branch of onActivityResult.
                startActivityForResult(intent, 2);

                dialog.dismiss();
            }
        });

        ivPhotoCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens, and the dialog closes, from onRequestLater; onRequestBefore
                // only shows a toast asking for the permission.
                PermissionsUtils.requestCamera(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取相机权限");
                    }

                    @Override
                    public void onRequestLater() {
                        PhotoUtils.openCameraImage(ImportWordListActivity.this);
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5001 reads the photo from PhotoUtils.imageUriFromCamera and 5002 takes the image
        // Uri from the returned Intent; both are handed to UCrop, whose result arrives as
        // REQUEST_CROP.
        if (requestCode == 5001) {
            if (resultCode == RESULT_OK) {
                YUtils.getInstance().initUCrop(ImportWordListActivity.this, PhotoUtils.imageUriFromCamera);
            }
        } else if (requestCode == 5002) {
            if (resultCode == RESULT_OK) {
                YUtils.getInstance().initUCrop(ImportWordListActivity.this, data.getData());
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);
                // Nothing happens if UCrop returns no output Uri.
                if (resultUri == null) {
                    return;
                }
                Bitmap bitmap;
                // try-with-resources closes the stream; if decoding fails the bitmap is null and
                // no recognition request is sent.
                try (InputStream in = ImportWordListActivity.this.getContentResolver().openInputStream(resultUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        final String IMAGE_BASE_64 = bitmapToBase64(bitmap);
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Recognition starts 500 ms later on the main thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWordList(IMAGE_BASE_64);
                            }
                        }, 500);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            // The merge runs only when ImportWordActivity returned an Intent; the new words are
            // read from the shared ImportWordListBean, not from the Intent.
            if (data != null) {
                ImportWordListBean importWordListBean = ImportWordListBean.getInstance();
                if (importWordListBean != null) {
                    // Drops words already listed. Example: shared data [a, x] and mListName [a];
                    // at i = 0, a is removed and i steps back to -1, the loop increment makes it
                    // 0, and x is checked and kept.
                    for (int i = 0; i < importWordListBean.getData().size(); i++) {
                        if (mListName.contains(importWordListBean.getData().get(i).getWord())) {
                            importWordListBean.getData().remove(i);
                            // step back so the item shifted into this index is checked too
                            i--;
                        }
                    }

                    // If every word was a duplicate, or none came back, nothing is added.
                    if (importWordListBean.getData().size() == 0) {
                        showToast("未识别到单词或单词已导入");
                        return;
                    }

                    // New words go to the top of the visible list but to the end of mPostList and
                    // mListName.
                    mList.addAll(0, importWordListBean.getData());

                    for (ImportWordListBean.DataBean dataBean : importWordListBean.getData()) {
                        if (dataBean != null) {
                            PostAddWordBean.WordListBean wordListBean = new PostAddWordBean.WordListBean();
                            wordListBean.setWord(dataBean.getWord());
                            mPostList.add(wordListBean);
                            mListName.add(dataBean.getWord());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * recognition word list
     */
    private void getWordList(final String IMAGE_BASE_64) {
        // Sends the Base64 JPEG for text recognition; the loading dialog closes as soon as either
        // callback reaches the UI thread.
        LoadingDialog.getInstance(mContext).show();

        OkHttpClient httpClient = new OkHttpClient();

        PostImageWordBean imageWordBean = new PostImageWordBean();
        imageWordBean.setImage(IMAGE_BASE_64);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String content = gson.toJson(imageWordBean);
        Log.i("OkHttp", "generaltextrecg=====>" + content);
        RequestBody requestBody = RequestBody.create(mediaType, content);

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/book/generaltextrecg")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "generaltextrecg=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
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
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            // On success the whole response is parsed into ImageWordListBean and
                            // handed to ImportWordActivity as type 2, whose result comes back
                            // under request code 2; other codes and unreadable JSON are only
                            // logged.
                            if (code.equals("200")) {
                                Gson gson = new Gson();
                                ImageWordListBean imageWordListBean = gson.fromJson(json, ImageWordListBean.class);

                                Intent intent = new Intent(ImportWordListActivity.this, ImportWordActivity.class);
                                intent.putExtra("bean", imageWordListBean);
                                intent.putExtra("type", "2");
                                intent.putExtra("back", true);
                                intent.putExtra("wordBookId", mWordBookId);
                                startActivityForResult(intent, 2);
                            } else {
                                Log.i("OkHttp", "code======" + code);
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
     * Encodes the bitmap as single-line Base64 JPEG, lowering the quality until the output is at
     * most 500 KB, where KB is counted by integer division by 1024.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;

        /**
         * compress(Bitmap.CompressFormat format, int quality, OutputStream stream)
         * 100：100%。相当于原始图片，体积和质量都不损失
         */
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //超过500kb需手动进行压缩处理
        while (baos.toByteArray().length / 1024 > 500) {
            // Each pass recompresses at the current quality, then lowers it by 10. Example: 900 KB
            // at the first compress; pass one recompresses at 100, pass two at 90, and so on,
            // until the size in whole KB is 500 or less. 512,999 bytes count as 500 KB and end the
            // loop.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            //每次都减少10
            quality -= 10;
        }

        /**
         * 将字节数组转为base64字符串，编码：Base64.NO_WRAP：将base64编码成一行
         */
        if (baos.toByteArray() == null) {
            return null;
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
    
}
