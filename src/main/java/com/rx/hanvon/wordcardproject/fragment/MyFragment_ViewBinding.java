/*
 * Connects MyFragment's fields to the views of its inflated layout and routes clicks on the four
 * clickable rows to MyFragment.onClick. The constructor looks up each id in source and fails at
 * once if a required view is missing or has the wrong type. It keeps its own references to the
 * clickable views so unbind can detach their listeners later. unbind clears every field it set and
 * may run only once per binding.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.utils.CircleImageView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; a null value here is how a second unbind is detected.
   */
  private MyFragment target;

  /**
   * Held apart from the target's fields so the listeners can still be removed after those fields
   * are nulled.
   */
  private View rlUserClickView;
  private View llDeviceManagerClickView;
  private View llSetClickView;
  private View llHelpClickView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserSignature = Utils.findRequiredViewAsType(source, R.id.tv_user_signature, "field 'tvUserSignature'", TextView.class);
    target.ivUserEdit = Utils.findRequiredViewAsType(source, R.id.iv_user_edit, "field 'ivUserEdit'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_user, "field 'rlUser' and method 'onClick'");
    target.rlUser = Utils.castView(view, R.id.rl_user, "field 'rlUser'", RelativeLayout.class);
    rlUserClickView = view;
    // DebouncingOnClickListener calls doClick with the clicked view, so MyFragment.onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_manager, "field 'llDeviceManager' and method 'onClick'");
    target.llDeviceManager = Utils.castView(view, R.id.ll_device_manager, "field 'llDeviceManager'", LinearLayout.class);
    llDeviceManagerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set, "field 'llSet' and method 'onClick'");
    target.llSet = Utils.castView(view, R.id.ll_set, "field 'llSet'", LinearLayout.class);
    llSetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'llHelp' and method 'onClick'");
    target.llHelp = Utils.castView(view, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    llHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDot = Utils.findRequiredViewAsType(source, R.id.tv_dot, "field 'tvDot'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // Rejects a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserPhoto = null;
    target.tvUserName = null;
    target.tvUserSignature = null;
    target.ivUserEdit = null;
    target.rlUser = null;
    target.llDeviceManager = null;
    target.llSet = null;
    target.llHelp = null;
    target.tvDot = null;

    // Clearing the listeners means these views no longer reference the fragment through the click
    // callbacks.
    rlUserClickView.setOnClickListener(null);
    rlUserClickView = null;
    llDeviceManagerClickView.setOnClickListener(null);
    llDeviceManagerClickView = null;
    llSetClickView.setOnClickListener(null);
    llSetClickView = null;
    llHelpClickView.setOnClickListener(null);
    llHelpClickView = null;
  }
}
