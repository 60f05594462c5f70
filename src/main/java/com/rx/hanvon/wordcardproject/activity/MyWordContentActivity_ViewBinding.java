/*
 * Finds a MyWordContentActivity's views by id, stores them in its fields, and sends clicks on
 * seven of them to target.onClick through debouncing listeners. The constructor does all lookups
 * and listener setup. unbind reverses it by nulling the activity's fields and detaching the
 * listeners. unbind may run only once per instance, since a second call throws
 * IllegalStateException. The one-argument constructor searches the window's decor view, so the
 * activity's content view must already be set when it runs.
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

public class MyWordContentActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private MyWordContentActivity target;

  /**
   * These view references are kept only so that unbind can remove the click listeners after the
   * activity's own fields have been nulled.
   */
  private View ivReturnView;
  private View ivSpringView;
  private View tvAddWordView;
  private View tvSetStudyPlanView;
  private View tvCancelView;
  private View llSelectView;
  private View tvDelView;

  public MyWordContentActivity_ViewBinding(MyWordContentActivity target) {
    // Uses the whole window as the search root, so every id below must be in the activity's layout
    // by now, or the required-view lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public MyWordContentActivity_ViewBinding(final MyWordContentActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message that Utils raises when the id is
    // missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // The debouncing listener filters out rapid repeated clicks and passes the clicked view on, so
    // the single target.onClick must tell the seven sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler use the combined find-and-cast call and keep no local reference,
    // because unbind has no listener of theirs to remove.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_spring, "field 'ivSpring' and method 'onClick'");
    target.ivSpring = Utils.castView(view, R.id.iv_spring, "field 'ivSpring'", ImageView.class);
    ivSpringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_word, "field 'tvAddWord' and method 'onClick'");
    target.tvAddWord = Utils.castView(view, R.id.tv_add_word, "field 'tvAddWord'", TextView.class);
    tvAddWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_study_plan, "field 'tvSetStudyPlan' and method 'onClick'");
    target.tvSetStudyPlan = Utils.castView(view, R.id.tv_set_study_plan, "field 'tvSetStudyPlan'", TextView.class);
    tvSetStudyPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select, "field 'llSelect' and method 'onClick'");
    target.llSelect = Utils.castView(view, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
    llSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.rlManagement = Utils.findRequiredViewAsType(source, R.id.rl_management, "field 'rlManagement'", RelativeLayout.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.llEmptyWord = Utils.findRequiredViewAsType(source, R.id.ll_empty_word, "field 'llEmptyWord'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tvDel' and method 'onClick'");
    target.tvDel = Utils.castView(view, R.id.tv_del, "field 'tvDel'", TextView.class);
    tvDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyWordContentActivity target = this.target;
    // Guards against a second unbind; this.target is nulled right after, so every later call lands
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.ivSpring = null;
    target.recycle = null;
    target.tvAddWord = null;
    target.tvSetStudyPlan = null;
    target.rlTitle = null;
    target.ivSelect = null;
    target.tvCancel = null;
    target.llSelect = null;
    target.tvSelectNum = null;
    target.rlManagement = null;
    target.ll = null;
    target.llEmptyWord = null;
    target.tvDel = null;

    // Listeners are removed through the stored views because the target's fields were already set
    // to null above.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivSpringView.setOnClickListener(null);
    ivSpringView = null;
    tvAddWordView.setOnClickListener(null);
    tvAddWordView = null;
    tvSetStudyPlanView.setOnClickListener(null);
    tvSetStudyPlanView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    llSelectView.setOnClickListener(null);
    llSelectView = null;
    tvDelView.setOnClickListener(null);
    tvDelView = null;
  }
}
