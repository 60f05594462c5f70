/*
 * Connects UserInfoActivity's eighteen view fields to its layout and sends clicks on ten of them
 * to the activity's onClick, passing the clicked view. Seven clickable views are LinearLayout
 * rows, each bound just before the TextView, or for the photo row the CircleImageView, that
 * follows it. The other three are the return icon and the close-account and exit-account texts.
 * The binding keeps its own references to the ten click targets, so unbind, which nulls every
 * activity field first, can still remove their listeners. unbind works once; a second call throws.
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
import com.rx.hanvon.wordcardproject.utils.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; unbind uses null here to detect a repeated call.
   */
  private UserInfoActivity target;

  /**
   * One field per clickable view, ten in all. Views bound without a listener, such as tvName, need
   * no entry, because unbind has nothing to detach from them.
   */
  private View ivReturnView;
  private View llPhotoView;
  private View llNameView;
  private View llSexView;
  private View llDataView;
  private View llAddressView;
  private View llGradeView;
  private View llPhoneView;
  private View tvCloseAccountView;
  private View tvExitAccountView;

  /**
   * The decor view is searched, so the activity's content view must be set before this runs.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description text ends up in the IllegalStateException thrown when iv_return is missing
    // or is not an ImageView, and it names both the field and the onClick handler.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // The debouncing listener drops clicks that come before the main thread has re-enabled it,
    // shared across all bound views, so double taps on different rows do not both reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // onClick receives the row view itself, with id ll_photo, not ivPhoto. A tap anywhere on the
    // row counts.
    view = Utils.findRequiredView(source, R.id.ll_photo, "field 'llPhoto' and method 'onClick'");
    target.llPhoto = Utils.castView(view, R.id.ll_photo, "field 'llPhoto'", LinearLayout.class);
    llPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cast uses the app's CircleImageView class, so a layout that declares iv_photo as another
    // view type fails here at bind time.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_name, "field 'llName' and method 'onClick'");
    target.llName = Utils.castView(view, R.id.ll_name, "field 'llName'", LinearLayout.class);
    llNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sex, "field 'llSex' and method 'onClick'");
    target.llSex = Utils.castView(view, R.id.ll_sex, "field 'llSex'", LinearLayout.class);
    llSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_data, "field 'llData' and method 'onClick'");
    target.llData = Utils.castView(view, R.id.ll_data, "field 'llData'", LinearLayout.class);
    llDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_address, "field 'llAddress' and method 'onClick'");
    target.llAddress = Utils.castView(view, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    llAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onClick'");
    target.llGrade = Utils.castView(view, R.id.ll_grade, "field 'llGrade'", LinearLayout.class);
    llGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone' and method 'onClick'");
    target.llPhone = Utils.castView(view, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    llPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The two account actions are bound only as clickable TextViews, with no separate value view
    // after them.
    view = Utils.findRequiredView(source, R.id.tv_close_account, "field 'tvCloseAccount' and method 'onClick'");
    target.tvCloseAccount = Utils.castView(view, R.id.tv_close_account, "field 'tvCloseAccount'", TextView.class);
    tvCloseAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit_account, "field 'tvExitAccount' and method 'onClick'");
    target.tvExitAccount = Utils.castView(view, R.id.tv_exit_account, "field 'tvExitAccount'", TextView.class);
    tvExitAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Nulling the target before clearing anything else is what makes the second call throw instead
    // of running again on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eighteen activity fields are cleared before the listeners are removed, which is why the
    // removal below goes through the binding's own view references.
    target.ivReturn = null;
    target.tvTitle = null;
    target.llPhoto = null;
    target.ivPhoto = null;
    target.llName = null;
    target.tvName = null;
    target.llSex = null;
    target.tvSex = null;
    target.llData = null;
    target.tvData = null;
    target.llAddress = null;
    target.tvAddress = null;
    target.llGrade = null;
    target.tvGrade = null;
    target.llPhone = null;
    target.tvPhone = null;
    target.tvCloseAccount = null;
    target.tvExitAccount = null;

    // Detaching each listener breaks the view's link to the anonymous listener that captures the
    // activity.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    llPhotoView.setOnClickListener(null);
    llPhotoView = null;
    llNameView.setOnClickListener(null);
    llNameView = null;
    llSexView.setOnClickListener(null);
    llSexView = null;
    llDataView.setOnClickListener(null);
    llDataView = null;
    llAddressView.setOnClickListener(null);
    llAddressView = null;
    llGradeView.setOnClickListener(null);
    llGradeView = null;
    llPhoneView.setOnClickListener(null);
    llPhoneView = null;
    tvCloseAccountView.setOnClickListener(null);
    tvCloseAccountView = null;
    tvExitAccountView.setOnClickListener(null);
    tvExitAccountView = null;
  }
}
