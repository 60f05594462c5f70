/*
 * Connects NoStudyFragment's progress bar, count text and list to views in its inflated layout,
 * and later releases them. The constructor needs a source view that already holds the layout.
 * unbind may run only once, because a second call throws.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class NoStudyFragment_ViewBinding implements Unbinder {
  private NoStudyFragment target;

  public NoStudyFragment_ViewBinding(NoStudyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails at bind time rather than on first use.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NoStudyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind hits the null check above.
    this.target = null;

    target.progress = null;
    target.tvNum = null;
    target.recycle = null;
  }
}
