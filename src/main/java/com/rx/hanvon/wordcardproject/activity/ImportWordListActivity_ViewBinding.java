/*
 * Binds ImportWordListActivity's return, add and save buttons, title and RecyclerView from the
 * layout, and sends clicks on the three buttons to the activity's single onClick, which tells them
 * apart by view id. Every lookup is required and fails if the view is missing from the layout. The
 * constructor keeps the three clickable views so that unbind can remove their listeners. unbind
 * nulls the target's view fields and may run only once.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class ImportWordListActivity_ViewBinding implements Unbinder {
    private ImportWordListActivity target;

    private View ivReturnView;
    private View tvAddView;
    private View tvSaveView;

    public ImportWordListActivity_ViewBinding(ImportWordListActivity target) {
        // With no root given, views are looked up in the window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ImportWordListActivity_ViewBinding(final ImportWordListActivity target, View source) {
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
        target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClick'");
        target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
        tvAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ImportWordListActivity target = this.target;
        // The target reference is cleared first, so a second call hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.tvTitle = null;
        target.recycle = null;
        target.tvAdd = null;
        target.tvSave = null;

        // Listeners are removed so these views no longer call back into the released activity.
        ivReturnView.setOnClickListener(null);
        ivReturnView = null;
        tvAddView.setOnClickListener(null);
        tvAddView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
    }
}
