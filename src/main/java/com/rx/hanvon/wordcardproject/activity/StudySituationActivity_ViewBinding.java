/*
 * Connects StudySituationActivity's fields to the views of its layout and sends clicks on five of
 * them to the activity's onViewClicked. The constructor finds each view by id under a source view,
 * casts it to the field's type and stores it on the target. It also keeps the five clickable views
 * in fields of its own, so unbind can still remove their listeners after it has cleared every
 * activity field. unbind works only once; a second call throws.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class StudySituationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind reads null here as "already cleared" and
   * throws on a second call.
   */
  private StudySituationActivity target;

  /**
   * These click targets are kept apart from the activity's typed fields because unbind nulls those
   * first and still needs these views to detach their listeners.
   */
  private View ivReturnView;
  private View llHaveStudyView;
  private View llNoStudyView;
  private View llAllView;
  private View tvAddWordView;

  /**
   * Searching the window's decor view means setContentView must already have run when this binding
   * is built.
   */
  public StudySituationActivity_ViewBinding(StudySituationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudySituationActivity_ViewBinding(final StudySituationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this field and method if the layout
    // has no view with this id. castView throws the same way if the view has another type, so a
    // layout change fails at bind time rather than later through a null field.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks that arrive before the main thread
    // has re-enabled it after the previous click, even clicks on other bound views. The clicked
    // view is passed on, so the one onViewClicked serves all five targets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A view with no click handler uses findRequiredViewAsType, which does the lookup and the cast
    // in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_have_study, "field 'llHaveStudy' and method 'onViewClicked'");
    target.llHaveStudy = Utils.castView(view, R.id.ll_have_study, "field 'llHaveStudy'", LinearLayout.class);
    llHaveStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHaveStudy = Utils.findRequiredViewAsType(source, R.id.tv_have_study, "field 'tvHaveStudy'", TextView.class);
    target.tvHaveStudyNum = Utils.findRequiredViewAsType(source, R.id.tv_have_study_num, "field 'tvHaveStudyNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_no_study, "field 'llNoStudy' and method 'onViewClicked'");
    target.llNoStudy = Utils.castView(view, R.id.ll_no_study, "field 'llNoStudy'", LinearLayout.class);
    llNoStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNoStudy = Utils.findRequiredViewAsType(source, R.id.tv_no_study, "field 'tvNoStudy'", TextView.class);
    target.tvNoStudyNum = Utils.findRequiredViewAsType(source, R.id.tv_no_study_num, "field 'tvNoStudyNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_all, "field 'llAll' and method 'onViewClicked'");
    target.llAll = Utils.castView(view, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    llAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.tvAllNum = Utils.findRequiredViewAsType(source, R.id.tv_all_num, "field 'tvAllNum'", TextView.class);
    // Only the reference is bound; nothing in this class configures the list.
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_word, "field 'tvAddWord' and method 'onViewClicked'");
    target.tvAddWord = Utils.castView(view, R.id.tv_add_word, "field 'tvAddWord'", TextView.class);
    tvAddWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field before any clearing makes a repeated unbind throw
    // instead of running again.
    StudySituationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.llHaveStudy = null;
    target.tvHaveStudy = null;
    target.tvHaveStudyNum = null;
    target.llNoStudy = null;
    target.tvNoStudy = null;
    target.tvNoStudyNum = null;
    target.llAll = null;
    target.tvAll = null;
    target.tvAllNum = null;
    target.recycle = null;
    target.tvAddWord = null;

    // Removing each listener drops the view's link to the anonymous listener, which captures the
    // activity.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    llHaveStudyView.setOnClickListener(null);
    llHaveStudyView = null;
    llNoStudyView.setOnClickListener(null);
    llNoStudyView = null;
    llAllView.setOnClickListener(null);
    llAllView = null;
    tvAddWordView.setOnClickListener(null);
    tvAddWordView = null;
  }
}
