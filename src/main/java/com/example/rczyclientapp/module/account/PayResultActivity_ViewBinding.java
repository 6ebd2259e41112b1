/*
 * Binds PayResultActivity's views. The constructor looks up the title bar, result button, status
 * icon, list, frame, pay time text and result layout into the activity's public fields, and routes
 * result button clicks to onClick. unbind clears those fields and the button listener, and throws
 * if called twice.
 */
package com.example.rczyclientapp.module.account;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class PayResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public PayResultActivity target;

  public View resultBtnView;

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
    View view;
    // The result button is both a field and a click target, so it is looked up once as a plain
    // View, cast for the field, and kept in resultBtnView for unbind.
    view = Utils.findRequiredView(source, R.id.result_btn, "field 'resultBtn' and method 'onClick'");
    target.resultBtn = Utils.castView(view, R.id.result_btn, "field 'resultBtn'", TextView.class);
    resultBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Every id here is required, so the activity layout must contain all of them.
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'statusIv'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.itemFl = Utils.findRequiredViewAsType(source, R.id.item_fl, "field 'itemFl'", FrameLayout.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.pay_time_tv, "field 'tvPayTime'", TextView.class);
    target.resultLl = Utils.findRequiredViewAsType(source, R.id.result_ll, "field 'resultLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.mTitleBar = null;
    target.resultBtn = null;
    target.statusIv = null;
    target.recyclerView = null;
    target.itemFl = null;
    target.tvPayTime = null;
    target.resultLl = null;

    resultBtnView.setOnClickListener(null);
    resultBtnView = null;
  }
}
