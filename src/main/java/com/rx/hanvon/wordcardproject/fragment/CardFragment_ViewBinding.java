/*
 * Finds a CardFragment's views in a root view, stores them in the fragment's fields, and routes
 * clicks on two of them to its onClick. unbind later undoes this. The constructor keeps the two
 * clickable views in its own fields so that unbind can remove their listeners. unbind may run only
 * once; a second call throws.
 */
package com.rx.hanvon.wordcardproject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rx.hanvon.wordcardproject.R;

public class CardFragment_ViewBinding implements Unbinder {
  private CardFragment target;

  private View llScanView;

  private View tvScanOrOpenView;

  public CardFragment_ViewBinding(final CardFragment target, View source) {
    this.target = target;

    target.tvBleName = Utils.findRequiredViewAsType(source, R.id.tv_ble_name, "field 'tvBleName'", TextView.class);
    View view;
    // The description string names both the field and the method, and is used in the error raised
    // when no view with this id exists.
    view = Utils.findRequiredView(source, R.id.ll_scan, "field 'llScan' and method 'onClick'");
    target.llScan = Utils.castView(view, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
    llScanView = view;
    // Both clickable views call the fragment's single onClick, which gets the clicked view so it
    // can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", RelativeLayout.class);
    target.ivDisconnect = Utils.findRequiredViewAsType(source, R.id.iv_disconnect, "field 'ivDisconnect'", ImageView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_scan_or_open, "field 'tvScanOrOpen' and method 'onClick'");
    target.tvScanOrOpen = Utils.castView(view, R.id.tv_scan_or_open, "field 'tvScanOrOpen'", TextView.class);
    tvScanOrOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released, so any later unbind fails the null
    // check above.
    this.target = null;

    target.tvBleName = null;
    target.llScan = null;
    target.ll = null;
    target.ivDisconnect = null;
    target.viewpager = null;
    target.tvScanOrOpen = null;

    // Removing the listeners drops their captured reference to the fragment, so the views no
    // longer keep it reachable.
    llScanView.setOnClickListener(null);
    llScanView = null;
    tvScanOrOpenView.setOnClickListener(null);
    tvScanOrOpenView = null;
  }
}
