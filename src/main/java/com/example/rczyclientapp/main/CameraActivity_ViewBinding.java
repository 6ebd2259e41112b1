/*
 * Connects CameraActivity's title bar, preview and frame image fields to views in the source
 * layout, and sends clicks on the capture button to onViewClicked through a debouncing listener.
 * unbind nulls those fields, removes the listener and clears target, so a second unbind throws.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CameraActivity_ViewBinding implements Unbinder {
    public CameraActivity target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    public View takePhotoView;

    @UiThread
    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
        target.previewView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'previewView'", PreviewView.class);
        target.ivCameraFrame = Utils.findRequiredViewAsType(source, R.id.iv_camera_frame, "field 'ivCameraFrame'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'onViewClicked'");
        takePhotoView = view;
        // Drops clicks that arrive right after an accepted one, before CameraActivity's own
        // fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onViewClicked(clickView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.previewView = null;
        target.ivCameraFrame = null;

        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
    }
}
