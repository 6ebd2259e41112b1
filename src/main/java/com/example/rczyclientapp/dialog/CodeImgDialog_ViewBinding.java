/*
 * Binds CodeImgDialog's six view fields from the inflated captcha layout by resource id, and nulls
 * them in unbind. Each lookup throws if its id is absent or its view has another type, so the
 * layout must define all six.
 */
package com.example.rczyclientapp.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalbetor.xian.R;

import butterknife.internal.Utils;

public class CodeImgDialog_ViewBinding implements Unbinder {
	public CodeImgDialog target;

	@UiThread
	public CodeImgDialog_ViewBinding(CodeImgDialog target, View source) {
		this.target = target;

		target.codeIv = Utils.findRequiredViewAsType(source, R.id.code_iv, "field 'codeIv'", ImageView.class);
		target.freshTv = Utils.findRequiredViewAsType(source, R.id.fresh_tv, "field 'freshTv'", TextView.class);
		target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
		target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
		target.sureTv = Utils.findRequiredViewAsType(source, R.id.sure_tv, "field 'sureTv'", TextView.class);
		target.errTv = Utils.findRequiredViewAsType(source, R.id.err_tv, "field 'errTv'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CodeImgDialog target = this.target;
		// Calling unbind twice throws here, because target is cleared before the fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.codeIv = null;
		target.freshTv = null;
		target.codeEt = null;
		target.cancelTv = null;
		target.sureTv = null;
		target.errTv = null;
	}
}
