/*
 * Connects OralTrackingActivity's title bar, list and management bar views to its fields and sends
 * clicks on five of them to onViewClicked. The other six views are only looked up and cast. Each
 * clickable view is also kept in this object, so unbind can remove its listener after the
 * activity's fields are set to null. A binding can be unbound only once.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class OralTrackingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses null as its "already cleared" marker.
   */
  private OralTrackingActivity target;

  /**
   * Kept only for removing listeners in unbind. The display-only views such as tvSelectNum and
   * rlManagement need no field here.
   */
  private View ivReturnView;
  private View tvManagementView;
  private View tvCancelView;
  private View llSelectView;
  private View tvDelView;

  public OralTrackingActivity_ViewBinding(OralTrackingActivity target) {
    // Searches from the window's decor view, so the content view must be set before this is built.
    this(target, target.getWindow().getDecorView());
  }

  public OralTrackingActivity_ViewBinding(final OralTrackingActivity target, View source) {
    this.target = target;

    View view;
    // Throws at once if iv_return is missing. The string names the field and handler in the error.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // Repeated quick clicks are suppressed before doClick runs, so onViewClicked fires once per
    // deliberate tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views call the same handler, which has to branch on the clicked view
        // p0.
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_management, "field 'tvManagement' and method 'onViewClicked'");
    target.tvManagement = Utils.castView(view, R.id.tv_management, "field 'tvManagement'", TextView.class);
    tvManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llSelect is bound as a LinearLayout and is clickable. ivSelect and tvSelectNum are looked up
    // only for display.
    view = Utils.findRequiredView(source, R.id.ll_select, "field 'llSelect' and method 'onViewClicked'");
    target.llSelect = Utils.castView(view, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
    llSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.rlManagement = Utils.findRequiredViewAsType(source, R.id.rl_management, "field 'rlManagement'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tvDel' and method 'onViewClicked'");
    target.tvDel = Utils.castView(view, R.id.tv_del, "field 'tvDel'", TextView.class);
    tvDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lookups run in order. If any id is missing, the exception leaves the fields assigned before
    // it set, and no listener is attached to the views after it.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OralTrackingActivity target = this.target;
    // Calling unbind twice fails here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields read null. Code running after unbind must not use
    // them.
    target.ivReturn = null;
    target.tvTitle = null;
    target.tvManagement = null;
    target.recycle = null;
    target.ivSelect = null;
    target.tvCancel = null;
    target.llSelect = null;
    target.tvSelectNum = null;
    target.rlManagement = null;
    target.tvDel = null;
    target.rlTitle = null;

    // Removing each listener drops the view's reference back to the activity.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    tvManagementView.setOnClickListener(null);
    tvManagementView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    llSelectView.setOnClickListener(null);
    llSelectView = null;
    tvDelView.setOnClickListener(null);
    tvDelView = null;
  }
}
