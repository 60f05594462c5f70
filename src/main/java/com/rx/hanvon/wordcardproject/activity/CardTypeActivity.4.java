package com.rx.hanvon.wordcardproject.activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.constraint.ResultBody;
import com.google.gson.Gson;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.BleHistoryBean;
import com.rx.hanvon.wordcardproject.bean.GetChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.bean.VersionBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeMyBookInfoBean;
import com.rx.hanvon.wordcardproject.bean.post.PostSyntoCardBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUploadRecordAndScoreBean;
import com.rx.hanvon.wordcardproject.bean.post.PostVersionBean;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.FileHandlerClass;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.event.EventMessage;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity receives SingEngine evaluation callbacks: onResult uploads the score, onEnd
 * handles engine errors, and onFrontVadTimeOut cancels the engine. A successful upload then moves
 * the BLE device on to the next recording.
 */
public class CardTypeActivity extends BaseActivity implements ResultListener {

    private BleHistoryBean.DataBean mBean = null;
    private GetChangeMyBookInfoBean mMyBookInfoBean;
    //语音评测
    private SingEngine mSingEngine = null;
    /**
     * The BLE device sends this count; any value above zero means another recording command should
     * be sent after each upload.
     */
    private int mSoundAllNum=0; //ble机器传过来的当前页面下所有的录音数量
    private String mSoundType=""; //BLE传过来的录音类型
    private String mPath= FileHandlerClass.fileDirPath; //录音存放的路径
    /**
     * The upload uses this name minus its four-character extension as the word.
     */
    private String mWordName = "afternoon.wav"; //录音的文件名称



    @Override
    public void onResult(JSONObject resultJson) {
        Log.e("LuYin", "onResult: " + resultJson.toString());
        // The upload happens only when the engine result has a "result" object with an integer
        // "overall". If that key is missing, the error is logged and nothing is uploaded.
        if (resultJson.has("result")) {
            JSONObject resultObject = resultJson.optJSONObject("result");
            if (null != resultObject) {
                try {
                    int overall = resultObject.getInt("overall");
                    Log.e("LuYin", "overall: " + overall);

                    uploadRecordAndScore(String.valueOf(overall));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Timer timer;

    //上传录音和评分
    private void uploadRecordAndScore(String score) {
        // A new OkHttpClient is built for every call, so connection pools are not shared between
        // requests.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The file uploaded is always "sound.wav" under mPath, whatever mWordName says; mWordName
        // only supplies the word sent with it.
        File mFile = new File(mPath + "sound.wav");
        byte[] b = FileHandlerClass.readFile(mFile);
        // The whole recording is sent as a hex string in the JSON body, which makes the payload
        // twice the size of the file.
        String s = MyByteUtils.bytesToHex(b);

            PostUploadRecordAndScoreBean uploadRecordAndScoreBean = new PostUploadRecordAndScoreBean();
            uploadRecordAndScoreBean.setCardId(mBean.getCardId());
            // mBookId is parsed as hexadecimal, so a stored "1A" is sent as "26"; a null or
            // non-hex value throws NumberFormatException here, before any request is made.
            uploadRecordAndScoreBean.setBookId(String.valueOf(Integer.parseInt(mBookId,16)));
            uploadRecordAndScoreBean.setType(mSoundType);  //录音评测的类型
            // Cutting the last four characters assumes a ".wav"-style extension, so
            // "afternoon.wav" becomes "afternoon"; a name shorter than four characters throws
            // StringIndexOutOfBoundsException.
            uploadRecordAndScoreBean.setWord(mWordName.substring(0,mWordName.length()-4));
            uploadRecordAndScoreBean.setScore(score);
            uploadRecordAndScoreBean.setRecordFile(s);


            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            String toJson = new Gson().toJson(uploadRecordAndScoreBean);
            Log.i("OkHttp", "uploadrecordandscore=====>" + mWordName.substring(0,mWordName.length()-4));
            Log.i("OkHttp", "uploadrecordandscore=====>" + toJson);
            RequestBody requestBody = RequestBody.create(mediaType, toJson);

            String url = "https://api.wordcard.example/wordcard/api/book/uploadrecordandscore";

            // Every request carries the token from MUtils.getToken() in a "token" header rather
            // than in Authorization.
            Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("OkHttp", "uploadrecordandscore=====>请求失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timer != null){
                                timer.cancel();
                            }
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                            // The network toast is shown only when connectivity is actually
                            // missing. Other failures just close the dialog without a message.
                            if (!checkConnectNetwork(mContext)) {
                                showToast("请检查网络");
                            }

                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // response.body().string() reads and closes the body. The response code is
                    // never looked at, so an HTTP error page reaches the JSON parse and goes to
                    // the catch block.
                    final String json = response.body().string();
                    Log.i("OkHttp", "uploadrecordandscore=====>请求成功：" + json);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                // The server's status is the "code" field in the JSON body,
                                // compared as the string "200", not the HTTP status.
                                if (!code.equals("200")) {
                                    Log.i("OkHttp", "code======" + code);
                                    if (timer != null){
                                        timer.cancel();
                                    }
                                    if (LoadingDialog.getInstance(mContext).isShowing()) {
                                        LoadingDialog.getInstance(mContext).dismiss();
                                    }
                                    return;
                                }

                                if (timer != null){
                                    timer.cancel();
                                }
                                Log.i("蓝牙","mSoundAllNum====="+mSoundAllNum);
                                // The device is told to go on only while it has reported
                                // recordings left on the current page. When the count is zero,
                                // setGetBleStudyPlanInitial("2") runs instead.
                                if (mSoundAllNum > 0){//还有录音时 通过蓝牙通知设备继续
                                    // The frame is "a55a0008" + "0401", then one byte chosen by
                                    // recording type ("00" when mSoundType is "1", otherwise
                                    // "01"), then mBookId in hex as it is stored.
                                    // CheckUtil.XORCheck returns the string that is converted to
                                    // bytes and sent.
                                    String checksum = CheckUtil.XORCheck("a55a0008" +"0401" + (mSoundType.equals("1") ? "00":"01") + mBookId);
                                    byte[] data = MyByteUtils.hexToByteArray(checksum);
                                    boolean b = MainActivity.getBleService().sendData(data);
                                    if (b){
                                        Log.i("蓝牙","蓝牙数据发送成功===="+checksum);
                                    }else {
                                        Log.i("蓝牙","蓝牙数据发送失败====="+checksum);
                                    }
                                }else {
                                    setGetBleStudyPlanInitial("2");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                            }
                        }
                    });
                }
            });
    }

    @Override
    public void onEnd(ResultBody resultBody) {
        // The timer is cancelled first so it cannot fire while the end result is being handled.
        if (timer != null){
            timer.cancel();
        }

        int code = resultBody.getCode();
        Log.e("LuYin", "onEnd:[" + code + "]" + "  message: " + resultBody.getMessage());
        Gson gson = new Gson();
        Log.e("LuYin", "onEnd:[" + code + "]" + "  resultBody: " + gson.toJson(resultBody));
        Log.e("LuYin", "onEnd:[" + code + "]" + "  resultBody: " + resultBody.toString());
        if(0!=code) {
            // A nonzero end code still triggers an upload, with the score "a" in place of a
            // number, so the server and the device flow carry on after an engine error.
            uploadRecordAndScore("a");
        }
    }

    @Override
    public void onFrontVadTimeOut() {
        // cancel is run on the UI thread because the timeout callback may come from the engine's
        // own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSingEngine != null) {
                    mSingEngine.cancel();
                }
            }
        });
    }

    //获取固件版本
    private void getVersionInfo() {
        OkHttpClient mOkHttpClient = new OkHttpClient();

        PostVersionBean postVersionBean = new PostVersionBean();
        postVersionBean.setProductId("wordcard_firmware");

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String toJson = new Gson().toJson(postVersionBean);
        Log.i("OkHttp", "getversioninfo=====>" + toJson);
        RequestBody requestBody = RequestBody.create(mediaType, toJson);

        String url = "https://api.wordcard.example/wordcard/api/card/getversioninfo";

        Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getversioninfo=====>请求失败");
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
                final String json = response.body().string();
                Log.i("OkHttp", "getversioninfo=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }

                            VersionBean versionBean = new Gson().fromJson(json,VersionBean.class);
                            if (versionBean!= null){
                                // versionBean.getData() is not null-checked, so a 200 reply with
                                // no data throws NullPointerException on the UI thread, outside
                                // the JSONException catch.
                                EventBus.getDefault().post(EventMessage.getInstance(versionBean.getData().getVersion()));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                });
            }
        });

    }



    private String mBookId;

    //用户选择的自定义目录与智能单词卡同步生词
    private void myBookSyntoCard(String myBookId) {

        // This sends the card id together with the custom book the user picked; a success reply is
        // not acted on further.
        PostSyntoCardBean postSyntoCardBean = new PostSyntoCardBean();
        postSyntoCardBean.setCardId(mBean.getCardId());
        postSyntoCardBean.setMyBookId(myBookId);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String toJson = new Gson().toJson(postSyntoCardBean);
        Log.i("OkHttp", "mybooksyntocard=====>" + toJson);
        RequestBody requestBody = RequestBody.create(mediaType, toJson);

        String url = "https://api.wordcard.example/wordcard/api/book/mybooksyntocard";

        Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "mybooksyntocard=====>请求失败");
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
                final String json = response.body().string();
                Log.i("OkHttp", "mybooksyntocard=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast(msg);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }
                    }
                });
            }
        });
    }






    //获取变化的自定义生词本
    private void getChangeMyBookInfo() {

        // The dialog is shown only while the activity is not finishing, because showing a window
        // for a finishing activity can throw.
        if (!isFinishing()) {
            LoadingDialog.getInstance(this).show();
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();

        PostChangeMyBookInfoBean postChangeMyBookInfoBean = new PostChangeMyBookInfoBean();
        postChangeMyBookInfoBean.setCardId(mBean.getCardId());

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String toJson = new Gson().toJson(postChangeMyBookInfoBean);
        Log.i("OkHttp", "getchangedmybookinfo=====>" + toJson);
        RequestBody requestBody = RequestBody.create(mediaType, toJson);

        String url = "https://api.wordcard.example/wordcard/api/book/getchangedmybookinfo";

        Request request = new Request.Builder().url(url).addHeader("token", MUtils.getToken()).post(requestBody).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getchangedmybookinfo=====>请求失败");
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
                final String json = response.body().string();
                Log.i("OkHttp", "getchangedmybookinfo=====>请求成功：" + json);
                // Unlike the other requests, this parsing runs on the OkHttp thread. Only the Gson
                // parse and getStudyPlan go back to the UI thread, so nothing before runOnUiThread
                // may touch views.
                try {

                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Code "500102" is handled before the general non-200 check. It posts an empty
                    // EventMessage, and on that path the loading dialog is left for the subscriber
                    // to close.
                    if (code.equals("500102")) { //通过EventBus发送空消息
                        EventBus.getDefault().post(EventMessage.getInstance(""));
                        return;
                    }
                    // On any other non-200 code, and on a JSONException, the loading dialog shown
                    // at the start is not dismissed here.
                    if (!code.equals("200")) {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMyBookInfoBean = new Gson().fromJson(json, GetChangeMyBookInfoBean.class);

                                            getStudyPlan("1");
                                        }
                                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });



    }


    /**
     * This shows the sync-failure dialog with its button row hidden, so it offers no action of its
     * own.
     */
    private void failDialog() {
        RDialog dialog = new RDialog(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_text_content,null);
        LinearLayout dialogLinearLayout = (LinearLayout) mView.findViewById(R.id.ll);
        TextView title_tv = (TextView) mView.findViewById(R.id.iv_title);
        TextView content_tv = (TextView) mView.findViewById(R.id.tv_content);
        dialogLinearLayout.setVisibility(View.GONE);
        title_tv.setText("数据同步失败");
        content_tv.setText("请确认手机和设备的连接正常然后重新尝试。");
        dialog.setContentView(mView);
        dialog.show();
    }



}
