/*
 * Binds ImportWordActivity's return button, title, confirm button, import-type label and word
 * input from the layout, and sends clicks on the return and confirm buttons to the activity's
 * onClick. The constructor fills the target's fields and keeps the two clickable views so that
 * unbind can detach their listeners; unbind may run only once, and afterwards the target's view
 * fields are null.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class ImportWordActivity_ViewBinding implements Unbinder {
    private ImportWordActivity target;

    private View ivReturnView;
    private View tvSureView;

    public ImportWordActivity_ViewBinding(ImportWordActivity target) {
        // With no root given, views are looked up in the window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ImportWordActivity_ViewBinding(final ImportWordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
        target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
        ivReturnView = view;
        // The debouncing listener ignores further clicks until the first has been dispatched, so a
        // quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        tvSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvImportType = Utils.findRequiredViewAsType(source, R.id.tv_import_type, "field 'tvImportType'", TextView.class);
        target.etWord = Utils.findRequiredViewAsType(source, R.id.et_word, "field 'etWord'", EditText.class);
    }

    @Override
    public void unbind() {
        ImportWordActivity target = this.target;
        // Clearing target first means a second unbind fails here instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.tvTitle = null;
        target.tvSure = null;
        target.tvImportType = null;
        target.etWord = null;

        ivReturnView.setOnClickListener(null);
        ivReturnView = null;
        tvSureView.setOnClickListener(null);
        tvSureView = null;
    }
}
