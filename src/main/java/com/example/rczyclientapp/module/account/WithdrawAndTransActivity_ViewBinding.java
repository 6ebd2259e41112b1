/*
 * Binds WithdrawAndTransActivity's title bar, tab layout, pager and tab frame from the root view.
 * It sets no listeners, so unbind only clears those four fields and fails on a second call.
 */
package com.example.rczyclientapp.module.account;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;

public class WithdrawAndTransActivity_ViewBinding implements Unbinder {
    public WithdrawAndTransActivity target;

    @UiThread
    public WithdrawAndTransActivity_ViewBinding(WithdrawAndTransActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type. The quoted text
        // names the field in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.tabFl = Utils.findRequiredViewAsType(source, R.id.tab_fl, "field 'tabFl'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WithdrawAndTransActivity t = this.target;
        // target is nulled on the first call, so a repeat call throws here.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.mTitleBar = null;
        t.tabLayout = null;
        t.viewPager = null;
        t.tabFl = null;
    }
}
