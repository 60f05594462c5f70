/*
 * Connects CustomPlanActivity to its layout. Each id under source is found, cast and written into
 * the matching field of target, and seven clickable views get a listener that passes the click to
 * target.onClick. Those seven views are also held here, because unbind nulls the target's fields
 * first and then still needs them to remove the listeners. After unbind target is null, and a
 * second call throws.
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

public class CustomPlanActivity_ViewBinding implements Unbinder {
  /**
   * Lives from construction to unbind; a null value is the cleared state.
   */
  private CustomPlanActivity target;

  /**
   * Only views with click handlers are kept; for the other bound views, unbind has nothing to undo
   * beyond the field.
   */
  private View ivReturnView;
  private View ivStartStudyView;
  private View tvQuickView;
  private View tvNewWordView;
  private View tvTidyView;
  private View tvNormalView;
  private View tvAbundantView;

  /**
   * Uses the decor view as root, so lookups cover the whole window.
   */
  public CustomPlanActivity_ViewBinding(CustomPlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomPlanActivity_ViewBinding(final CustomPlanActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with the quoted field and method in the message,
    // so the layout and the activity must stay in step.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // Clicks on any debounced view are dropped until the first click's posted re-enable has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivWordPhoto = Utils.findRequiredViewAsType(source, R.id.iv_word_photo, "field 'ivWordPhoto'", ImageView.class);
    target.tvWordName = Utils.findRequiredViewAsType(source, R.id.tv_word_name, "field 'tvWordName'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvWordNum = Utils.findRequiredViewAsType(source, R.id.tv_word_num, "field 'tvWordNum'", TextView.class);
    // ivStartStudy is both a field and a click source; onClick receives the same view the field
    // holds.
    view = Utils.findRequiredView(source, R.id.iv_start_study, "field 'ivStartStudy' and method 'onClick'");
    target.ivStartStudy = Utils.castView(view, R.id.iv_start_study, "field 'ivStartStudy'", ImageView.class);
    ivStartStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cast to the app's WheelView; another view type under this id throws here.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'wheelView'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.tv_quick, "field 'tvQuick' and method 'onClick'");
    target.tvQuick = Utils.castView(view, R.id.tv_quick, "field 'tvQuick'", TextView.class);
    tvQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_word, "field 'tvNewWord' and method 'onClick'");
    target.tvNewWord = Utils.castView(view, R.id.tv_new_word, "field 'tvNewWord'", TextView.class);
    tvNewWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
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
    target.llQuickMode = Utils.findRequiredViewAsType(source, R.id.ll_quick_mode, "field 'llQuickMode'", LinearLayout.class);
    // Each line stands alone, so adding a view means one lookup here and one null in unbind.
    target.llNewWordMode = Utils.findRequiredViewAsType(source, R.id.ll_new_word_mode, "field 'llNewWordMode'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CustomPlanActivity target = this.target;
    // The first call has already cleared target, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields the constructor set; one missed here would keep its view alive.
    target.ivReturn = null;
    target.tvTitle = null;
    target.ivWordPhoto = null;
    target.tvWordName = null;
    target.tvDay = null;
    target.tvWordNum = null;
    target.ivStartStudy = null;
    target.wheelView = null;
    target.tvQuick = null;
    target.tvNewWord = null;
    target.tvTime = null;
    target.tvYear = null;
    target.tvData = null;
    target.tvTidy = null;
    target.tvWordMeaning = null;
    target.tvNormal = null;
    target.tvWordExample = null;
    target.tvAbundant = null;
    target.tvWordSyno = null;
    target.llQuickMode = null;
    target.llNewWordMode = null;

    // Each kept view loses its listener and then its reference; the order doesn't matter.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivStartStudyView.setOnClickListener(null);
    ivStartStudyView = null;
    tvQuickView.setOnClickListener(null);
    tvQuickView = null;
    tvNewWordView.setOnClickListener(null);
    tvNewWordView = null;
    tvTidyView.setOnClickListener(null);
    tvTidyView = null;
    tvNormalView.setOnClickListener(null);
    tvNormalView = null;
    tvAbundantView.setOnClickListener(null);
    tvAbundantView = null;
  }
}
