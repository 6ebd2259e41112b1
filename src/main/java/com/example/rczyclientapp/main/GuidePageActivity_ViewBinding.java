/*
 * Fills GuidePageActivity.viewPager from R.id.view_pager when ButterKnife.bind runs, and fails if
 * that view is absent or is not a ViewPager. unbind nulls the field and throws if it is called a
 * second time.
 */
package com.example.rczyclientapp.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.dalbetor.xian.R;

import butterknife.internal.Utils;

public class GuidePageActivity_ViewBinding implements Unbinder {

	public GuidePageActivity target;

	@UiThread
	public GuidePageActivity_ViewBinding(GuidePageActivity target, View view) {
		this.target = target;

		target.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		GuidePageActivity temp = target;
		if (temp == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		temp.viewPager = null;
	}
}
