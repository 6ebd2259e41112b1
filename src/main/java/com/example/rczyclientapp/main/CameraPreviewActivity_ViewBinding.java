/*
 * Connects a CameraPreviewActivity to its inflated layout. The constructor looks up the title bar
 * and the preview image and stores them in the activity's fields, and it sends clicks on the retry
 * and confirm views to onViewClicked. unbind reverses all of this and may run only once.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CameraPreviewActivity_ViewBinding implements Unbinder {

	public CameraPreviewActivity target;

	public View retryView, confirmView;

	@UiThread
	public CameraPreviewActivity_ViewBinding(final CameraPreviewActivity target, View source) {
		this.target = target;

		target.titleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'titleBar'", TitleBar.class);
		target.ivPreView = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreView'",ImageView.class);

		// Retry and confirm share one handler, so the activity must tell them apart by the clicked
		// view's id. DebouncingOnClickListener suppresses rapid repeat taps.
		retryView = Utils.findRequiredView(source, R.id.tv_retry, "method 'onViewClicked'");
		retryView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		confirmView = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
		confirmView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		// target is cleared before anything else, so a second unbind hits the null check and
		// throws instead of touching released views.
		CameraPreviewActivity temp = target;
		if (temp == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		temp.titleBar = null;

		temp.ivPreView = null;

		retryView.setOnClickListener(null);
		retryView = null;
		confirmView.setOnClickListener(null);
		confirmView = null;
	}
}
