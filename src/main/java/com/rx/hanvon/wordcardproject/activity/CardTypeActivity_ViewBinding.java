/*
 * Looks up the views of a CardTypeActivity screen by resource id, stores each one in a field of
 * the activity, and sends clicks on the interactive ones to the activity's single onClick(View).
 * The two-argument constructor does all the lookups in one pass and keeps a private reference to
 * each view that gets a listener. unbind() later walks the same set in two phases. First it clears
 * every activity field the constructor assigned, then it detaches and forgets the kept listener
 * views. The constructor must run once before unbind(), and unbind() must run at most once.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

/**
 * Binds the views of a CardTypeActivity to its fields and routes clicks on twenty-one views to
 * target.onClick(View). One instance serves one binding: after unbind() it cannot be reused, and a
 * second unbind() throws.
 */
public class CardTypeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind(). A null value doubles as the marker that
   * the binding is spent, which unbind() checks before touching anything.
   */
  private CardTypeActivity target;

  /**
   * These twenty-one fields keep only the views that got a click listener, so unbind() can detach each
   * listener. Views bound only to a field are not kept here, because unbind() needs no more than
   * to null the target's field for them.
   */
  private View ivReturnView;
  private View tvRefreshView;
  private View tvBleConnectView;
  private View llOfficialTitleView;
  private View llMyTitleView;
  private View tvOfficialChangePlanOneView;
  private View ivOfficialOralTrackingOneView;
  private View ivOfficialStudySituationOneView;
  private View rlOfficialStudyOneView;
  private View tvOfficialChangePlanTwoView;
  private View ivOfficialOralTrackingTwoView;
  private View ivOfficialStudySituationTwoView;
  private View rlOfficialStudyTwoView;
  private View tvMyChangePlanOneView;
  private View ivMyOralTrackingOneView;
  private View ivMyStudySituationOneView;
  private View rlMyStudyOneView;
  private View tvMyChangePlanTwoView;
  private View ivMyOralTrackingTwoView;
  private View ivMyStudySituationTwoView;
  private View rlMyStudyTwoView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs. Otherwise none of the required ids can be found under the decor view.
   */
  public CardTypeActivity_ViewBinding(CardTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is independent and runs in the order written. If one id is missing or has the
   * wrong type, the library call throws, and the fields assigned before it stay set on the target.
   * The descriptive strings passed to Utils are used only to build that error message.
   */
  public CardTypeActivity_ViewBinding(final CardTypeActivity target, View source) {
    this.target = target;

    // One local is reused for every clickable view, because each such view is needed twice: once
    // as a plain View for the listener and once cast for the target field.
    View view;
    // Clickable views follow a three-step pattern. findRequiredView fetches the untyped view,
    // castView checks and casts it for the field, and the untyped reference is then saved in this
    // binding so unbind() can clear its listener.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // The listener is an anonymous class that captures the final target parameter. This is why it
    // has to be removed in unbind(); otherwise the view keeps a path back to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Runs only for clicks that DebouncingOnClickListener lets through, so a fast repeated tap
        // reaches the activity once. The clicked view is passed on unchanged, which leaves the
        // activity to tell the twenty-one sources apart.
        target.onClick(v);
      }
    });
    // Display-only views use findRequiredViewAsType, which finds and casts in one call. No
    // reference is kept here because there is no listener to remove later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDisconnectTitle = Utils.findRequiredViewAsType(source, R.id.tv_disconnect_title, "field 'tvDisconnectTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'onClick'");
    target.tvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ble_connect, "field 'tvBleConnect' and method 'onClick'");
    target.tvBleConnect = Utils.castView(view, R.id.tv_ble_connect, "field 'tvBleConnect'", TextView.class);
    tvBleConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvOfficialTitle = Utils.findRequiredViewAsType(source, R.id.tv_official_title, "field 'tvOfficialTitle'", TextView.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.viewOfficialTitle = Utils.findRequiredView(source, R.id.view_official_title, "field 'viewOfficialTitle'");
    // The official title row is clickable as a whole LinearLayout, while its text and indicator
    // children above are bound for display only.
    view = Utils.findRequiredView(source, R.id.ll_official_title, "field 'llOfficialTitle' and method 'onClick'");
    target.llOfficialTitle = Utils.castView(view, R.id.ll_official_title, "field 'llOfficialTitle'", LinearLayout.class);
    llOfficialTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMyTitle = Utils.findRequiredViewAsType(source, R.id.tv_my_title, "field 'tvMyTitle'", TextView.class);
    target.viewMyTitle = Utils.findRequiredView(source, R.id.view_my_title, "field 'viewMyTitle'");
    // Mirrors the official title row: the text and indicator are field-only, and the enclosing
    // layout takes the clicks.
    view = Utils.findRequiredView(source, R.id.ll_my_title, "field 'llMyTitle' and method 'onClick'");
    target.llMyTitle = Utils.castView(view, R.id.ll_my_title, "field 'llMyTitle'", LinearLayout.class);
    llMyTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Starts the first official item block. Its change-plan text, oral-tracking image and
    // study-situation image are clickable, while the word image, word name and progress bar
    // between them are display-only.
    view = Utils.findRequiredView(source, R.id.tv_official_change_plan_one, "field 'tvOfficialChangePlanOne' and method 'onClick'");
    target.tvOfficialChangePlanOne = Utils.castView(view, R.id.tv_official_change_plan_one, "field 'tvOfficialChangePlanOne'", TextView.class);
    tvOfficialChangePlanOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivOfficialWordImageOne = Utils.findRequiredViewAsType(source, R.id.iv_official_word_image_one, "field 'ivOfficialWordImageOne'", ImageView.class);
    target.tvOfficialWordNameOne = Utils.findRequiredViewAsType(source, R.id.tv_official_word_name_one, "field 'tvOfficialWordNameOne'", TextView.class);
    target.progressOfficialOne = Utils.findRequiredViewAsType(source, R.id.progress_official_one, "field 'progressOfficialOne'", ProgressBar.class);
    // Both image buttons in this block share the same onClick entry point as the text controls, so
    // adding a new clickable view here also needs a matching case in the activity's handler.
    view = Utils.findRequiredView(source, R.id.iv_official_oral_tracking_one, "field 'ivOfficialOralTrackingOne' and method 'onClick'");
    target.ivOfficialOralTrackingOne = Utils.castView(view, R.id.iv_official_oral_tracking_one, "field 'ivOfficialOralTrackingOne'", ImageView.class);
    ivOfficialOralTrackingOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_official_study_situation_one, "field 'ivOfficialStudySituationOne' and method 'onClick'");
    target.ivOfficialStudySituationOne = Utils.castView(view, R.id.iv_official_study_situation_one, "field 'ivOfficialStudySituationOne'", ImageView.class);
    ivOfficialStudySituationOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The inner layout and text are display-only, but the RelativeLayout that encloses this study
    // area is clickable. A click on a child without its own listener may therefore reach onClick
    // as rlOfficialStudyOne.
    target.llOfficialStudyOne = Utils.findRequiredViewAsType(source, R.id.ll_official_study_one, "field 'llOfficialStudyOne'", LinearLayout.class);
    target.tvOfficialOne = Utils.findRequiredViewAsType(source, R.id.tv_official_one, "field 'tvOfficialOne'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_official_study_one, "field 'rlOfficialStudyOne' and method 'onClick'");
    target.rlOfficialStudyOne = Utils.castView(view, R.id.rl_official_study_one, "field 'rlOfficialStudyOne'", RelativeLayout.class);
    rlOfficialStudyOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Second official item block: the same sequence of lookups as the first block, with every id
    // ending in _two.
    view = Utils.findRequiredView(source, R.id.tv_official_change_plan_two, "field 'tvOfficialChangePlanTwo' and method 'onClick'");
    target.tvOfficialChangePlanTwo = Utils.castView(view, R.id.tv_official_change_plan_two, "field 'tvOfficialChangePlanTwo'", TextView.class);
    tvOfficialChangePlanTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivOfficialWordImageTwo = Utils.findRequiredViewAsType(source, R.id.iv_official_word_image_two, "field 'ivOfficialWordImageTwo'", ImageView.class);
    target.tvOfficialWordNameTwo = Utils.findRequiredViewAsType(source, R.id.tv_official_word_name_two, "field 'tvOfficialWordNameTwo'", TextView.class);
    target.progressOfficialTwo = Utils.findRequiredViewAsType(source, R.id.progress_official_two, "field 'progressOfficialTwo'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_official_oral_tracking_two, "field 'ivOfficialOralTrackingTwo' and method 'onClick'");
    target.ivOfficialOralTrackingTwo = Utils.castView(view, R.id.iv_official_oral_tracking_two, "field 'ivOfficialOralTrackingTwo'", ImageView.class);
    ivOfficialOralTrackingTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Kept in step with the first block. Any listener added to only one of the two blocks would
    // make them behave differently for the same user action.
    view = Utils.findRequiredView(source, R.id.iv_official_study_situation_two, "field 'ivOfficialStudySituationTwo' and method 'onClick'");
    target.ivOfficialStudySituationTwo = Utils.castView(view, R.id.iv_official_study_situation_two, "field 'ivOfficialStudySituationTwo'", ImageView.class);
    ivOfficialStudySituationTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llOfficialStudyTwo = Utils.findRequiredViewAsType(source, R.id.ll_official_study_two, "field 'llOfficialStudyTwo'", LinearLayout.class);
    target.tvOfficialTwo = Utils.findRequiredViewAsType(source, R.id.tv_official_two, "field 'tvOfficialTwo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_official_study_two, "field 'rlOfficialStudyTwo' and method 'onClick'");
    target.rlOfficialStudyTwo = Utils.castView(view, R.id.rl_official_study_two, "field 'rlOfficialStudyTwo'", RelativeLayout.class);
    rlOfficialStudyTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The container of both official blocks is bound only after its children, and only as a field.
    // The lookup order has no effect because every lookup searches from source.
    target.llOfficial = Utils.findRequiredViewAsType(source, R.id.ll_official, "field 'llOfficial'", LinearLayout.class);
    // The "my" section repeats the official section's two item blocks with the same clickable and
    // display-only split, using ids prefixed with my_.
    view = Utils.findRequiredView(source, R.id.tv_my_change_plan_one, "field 'tvMyChangePlanOne' and method 'onClick'");
    target.tvMyChangePlanOne = Utils.castView(view, R.id.tv_my_change_plan_one, "field 'tvMyChangePlanOne'", TextView.class);
    tvMyChangePlanOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivMyWordImageOne = Utils.findRequiredViewAsType(source, R.id.iv_my_word_image_one, "field 'ivMyWordImageOne'", ImageView.class);
    target.tvMyWordNameOne = Utils.findRequiredViewAsType(source, R.id.tv_my_word_name_one, "field 'tvMyWordNameOne'", TextView.class);
    target.progressMyOne = Utils.findRequiredViewAsType(source, R.id.progress_my_one, "field 'progressMyOne'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_my_oral_tracking_one, "field 'ivMyOralTrackingOne' and method 'onClick'");
    target.ivMyOralTrackingOne = Utils.castView(view, R.id.iv_my_oral_tracking_one, "field 'ivMyOralTrackingOne'", ImageView.class);
    ivMyOralTrackingOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same role as ivOfficialStudySituationOne in the official block, with its own id and its own
    // saved reference for unbind().
    view = Utils.findRequiredView(source, R.id.iv_my_study_situation_one, "field 'ivMyStudySituationOne' and method 'onClick'");
    target.ivMyStudySituationOne = Utils.castView(view, R.id.iv_my_study_situation_one, "field 'ivMyStudySituationOne'", ImageView.class);
    ivMyStudySituationOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llMyStudyOne = Utils.findRequiredViewAsType(source, R.id.ll_my_study_one, "field 'llMyStudyOne'", LinearLayout.class);
    target.tvMyOne = Utils.findRequiredViewAsType(source, R.id.tv_my_one, "field 'tvMyOne'", TextView.class);
    // Enclosing layout for the first "my" study area, clickable like its official counterpart.
    view = Utils.findRequiredView(source, R.id.rl_my_study_one, "field 'rlMyStudyOne' and method 'onClick'");
    target.rlMyStudyOne = Utils.castView(view, R.id.rl_my_study_one, "field 'rlMyStudyOne'", RelativeLayout.class);
    rlMyStudyOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Second "my" item block, with ids ending in _my_..._two.
    view = Utils.findRequiredView(source, R.id.tv_my_change_plan_two, "field 'tvMyChangePlanTwo' and method 'onClick'");
    target.tvMyChangePlanTwo = Utils.castView(view, R.id.tv_my_change_plan_two, "field 'tvMyChangePlanTwo'", TextView.class);
    tvMyChangePlanTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivMyWordImageTwo = Utils.findRequiredViewAsType(source, R.id.iv_my_word_image_two, "field 'ivMyWordImageTwo'", ImageView.class);
    target.tvMyWordNameTwo = Utils.findRequiredViewAsType(source, R.id.tv_my_word_name_two, "field 'tvMyWordNameTwo'", TextView.class);
    target.progressMyTwo = Utils.findRequiredViewAsType(source, R.id.progress_my_two, "field 'progressMyTwo'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_my_oral_tracking_two, "field 'ivMyOralTrackingTwo' and method 'onClick'");
    target.ivMyOralTrackingTwo = Utils.castView(view, R.id.iv_my_oral_tracking_two, "field 'ivMyOralTrackingTwo'", ImageView.class);
    ivMyOralTrackingTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_study_situation_two, "field 'ivMyStudySituationTwo' and method 'onClick'");
    target.ivMyStudySituationTwo = Utils.castView(view, R.id.iv_my_study_situation_two, "field 'ivMyStudySituationTwo'", ImageView.class);
    ivMyStudySituationTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llMyStudyTwo = Utils.findRequiredViewAsType(source, R.id.ll_my_study_two, "field 'llMyStudyTwo'", LinearLayout.class);
    target.tvMyTwo = Utils.findRequiredViewAsType(source, R.id.tv_my_two, "field 'tvMyTwo'", TextView.class);
    // Last clickable view bound, and the last of the twenty-one listener fields to be filled.
    view = Utils.findRequiredView(source, R.id.rl_my_study_two, "field 'rlMyStudyTwo' and method 'onClick'");
    target.rlMyStudyTwo = Utils.castView(view, R.id.rl_my_study_two, "field 'rlMyStudyTwo'", RelativeLayout.class);
    rlMyStudyTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Container for both "my" blocks, bound as a field only, like llOfficial.
    target.llMy = Utils.findRequiredViewAsType(source, R.id.ll_my, "field 'llMy'", LinearLayout.class);
    // Twelve display-only text views, three per item block across the four blocks, are bound last
    // in one run. None of them gets a listener, so unbind() only nulls their target fields.
    target.tvOfficialStudyFinishOne = Utils.findRequiredViewAsType(source, R.id.tv_official_study_finish_one, "field 'tvOfficialStudyFinishOne'", TextView.class);
    target.tvOfficialStudiedNumOne = Utils.findRequiredViewAsType(source, R.id.tv_official_studied_num_one, "field 'tvOfficialStudiedNumOne'", TextView.class);
    target.tvOfficialStudyingNumOne = Utils.findRequiredViewAsType(source, R.id.tv_official_studying_num_one, "field 'tvOfficialStudyingNumOne'", TextView.class);
    target.tvOfficialStudyFinishTwo = Utils.findRequiredViewAsType(source, R.id.tv_official_study_finish_two, "field 'tvOfficialStudyFinishTwo'", TextView.class);
    target.tvOfficialStudiedNumTwo = Utils.findRequiredViewAsType(source, R.id.tv_official_studied_num_two, "field 'tvOfficialStudiedNumTwo'", TextView.class);
    target.tvOfficialStudyingNumTwo = Utils.findRequiredViewAsType(source, R.id.tv_official_studying_num_two, "field 'tvOfficialStudyingNumTwo'", TextView.class);
    target.tvMyStudyFinishOne = Utils.findRequiredViewAsType(source, R.id.tv_my_study_finish_one, "field 'tvMyStudyFinishOne'", TextView.class);
    target.tvMyStudiedNumOne = Utils.findRequiredViewAsType(source, R.id.tv_my_studied_num_one, "field 'tvMyStudiedNumOne'", TextView.class);
    target.tvMyStudyingNumOne = Utils.findRequiredViewAsType(source, R.id.tv_my_studying_num_one, "field 'tvMyStudyingNumOne'", TextView.class);
    target.tvMyStudyFinishTwo = Utils.findRequiredViewAsType(source, R.id.tv_my_study_finish_two, "field 'tvMyStudyFinishTwo'", TextView.class);
    target.tvMyStudiedNumTwo = Utils.findRequiredViewAsType(source, R.id.tv_my_studied_num_two, "field 'tvMyStudiedNumTwo'", TextView.class);
    target.tvMyStudyingNumTwo = Utils.findRequiredViewAsType(source, R.id.tv_my_studying_num_two, "field 'tvMyStudyingNumTwo'", TextView.class);
  }

  /**
   * Releases everything the constructor set up, in two phases: first the target's fields, then the
   * kept listener views. It relies on the constructor having filled every kept view, because each
   * one is dereferenced without a null check.
   */
  @Override
  public void unbind() {
    // Copied to a local so the instance field can be cleared at once while the method still has
    // the activity to work on.
    CardTypeActivity target = this.target;
    // A second call finds target already null and fails here before making any changes, so nothing
    // is cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-field work, so the binding counts as spent even though the steps that
    // follow are long.
    this.target = null;

    // Nulls every activity field the constructor assigned, both clickable and display-only, so the
    // activity no longer points into the old view tree. A field added to the constructor must also
    // be added here, or it keeps its stale view.
    target.ivReturn = null;
    target.tvTitle = null;
    target.tvDisconnectTitle = null;
    target.tvRefresh = null;
    target.tvBleConnect = null;
    target.tvOfficialTitle = null;
    target.viewOfficialTitle = null;
    target.llOfficialTitle = null;
    target.tvMyTitle = null;
    target.viewMyTitle = null;
    target.llMyTitle = null;
    target.tvOfficialChangePlanOne = null;
    target.ivOfficialWordImageOne = null;
    target.tvOfficialWordNameOne = null;
    target.progressOfficialOne = null;
    target.ivOfficialOralTrackingOne = null;
    target.ivOfficialStudySituationOne = null;
    target.llOfficialStudyOne = null;
    target.tvOfficialOne = null;
    target.rlOfficialStudyOne = null;
    target.tvOfficialChangePlanTwo = null;
    target.ivOfficialWordImageTwo = null;
    target.tvOfficialWordNameTwo = null;
    target.progressOfficialTwo = null;
    target.ivOfficialOralTrackingTwo = null;
    target.ivOfficialStudySituationTwo = null;
    target.llOfficialStudyTwo = null;
    target.tvOfficialTwo = null;
    target.rlOfficialStudyTwo = null;
    target.llOfficial = null;
    target.tvMyChangePlanOne = null;
    target.ivMyWordImageOne = null;
    target.tvMyWordNameOne = null;
    target.progressMyOne = null;
    target.ivMyOralTrackingOne = null;
    target.ivMyStudySituationOne = null;
    target.llMyStudyOne = null;
    target.tvMyOne = null;
    target.rlMyStudyOne = null;
    target.tvMyChangePlanTwo = null;
    target.ivMyWordImageTwo = null;
    target.tvMyWordNameTwo = null;
    target.progressMyTwo = null;
    target.ivMyOralTrackingTwo = null;
    target.ivMyStudySituationTwo = null;
    target.llMyStudyTwo = null;
    target.tvMyTwo = null;
    target.rlMyStudyTwo = null;
    target.llMy = null;
    target.tvOfficialStudyFinishOne = null;
    target.tvOfficialStudiedNumOne = null;
    target.tvOfficialStudyingNumOne = null;
    target.tvOfficialStudyFinishTwo = null;
    target.tvOfficialStudiedNumTwo = null;
    target.tvOfficialStudyingNumTwo = null;
    target.tvMyStudyFinishOne = null;
    target.tvMyStudiedNumOne = null;
    target.tvMyStudyingNumOne = null;
    target.tvMyStudyFinishTwo = null;
    target.tvMyStudiedNumTwo = null;
    target.tvMyStudyingNumTwo = null;

    // Removing each listener drops the anonymous class that holds the activity. Nulling the saved
    // reference then leaves this binding holding no views at all. Each pair must stay together for
    // every one of the twenty-one saved views.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;
    tvBleConnectView.setOnClickListener(null);
    tvBleConnectView = null;
    llOfficialTitleView.setOnClickListener(null);
    llOfficialTitleView = null;
    llMyTitleView.setOnClickListener(null);
    llMyTitleView = null;
    tvOfficialChangePlanOneView.setOnClickListener(null);
    tvOfficialChangePlanOneView = null;
    ivOfficialOralTrackingOneView.setOnClickListener(null);
    ivOfficialOralTrackingOneView = null;
    ivOfficialStudySituationOneView.setOnClickListener(null);
    ivOfficialStudySituationOneView = null;
    rlOfficialStudyOneView.setOnClickListener(null);
    rlOfficialStudyOneView = null;
    tvOfficialChangePlanTwoView.setOnClickListener(null);
    tvOfficialChangePlanTwoView = null;
    ivOfficialOralTrackingTwoView.setOnClickListener(null);
    ivOfficialOralTrackingTwoView = null;
    ivOfficialStudySituationTwoView.setOnClickListener(null);
    ivOfficialStudySituationTwoView = null;
    rlOfficialStudyTwoView.setOnClickListener(null);
    rlOfficialStudyTwoView = null;
    tvMyChangePlanOneView.setOnClickListener(null);
    tvMyChangePlanOneView = null;
    ivMyOralTrackingOneView.setOnClickListener(null);
    ivMyOralTrackingOneView = null;
    ivMyStudySituationOneView.setOnClickListener(null);
    ivMyStudySituationOneView = null;
    rlMyStudyOneView.setOnClickListener(null);
    rlMyStudyOneView = null;
    tvMyChangePlanTwoView.setOnClickListener(null);
    tvMyChangePlanTwoView = null;
    ivMyOralTrackingTwoView.setOnClickListener(null);
    ivMyOralTrackingTwoView = null;
    ivMyStudySituationTwoView.setOnClickListener(null);
    ivMyStudySituationTwoView = null;
    // Last listener view released, after which this binding keeps no references to either the
    // activity or its views.
    rlMyStudyTwoView.setOnClickListener(null);
    rlMyStudyTwoView = null;
  }
}
