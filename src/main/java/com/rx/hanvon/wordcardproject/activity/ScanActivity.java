/*
 * Opens the camera when the screen starts and again on each tap of the scan button, then looks for
 * a QR code in the photo it returns. decode reads the photo from PhotoUtils.imageUriFromCamera,
 * turns it into pixels and runs ZXing's QRCodeReader on it, returning null on any read or decode
 * failure. onActivityResult passes on only text that contains ';'. bind splits that text, posts
 * both parts to the server, and returns a result only when the server's code is "200". Every
 * failure shows a toast and leaves the screen open for another try.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.post.PostBindBleBean;
import com.rx.hanvon.wordcardproject.utils.AsciiUtils;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PhotoUtils;

import java.io.IOException;
import java.io.InputStream;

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
 * Reads the card's QR code ("<hex of the Bluetooth number>;<card MAC>") from a camera photo, binds the
 * card on the server like CardFragment.bind, and returns "address" (the MAC) and "result" (the
 * bindwordcard response) to CardFragment (request 1).
 */
public class ScanActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtils.openCameraImage(ScanActivity.this);
            }
        });
        // The camera opens straight away. If the user cancels it, this screen stays open with the
        // scan button for a retry.
        PhotoUtils.openCameraImage(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera returns a result other than RESULT_OK and is ignored.
        if (requestCode == 5001 && resultCode == RESULT_OK) {
            String code = decode();
            // The ';' check guarantees that both substrings in bind exist. Text without it, or no
            // QR code at all, gets the same toast.
            if (code == null || !code.contains(";")) {
                showToast("未识别到单词卡二维码");
                return;
            }
            bind(code);
        }
    }

    //读取照片中的二维码
    private String decode() {
        Bitmap bitmap;
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(PhotoUtils.imageUriFromCamera)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel. For example, a 4000×3000 photo needs 12,000,000 ints, which is
        // 48,000,000 bytes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the ARGB ints into brightness values, and HybridBinarizer turns
        // those into the black-and-white image the reader works on.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // QRCodeReader looks only for a QR code. Any other barcode type, or no code at all,
            // throws a ReaderException, and the method returns null.
            return new QRCodeReader().decode(binaryBitmap).getText();
        } catch (ReaderException e) {
            e.printStackTrace();
            return null;
        }
    }

    //绑定硬件
    private void bind(String data) {

        // Split at the first ';' only. For example, "3132;AA:BB" gives devId "AA:BB" and the hex
        // part "3132". A second ';' would stay inside devId.
        final String devId = data.substring(data.indexOf(";") + 1);
        String bleNoHex = data.substring(0, data.indexOf(";"));
        // The hex half goes through AsciiUtils.asciiToString before it is sent as the Bluetooth
        // number.
        String bleNo = AsciiUtils.asciiToString(bleNoHex);

        PostBindBleBean postBindBleBean = new PostBindBleBean();
        postBindBleBean.setBluetoothNo(bleNo);
        postBindBleBean.setWordCardDevId(devId);
        OkHttpClient client = new OkHttpClient();

        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(postBindBleBean);
        Log.i("OkHttp", "bindwordcard=====>" + json);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/bindwordcard")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "bindwordcard=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("绑定设备失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the background thread because string() blocks.
                final String json = response.body().string();
                Log.i("OkHttp", "bindwordcard=====>请求成功：" + json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            // Any code other than "200" keeps this screen open with no result set.
                            if (!code.equals("200")) {
                                Log.i("OkHttp", "code======" + code);
                                showToast("绑定设备失败");
                                return;
                            }
                            showToast("绑定设备成功");
                            Intent intent = new Intent();
                            // devId is final so the callback can use it. The caller receives the
                            // MAC from the QR text and the raw response text to parse itself.
                            intent.putExtra("address", devId);
                            intent.putExtra("result", json);
                            // setResult comes before finish so the caller sees RESULT_OK with
                            // these extras.
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("绑定设备失败");
                        }
                    }
                });
            }
        });
    }
}
