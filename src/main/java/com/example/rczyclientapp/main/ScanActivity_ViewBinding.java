/*
 * Binds the scan screen's title bar, camera preview, viewfinder and flashlight image, failing fast
 * on a missing or mistyped view. The flashlight view's clicks are wired to the activity's
 * onFLashClick. unbind clears the fields, detaches the click listener and drops the held view so
 * it can no longer call into the released activity.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.king.zxing.ViewfinderView;
import com.dalbetor.xian.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScanActivity_ViewBinding implements Unbinder {
    public ScanActivity target;

    /**
     * Held separately so unbind can still remove the listener after the target's fields are
     * nulled.
     */
    public View flashView;

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
        target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", PreviewView.class);
        target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinderView, "field 'viewfinderView'", ViewfinderView.class);
        View view;
        // One lookup serves both the field and the click handler; the description names both for
        // error messages.
        view = Utils.findRequiredView(source, R.id.ivFlashlight, "field 'ivFlash' and method 'onFLashClick'");
        target.ivFlash = Utils.castView(view, R.id.ivFlashlight, "field 'ivFlash'", ImageView.class);
        flashView = view;
        // Taps go through DebouncingOnClickListener before reaching onFLashClick, so the torch is
        // toggled only by what passes that filter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFLashClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanActivity target = this.target;
        // A repeated unbind throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.previewView = null;
        target.viewfinderView = null;
        target.ivFlash = null;

        flashView.setOnClickListener(null);
        flashView = null;
    }
}
