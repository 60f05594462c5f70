/*
 * Shares one loading dialog per screen: getInstance reuses the cached dialog while the same
 * Context asks and builds a new one for any other Context; setInstance(null) forces a rebuild on
 * the next call.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.rx.hanvon.wordcardproject.R;

/**
 * 加载中的对话框。全局一个，getInstance 换了页面（Context）就为那个页面新建一个
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog mInstance;

    private final Context mOwner;

    private LoadingDialog(Context context) {
        super(context);
        mOwner = context;
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog getInstance(Context context) {
        // Compared by reference, so each Activity instance gets its own dialog.
        if (mInstance == null || mInstance.mOwner != context) {
            mInstance = new LoadingDialog(context);
        }
        return mInstance;
    }

    /**
     * setInstance(null) 丢掉当前的对话框，下次 getInstance 新建
     */
    public static void setInstance(LoadingDialog instance) {
        mInstance = instance;
    }
}
