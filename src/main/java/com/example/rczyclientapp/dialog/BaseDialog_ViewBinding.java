/*
 * Binds six views from a dialog's inflated layout into BaseDialog's public fields by resource id,
 * and clears them again in unbind. findRequiredViewAsType throws an exception naming the field
 * when an id is missing or the view has a different type.
 */
package com.example.rczyclientapp.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalbetor.xian.R;

import butterknife.internal.Utils;

public class BaseDialog_ViewBinding implements Unbinder {
	public BaseDialog target;

	@UiThread
	public BaseDialog_ViewBinding(BaseDialog target, View source) {
		this.target = target;

		// source is the root searched for each id, so all six ids must be present under it.
		target.flCustom = Utils.findRequiredViewAsType(source, R.id.fl_dialog_content, "field 'flCustom'", FrameLayout.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
		target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
		target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btnPositive'", Button.class);
		target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btnNegative'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BaseDialog target = this.target;
		// A second unbind throws here, because the first call nulls target before clearing the
		// fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.flCustom = null;
		target.tvTitle = null;
		target.tvMsg = null;
		target.pbLoading = null;
		target.btnPositive = null;
		target.btnNegative = null;
	}
}
