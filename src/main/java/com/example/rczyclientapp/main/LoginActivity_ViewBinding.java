/*
 * Connects LoginActivity to its inflated layout using ButterKnife's Utils. The constructor looks
 * up each view by id in source, casts it into the matching target field, and gives each clickable
 * view a DebouncingOnClickListener that forwards to target.onClick. The views hint_tv, register_tv
 * and privity_hint_tv only carry a click handler, so they are held only in this object's View
 * fields and never in target. unbind may run once: it nulls the target's view fields and detaches
 * every listener installed here, so neither the views nor the activity stay reachable through
 * them.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.example.rczyclientapp.view.SeparatorPhoneEditView;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set by the constructor and nulled by unbind; unbind treats null as proof
   * that it already ran.
   */
  public LoginActivity target;

  /**
   * Keeps the clickable view apart from target.loginBtn so unbind can still remove its listener
   * after the target field is nulled; every View field below has the same role.
   */
  public View loginBtnView;

  public View codeTvView;

  public View pricityTvView;

  public View loginTypeTvView;

  public View eyeIvView;

  public View clearIvView;

  public View clearCodeIvView;

  public View clearPsdIvView;

  public View hintTvView;

  public View registerTvView;

  public View privityHintTvView;

  /**
   * Must run on the UI thread. findRequiredView throws when an id is missing from source, and the
   * quoted strings only feed that error message, so a layout lacking any of these ids fails here
   * and leaves every later field unset.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched once as a plain View so the same instance can be cast into the field and
    // also kept for removing its listener.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    // Every clickable view forwards to the single target.onClick, so the activity must tell the
    // views apart by id; the debouncing base class filters rapid repeated clicks before they
    // arrive there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views without a click handler are found and cast in one call and are not kept here, because
    // unbind has no listener to remove from them.
    target.phonEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phonEt'", SeparatorPhoneEditView.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_code, "field 'codeTv' and method 'onClick'");
    target.codeTv = Utils.castView(view, R.id.get_code, "field 'codeTv'", TextView.class);
    codeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_pricity, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.priciry_tv, "field 'pricityTv' and method 'onClick'");
    target.pricityTv = Utils.castView(view, R.id.priciry_tv, "field 'pricityTv'", TextView.class);
    pricityTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.helloTv = Utils.findRequiredViewAsType(source, R.id.hello_tv, "field 'helloTv'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.psd_login_tv, "field 'loginTypeTv' and method 'onClick'");
    target.loginTypeTv = Utils.castView(view, R.id.psd_login_tv, "field 'loginTypeTv'", TextView.class);
    loginTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.registerRl = Utils.findRequiredViewAsType(source, R.id.register_rl, "field 'registerRl'", RelativeLayout.class);
    target.psdFl = Utils.findRequiredViewAsType(source, R.id.psd_fl, "field 'psdFl'", FrameLayout.class);
    target.codeFl = Utils.findRequiredViewAsType(source, R.id.code_fl, "field 'codeFl'", FrameLayout.class);
    target.psdEt = Utils.findRequiredViewAsType(source, R.id.psd_et, "field 'psdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eye_iv, "field 'eyeIv' and method 'onClick'");
    target.eyeIv = Utils.castView(view, R.id.eye_iv, "field 'eyeIv'", ImageView.class);
    eyeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
    target.clearIv = Utils.castView(view, R.id.clear_iv, "field 'clearIv'", ImageView.class);
    clearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_code_iv, "field 'clearCodeIv' and method 'onClick'");
    target.clearCodeIv = Utils.castView(view, R.id.clear_code_iv, "field 'clearCodeIv'", ImageView.class);
    clearCodeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_psd_iv, "field 'clearPsdIv' and method 'onClick'");
    target.clearPsdIv = Utils.castView(view, R.id.clear_psd_iv, "field 'clearPsdIv'", ImageView.class);
    clearPsdIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // hint_tv has no field in the activity, so the reference kept here is the only one unbind can
    // use to detach its listener; register_tv and privity_hint_tv below work the same way.
    view = Utils.findRequiredView(source, R.id.hint_tv, "method 'onClick'");
    hintTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_tv, "method 'onClick'");
    registerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.privity_hint_tv, "method 'onClick'");
    privityHintTvView = view;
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
    LoginActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later call fails the check above.
    this.target = null;

    target.loginBtn = null;
    target.phonEt = null;
    target.codeEt = null;
    target.codeTv = null;
    target.checkBox = null;
    target.pricityTv = null;
    target.helloTv = null;
    target.titleBar = null;
    target.loginTypeTv = null;
    target.registerRl = null;
    target.psdFl = null;
    target.codeFl = null;
    target.psdEt = null;
    target.eyeIv = null;
    target.clearIv = null;
    target.clearCodeIv = null;
    target.clearPsdIv = null;

    // Listeners are removed through the saved View references because the target fields were
    // nulled above; detaching drops the anonymous listeners that capture target.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    codeTvView.setOnClickListener(null);
    codeTvView = null;
    pricityTvView.setOnClickListener(null);
    pricityTvView = null;
    loginTypeTvView.setOnClickListener(null);
    loginTypeTvView = null;
    eyeIvView.setOnClickListener(null);
    eyeIvView = null;
    clearIvView.setOnClickListener(null);
    clearIvView = null;
    clearCodeIvView.setOnClickListener(null);
    clearCodeIvView = null;
    clearPsdIvView.setOnClickListener(null);
    clearPsdIvView = null;
    hintTvView.setOnClickListener(null);
    hintTvView = null;
    registerTvView.setOnClickListener(null);
    registerTvView = null;
    privityHintTvView.setOnClickListener(null);
    privityHintTvView = null;
  }
}
