/*
 * Connects WordContentActivity to its layout. It looks up the back button, title, list and
 * study-plan views by id, assigns them to the activity's fields, and sends clicks on the two
 * buttons to the activity's onClick. unbind reverses this and may be called only once.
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

public class WordContentActivity_ViewBinding implements Unbinder {
  private WordContentActivity target;

  private View ivReturnView;

  private View tvSetStudyPlanView;

  public WordContentActivity_ViewBinding(WordContentActivity target) {
    // The window's decor view is used as the root, so every id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public WordContentActivity_ViewBinding(final WordContentActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that includes the description text if the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // The debouncing listener ignores rapid repeat taps, so onClick sees at most one of a burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_set_study_plan, "field 'tvSetStudyPlan' and method 'onClick'");
    target.tvSetStudyPlan = Utils.castView(view, R.id.tv_set_study_plan, "field 'tvSetStudyPlan'", TextView.class);
    tvSetStudyPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WordContentActivity target = this.target;
    // A second unbind fails here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.recycle = null;
    target.tvSetStudyPlan = null;

    // Clearing the listeners removes the views' references to the activity through the click
    // handlers.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    tvSetStudyPlanView.setOnClickListener(null);
    tvSetStudyPlanView = null;
  }
}
