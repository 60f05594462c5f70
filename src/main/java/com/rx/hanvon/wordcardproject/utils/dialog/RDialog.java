/*
 * Dialog base with no title, plus helpers that stretch the window to full screen width and expose
 * its live layout attributes; the bottom-anchored dialogs build on it.
 */
package com.rx.hanvon.wordcardproject.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题的对话框，内容由调用者 setContentView
 */
public class RDialog extends Dialog {

    public RDialog(Context context) {
        super(context);
        // Must run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 宽度铺满屏幕（去掉窗口四周的留白）
     */
    public void setFullScreenWidth() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The default window background adds side insets; replacing it and zeroing the padding
        // lets MATCH_PARENT fill the width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @return 窗口的参数本身：在 show() 之前改（如 gravity）即生效
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return getWindow().getAttributes();
    }
}
