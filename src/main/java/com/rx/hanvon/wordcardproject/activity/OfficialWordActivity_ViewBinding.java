/*
 * Looks up five views by id under a root view and stores them in an OfficialWordActivity's fields,
 * with no click listeners. unbind nulls those fields and the stored target, and throws
 * IllegalStateException if it is called again.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class OfficialWordActivity_ViewBinding implements Unbinder {
  private OfficialWordActivity target;

  public OfficialWordActivity_ViewBinding(OfficialWordActivity target) {
    // Searches the window's decor view, so the layout must already be set; a missing id makes the
    // lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public OfficialWordActivity_ViewBinding(OfficialWordActivity target, View source) {
    this.target = target;

    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.titleRecycle = Utils.findRequiredViewAsType(source, R.id.title_recycle, "field 'titleRecycle'", RecyclerView.class);
    target.childRecycle = Utils.findRequiredViewAsType(source, R.id.child_recycle, "field 'childRecycle'", RecyclerView.class);
    target.listRecycle = Utils.findRequiredViewAsType(source, R.id.list_recycle, "field 'listRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OfficialWordActivity target = this.target;
    // target is nulled right after this check, so only the first unbind gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.titleRecycle = null;
    target.childRecycle = null;
    target.listRecycle = null;
  }
}
