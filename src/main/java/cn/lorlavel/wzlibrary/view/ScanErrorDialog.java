/*
 * Shows a full-screen scan-failure dialog that enters with the DialogAnimation style and offers
 * close and retake actions. Retake calls the caller's listener and then closes; close only
 * dismisses. showSafely removes any fragment already registered under the ScanErrorDialog tag
 * before adding this one, so a second failure replaces the first dialog instead of stacking on it.
 */
package cn.lorlavel.wzlibrary.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.lorlavel.wzlibrary.R;

/**
 * @Classname: ScanErrorDialog
 * @Description: 扫描失败弹窗
 */
public class ScanErrorDialog extends DialogFragment {
    public AppCompatActivity activity;
    public View.OnClickListener retakeListener;

    /** Used by the system to rebuild a shown dialog; without the listener, retake only closes it. */
    public ScanErrorDialog() {
    }

    public ScanErrorDialog(AppCompatActivity context, View.OnClickListener listener) {
        activity = context;
        retakeListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_dialog_scan_error, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The window fills the screen and gets a transparent background, leaving the whole look to
        // the inflated layout.
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.btn_retake).setOnClickListener(v -> onRetakeClick(v));
    }

    /**
     * @Description: 关闭弹窗回调
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * @Description: 重新拍摄点击回调
     */
    private void onRetakeClick(View view) {
        // The listener runs before dismiss, while the dialog is still attached. Without a listener
        // the button acts like close.
        if (retakeListener != null) {
            retakeListener.onClick(view);
        }
        dismiss();
    }

    /**
     * @Description: 显示弹窗，先移除已存在的同名弹窗
     */
    public void showSafely() {
        // Nothing is shown without a live activity, so no fragment transaction is started on a
        // finishing one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Fragment errorDialog = activity.getSupportFragmentManager().findFragmentByTag("ScanErrorDialog");
        if (errorDialog != null) {
            // This removal is committed before show() commits its own transaction, so the old
            // dialog is taken off before the new one is added under the same tag.
            activity.getSupportFragmentManager()
                    .beginTransaction().remove(errorDialog).commit();
        }
        show(activity.getSupportFragmentManager(), "ScanErrorDialog");
    }
}
