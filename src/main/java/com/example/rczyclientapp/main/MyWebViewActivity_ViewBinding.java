/*
 * Connects MyWebViewActivity's title bar, close icon and forgetPsdTv to views found by id in
 * source, and routes forgetPsdTv clicks through a debounced listener to target.onClick, which
 * starts submitRequest. unbind may run only once; it nulls those fields and detaches the listener.
 * The WebView is not bound here.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyWebViewActivity_ViewBinding implements Unbinder {
  public MyWebViewActivity target;

  /**
   * Kept so unbind can still remove the listener after target.forgetPsdTv has been nulled.
   */
  public View forgetPsdTvView;

  @UiThread
  public MyWebViewActivity_ViewBinding(final MyWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'closeIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.forget_psd_tv, "field 'forgetPsdTv' and method 'onClick'");
    target.forgetPsdTv = Utils.castView(view, R.id.forget_psd_tv, "field 'forgetPsdTv'", TextView.class);
    forgetPsdTvView = view;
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
    MyWebViewActivity target = this.target;
    // A second call throws, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.closeIv = null;
    target.forgetPsdTv = null;

    forgetPsdTvView.setOnClickListener(null);
    forgetPsdTvView = null;
  }
}
