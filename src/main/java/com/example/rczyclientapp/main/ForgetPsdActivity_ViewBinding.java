/*
 * Connects ForgetPsdActivity to its layout. The constructor finds each view by id, fails if one is
 * missing or has the wrong type, and stores it in the activity's public field. Clicks on six of
 * the views are routed to onClick, which switches on the view id. unbind nulls those fields,
 * removes the listeners, and may run only once.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.example.rczyclientapp.view.SeparatorPhoneEditView;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ForgetPsdActivity_ViewBinding implements Unbinder {

	public ForgetPsdActivity target;

	/**
	 * These views are kept here so unbind can still detach their listeners after the activity's
	 * fields are nulled.
	 */
	public View getCodeView, eyeView, nextView;
	public View clearPhoneView, clearCodeView, clearPsdView;

	@UiThread
	public ForgetPsdActivity_ViewBinding(final ForgetPsdActivity target, View view) {
		this.target = target;

		target.titleBar = Utils.findRequiredViewAsType(view, R.id.mTitleBar, "field 'titleBar'", TitleBar.class);

		target.mobileEt = Utils.findRequiredViewAsType(view, R.id.mobile_et, "field 'mobileEt'", SeparatorPhoneEditView.class);
		target.codeEt = Utils.findRequiredViewAsType(view, R.id.code_et, "field 'codeEt'", EditText.class);

		// Each clickable view is found once as a plain View and then cast into the typed field, so
		// the field and the listener refer to the same instance.
		getCodeView = Utils.findRequiredView(view, R.id.get_code, "field 'getcodeTv' and method 'onClick'");
		target.getcodeTv = Utils.castView(getCodeView, R.id.get_code, "field 'getcodeTv'", TextView.class);
		getCodeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// psdEt, like mobileEt and codeEt, gets no click listener here; the activity adds text
		// watchers to them in initData.
		target.psdEt = Utils.findRequiredViewAsType(view, R.id.psd_et, "field 'psdEt'", EditText.class);
		eyeView = Utils.findRequiredView(view, R.id.eye_iv, "field 'eyeIv' and method 'onClick'");
		target.eyeIv = Utils.castView(eyeView, R.id.eye_iv, "field 'eyeIv'", ImageView.class);
		eyeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// The binding always attaches this listener, but updateButtons controls whether the button
		// is enabled.
		nextView = Utils.findRequiredView(view, R.id.next_btn, "field 'nextBtn' and method 'onClick'");
		target.nextBtn = Utils.castView(nextView, R.id.next_btn, "field 'nextBtn'", TextView.class);
		nextView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		clearPhoneView = Utils.findRequiredView(view, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
		target.clearIv = Utils.castView(clearPhoneView, R.id.clear_iv, "field 'clearIv'", ImageView.class);
		clearPhoneView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		clearCodeView = Utils.findRequiredView(view, R.id.clear_code_iv, "field 'clearCodeIv' and method 'onClick'");
		target.clearCodeIv = Utils.castView(clearCodeView, R.id.clear_code_iv, "field 'clearCodeIv'", ImageView.class);
		clearCodeView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		clearPsdView = Utils.findRequiredView(view, R.id.clear_psd_iv, "field 'clearPsdIv' and method 'onClick'");
		target.clearPsdIv = Utils.castView(clearPsdView, R.id.clear_psd_iv, "field 'clearPsdIv'", ImageView.class);
		clearPsdView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		// target is cleared first, so a repeated unbind throws instead of touching the released
		// views.
		ForgetPsdActivity temp = target;
		if (temp == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		temp.titleBar = null;

		temp.mobileEt = null;
		temp.codeEt = null;
		temp.getcodeTv = null;
		temp.psdEt = null;
		temp.eyeIv = null;
		temp.nextBtn = null;
		temp.clearIv = null;
		temp.clearCodeIv = null;
		temp.clearPsdIv = null;

		// The anonymous listeners capture the activity, so removing them stops the views from
		// holding on to it.
		getCodeView.setOnClickListener(null);
		getCodeView = null;
		eyeView.setOnClickListener(null);
		eyeView = null;
		nextView.setOnClickListener(null);
		nextView = null;
		clearPhoneView.setOnClickListener(null);
		clearPhoneView = null;
		clearCodeView.setOnClickListener(null);
		clearCodeView = null;
		clearPsdView.setOnClickListener(null);
		clearPsdView = null;
	}
}
