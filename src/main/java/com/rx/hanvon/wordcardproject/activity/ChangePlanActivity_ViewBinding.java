/*
 * Wires ChangePlanActivity's views to its fields and click handler. The constructor looks up each
 * view by id under source, casts it to the field's type and stores it in target. Eight of those
 * views also get a debouncing listener that forwards to target.onClick, and each of these views is
 * kept in a field here. unbind nulls every target field, removes those eight listeners and drops
 * target, so it can run only once per binding.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.utils.WheelView;

public class ChangePlanActivity_ViewBinding implements Unbinder {
  /**
   * Set between construction and unbind; null marks the binding as cleared.
   */
  private ChangePlanActivity target;

  /**
   * The clickable views, kept so unbind can detach their listeners after target's fields are
   * already nulled.
   */
  private View ivReturnView;
  private View tvChangWordView;
  private View tvTidyView;
  private View tvNormalView;
  private View tvAbundantView;
  private View tvUpdateStudyPlanView;
  private View tvNewWordView;
  private View tvQuickView;

  /**
   * Binds against the window's decor view, so ids are searched in the whole window; the content
   * view must be set before this runs.
   */
  public ChangePlanActivity_ViewBinding(ChangePlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePlanActivity_ViewBinding(final ChangePlanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent, naming the field and
    // method from this string in the message; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners and drops clicks
    // until a posted re-enable runs, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight clickable views share target.onClick, which tells them apart by the view
        // passed in.
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one call.
    target.ivWord = Utils.findRequiredViewAsType(source, R.id.iv_word, "field 'ivWord'", ImageView.class);
    target.tvWordName = Utils.findRequiredViewAsType(source, R.id.tv_word_name, "field 'tvWordName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_chang_word, "field 'tvChangWord' and method 'onClick'");
    target.tvChangWord = Utils.castView(view, R.id.tv_chang_word, "field 'tvChangWord'", TextView.class);
    tvChangWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tidy, "field 'tvTidy' and method 'onClick'");
    target.tvTidy = Utils.castView(view, R.id.tv_tidy, "field 'tvTidy'", TextView.class);
    tvTidyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWordMeaning = Utils.findRequiredViewAsType(source, R.id.tv_word_meaning, "field 'tvWordMeaning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_normal, "field 'tvNormal' and method 'onClick'");
    target.tvNormal = Utils.castView(view, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    tvNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWordExample = Utils.findRequiredViewAsType(source, R.id.tv_word_example, "field 'tvWordExample'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_abundant, "field 'tvAbundant' and method 'onClick'");
    target.tvAbundant = Utils.castView(view, R.id.tv_abundant, "field 'tvAbundant'", TextView.class);
    tvAbundantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWordSyno = Utils.findRequiredViewAsType(source, R.id.tv_word_syno, "field 'tvWordSyno'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_update_study_plan, "field 'tvUpdateStudyPlan' and method 'onClick'");
    target.tvUpdateStudyPlan = Utils.castView(view, R.id.tv_update_study_plan, "field 'tvUpdateStudyPlan'", TextView.class);
    tvUpdateStudyPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_new_word, "field 'tvNewWord' and method 'onClick'");
    target.tvNewWord = Utils.castView(view, R.id.tv_new_word, "field 'tvNewWord'", TextView.class);
    tvNewWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quick, "field 'tvQuick' and method 'onClick'");
    target.tvQuick = Utils.castView(view, R.id.tv_quick, "field 'tvQuick'", TextView.class);
    tvQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as the app's own WheelView type; a view of another type under this id fails the cast.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'wheelView'", WheelView.class);
    target.tvWordNum = Utils.findRequiredViewAsType(source, R.id.tv_word_num, "field 'tvWordNum'", TextView.class);
    target.llNewWordMode = Utils.findRequiredViewAsType(source, R.id.ll_new_word_mode, "field 'llNewWordMode'", LinearLayout.class);
    target.llQuickMode = Utils.findRequiredViewAsType(source, R.id.ll_quick_mode, "field 'llQuickMode'", LinearLayout.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePlanActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. A field added there and left out here
    // keeps its view after unbind.
    target.ivReturn = null;
    target.ivWord = null;
    target.tvWordName = null;
    target.tvChangWord = null;
    target.tvTidy = null;
    target.tvWordMeaning = null;
    target.tvNormal = null;
    target.tvWordExample = null;
    target.tvAbundant = null;
    target.tvWordSyno = null;
    target.tvDay = null;
    target.tvData = null;
    target.tvYear = null;
    target.tvUpdateStudyPlan = null;
    target.tvTitle = null;
    target.tvNewWord = null;
    target.tvQuick = null;
    target.wheelView = null;
    target.tvWordNum = null;
    target.llNewWordMode = null;
    target.llQuickMode = null;
    target.llPlan = null;
    target.tvTime = null;

    // Listeners are removed through the kept View fields, because target's fields were nulled
    // above.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    tvChangWordView.setOnClickListener(null);
    tvChangWordView = null;
    tvTidyView.setOnClickListener(null);
    tvTidyView = null;
    tvNormalView.setOnClickListener(null);
    tvNormalView = null;
    tvAbundantView.setOnClickListener(null);
    tvAbundantView = null;
    tvUpdateStudyPlanView.setOnClickListener(null);
    tvUpdateStudyPlanView = null;
    tvNewWordView.setOnClickListener(null);
    tvNewWordView = null;
    tvQuickView.setOnClickListener(null);
    tvQuickView = null;
  }
}
