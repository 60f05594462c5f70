/*
 * Finds three views of DeviceManagerListActivity by id under source and writes them into its
 * fields. None gets a listener, so unbind only nulls them.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class DeviceManagerListActivity_ViewBinding implements Unbinder {
  private DeviceManagerListActivity target;

  public DeviceManagerListActivity_ViewBinding(DeviceManagerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Throws IllegalStateException if any of the three ids is missing or has the wrong view type.
   */
  public DeviceManagerListActivity_ViewBinding(DeviceManagerListActivity target, View source) {
    this.target = target;

    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceManagerListActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.recycle = null;
  }
}
