/*
 * Connects MyWordActivity's layout views to its fields and sends clicks on five of them to its
 * onClick. The unbind method later undoes all of this. The one-argument constructor searches the
 * activity's whole window. The two-argument constructor searches any root view it is given. Each
 * clickable view is also kept in a field of this object, so unbind can still remove its listener
 * after the activity's own fields are set to null.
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

public class MyWordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. After that it is null, and unbind uses that
   * null to mean the bindings are already cleared.
   */
  private MyWordActivity target;

  /**
   * These references exist only so unbind can remove the click listeners. The title, the two
   * layouts and the list have no listener, so they need no such field.
   */
  private View ivReturnView;
  private View ivEditCreateView;
  private View ivPhotoCreateView;
  private View tvAddWordView;
  private View tvCreateWordView;

  public MyWordActivity_ViewBinding(MyWordActivity target) {
    // The search root is the window's decor view, so the activity's content view must already be
    // set when this runs. If it is not, each required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public MyWordActivity_ViewBinding(final MyWordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not under source. The description string goes into
    // that error message.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onClick. That method has to tell the views apart by the
        // clicked view p0.
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType finds and casts in one step. It is used for views that get no
    // listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_create, "field 'ivEditCreate' and method 'onClick'");
    target.ivEditCreate = Utils.castView(view, R.id.iv_edit_create, "field 'ivEditCreate'", ImageView.class);
    ivEditCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_photo_create, "field 'ivPhotoCreate' and method 'onClick'");
    target.ivPhotoCreate = Utils.castView(view, R.id.iv_photo_create, "field 'ivPhotoCreate'", ImageView.class);
    ivPhotoCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llEmptyWord = Utils.findRequiredViewAsType(source, R.id.ll_empty_word, "field 'llEmptyWord'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_word, "field 'tvAddWord' and method 'onClick'");
    target.tvAddWord = Utils.castView(view, R.id.tv_add_word, "field 'tvAddWord'", TextView.class);
    tvAddWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llWord = Utils.findRequiredViewAsType(source, R.id.ll_word, "field 'llWord'", LinearLayout.class);
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_create_word, "field 'tvCreateWord' and method 'onClick'");
    target.tvCreateWord = Utils.castView(view, R.id.tv_create_word, "field 'tvCreateWord'", TextView.class);
    tvCreateWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyWordActivity target = this.target;
    // A second call to unbind fails here instead of trying to clear fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so every later call to unbind hits the check above.
    this.target = null;

    // After this the activity's fields read null. Any code that touches them after unbind must
    // allow for that.
    target.ivReturn = null;
    target.tvTitle = null;
    target.ivEditCreate = null;
    target.ivPhotoCreate = null;
    target.llEmptyWord = null;
    target.tvAddWord = null;
    target.llWord = null;
    target.recycle = null;
    target.tvCreateWord = null;

    // Each listener holds the target, so removing it breaks the link from the view back to the
    // activity.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivEditCreateView.setOnClickListener(null);
    ivEditCreateView = null;
    ivPhotoCreateView.setOnClickListener(null);
    ivPhotoCreateView = null;
    tvAddWordView.setOnClickListener(null);
    tvAddWordView = null;
    tvCreateWordView.setOnClickListener(null);
    tvCreateWordView = null;
  }
}
