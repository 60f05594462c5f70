/*
 * Binds the fragment's recycle and tvAddWord fields to their views by id, and clears both fields
 * again when unbind is called.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class AllWordFragment_ViewBinding implements Unbinder {
  private AllWordFragment target;

  public AllWordFragment_ViewBinding(AllWordFragment target, View source) {
    this.target = target;

    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    target.tvAddWord = Utils.findRequiredViewAsType(source, R.id.tv_add_word, "field 'tvAddWord'", TextView.class);
  }

  @Override
  public void unbind() {
    AllWordFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycle = null;
    target.tvAddWord = null;
  }
}
