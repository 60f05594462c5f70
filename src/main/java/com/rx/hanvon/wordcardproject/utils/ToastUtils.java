/*
 * Shows a short toast from any thread, posting to the main looper when called off it.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示，可在子线程调用
 */
public class ToastUtils {

    public static void showToast(Context context, final String msg) {
        // The application context keeps the toast from holding on to an Activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Toasts need the main thread's looper; msg and appContext are final so the Runnable
            // can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
