/*
 * Connects SystemSettingViewController to its layout in the ButterKnife style. The constructor
 * looks up the title bar and the three status texts, writes them into the activity's public
 * fields, and wires the three rows to the activity's onClick. unbind undoes both: it clears the
 * fields and removes the row listeners. It may run only once per binding.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SystemSettingViewController_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null here marks the binding as already released.
   */
  public SystemSettingViewController target;

  public View rlOneView;

  public View rlTwoView;

  public View rlThreeView;

  @UiThread
  public SystemSettingViewController_ViewBinding(SystemSettingViewController target, View source) {
    // Each required lookup fails when the id is missing from source or has another type, so the
    // layout must carry every id used below.
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
    // locationSetTv comes from go_set, the label on the location row.
    target.locationSetTv = Utils.findRequiredViewAsType(source, R.id.go_set, "field 'locationSetTv'", TextView.class);
    target.cameraSetTv = Utils.findRequiredViewAsType(source, R.id.camera_set_tv, "field 'cameraSetTv'", TextView.class);
    target.photoSetTv = Utils.findRequiredViewAsType(source, R.id.photo_set_tv, "field 'photoSetTv'", TextView.class);
    View view;
    // Row views are kept in fields only so that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.rl_one, "method 'onClick'");
    rlOneView = view;
    // All three rows go through DebouncingOnClickListener before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_two, "method 'onClick'");
    rlTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_three, "method 'onClick'");
    rlThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemSettingViewController target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.locationSetTv = null;
    target.cameraSetTv = null;
    target.photoSetTv = null;

    // The anonymous listeners capture target, so removing them stops the row views from reaching
    // the activity after unbind.
    rlOneView.setOnClickListener(null);
    rlOneView = null;
    rlTwoView.setOnClickListener(null);
    rlTwoView = null;
    rlThreeView.setOnClickListener(null);
    rlThreeView = null;
  }
}
