/*
 * Binds the four view fields of HaveStudyFragment to views found by id in the given layout, and
 * clears them on unbind. The constructor sets each field once, and unbind nulls each field along
 * with this object's target reference.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class HaveStudyFragment_ViewBinding implements Unbinder {
  private HaveStudyFragment target;

  @UiThread
  public HaveStudyFragment_ViewBinding(HaveStudyFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and names the
    // field in the message.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    target.tvAddWord = Utils.findRequiredViewAsType(source, R.id.tv_add_word, "field 'tvAddWord'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HaveStudyFragment target = this.target;
    // Because the target reference is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.recycle = null;
    target.tvAddWord = null;
    target.tvNum = null;
  }
}
