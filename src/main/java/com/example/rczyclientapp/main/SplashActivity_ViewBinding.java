/*
 * Binds the splash image and its container, failing fast on a missing view, and routes debounced
 * taps on the image to SplashActivity.onClick with the clicked view. unbind nulls both fields,
 * removes the image's click listener and drops the held view.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalbetor.xian.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity target;

    /**
     * Held so unbind can detach the listener after target.spIv is nulled.
     */
    public View spIvView;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.sp_iv, "field 'spIv' and method 'onClick'");
        target.spIv = Utils.castView(view, R.id.sp_iv, "field 'spIv'", ImageView.class);
        spIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.spLl = Utils.findRequiredViewAsType(source, R.id.sp_ll, "field 'spLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A repeated unbind throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spIv = null;
        target.spLl = null;

        spIvView.setOnClickListener(null);
        spIvView = null;
    }
}
