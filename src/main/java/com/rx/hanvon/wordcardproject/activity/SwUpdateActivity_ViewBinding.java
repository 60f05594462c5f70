/*
 * Connects SwUpdateActivity's five view fields to its layout and sends clicks on the return and
 * update icons to the activity's onViewClicked, passing the clicked view. A missing id or a wrong
 * view type throws at bind time, naming the field. unbind nulls the five fields, detaches the two
 * listeners and throws if it is called again.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class SwUpdateActivity_ViewBinding implements Unbinder {
  private SwUpdateActivity target;

  /**
   * Kept so unbind can detach the listeners after it has already nulled the activity's ivReturn
   * and ivSwUpdate fields.
   */
  private View ivReturnView;
  private View ivSwUpdateView;

  public SwUpdateActivity_ViewBinding(SwUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwUpdateActivity_ViewBinding(final SwUpdateActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The two version text views are bound with no click handler, so no separate reference is kept
    // for them.
    target.tvNowVersion = Utils.findRequiredViewAsType(source, R.id.tv_now_version, "field 'tvNowVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sw_update, "field 'ivSwUpdate' and method 'onViewClicked'");
    target.ivSwUpdate = Utils.castView(view, R.id.iv_sw_update, "field 'ivSwUpdate'", ImageView.class);
    ivSwUpdateView = view;
    // This listener is debounced together with the return icon's, so a quick second tap on either
    // view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'tvNewVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SwUpdateActivity target = this.target;
    // A null target means unbind already ran, so this call fails instead of touching views that
    // have been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.tvNowVersion = null;
    target.ivSwUpdate = null;
    target.tvNewVersion = null;

    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivSwUpdateView.setOnClickListener(null);
    ivSwUpdateView = null;
  }
}
