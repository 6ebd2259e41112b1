/*
 * Builds a dialog from the dialog_base layout at 80% of screen width and lets Builder fill it in.
 * Builder only records settings. Each create() makes a fresh BaseDialog, applies the settings and
 * remembers the dialog for getDialog, so a positive listener can reach the dialog it belongs to.
 */
package com.example.rczyclientapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalbetor.xian.R;

import unnamed.ScreenUtils;

/**
 * A title, a message and one or two buttons, made by Builder. The positive button runs its listener
 * (without one it closes the dialog); the negative button closes the dialog, then runs its listener.
 */
public class BaseDialog extends Dialog {
    public FrameLayout flCustom;
    public TextView tvTitle;
    public TextView tvMsg;
    public ProgressBar pbLoading;
    public Button btnPositive;
    public Button btnNegative;

    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        ButterKnife.bind(this, view);
        super.setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A transparent window background leaves the inflated layout to draw the dialog's
        // background.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // For example, a screen width of 1080 px gives 864 px; the cast truncates any fraction.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public static class Builder {
        public final Context context;
        /**
         * Both cancel flags default to true, so back presses and outside taps close the dialog
         * unless they are turned off.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public String title;
        public String message;
        public String positiveText;
        public View.OnClickListener positiveListener;
        public boolean hasNegative;
        public String negativeText;
        public View.OnClickListener negativeListener;
        /**
         * Set by each create; null until the first one.
         */
        public BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** An empty text shows "确定". */
        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setConfirmButton(String text, View.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /** An empty text shows "取消". */
        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            return setOnNegativeClickListener(listener);
        }

        public Builder setOnNegativeClickListener(View.OnClickListener listener) {
            // Whether the negative button shows depends on this flag, not on the listener. A null
            // listener still shows the button, and a tap on it only cancels the dialog.
            hasNegative = true;
            negativeListener = listener;
            return this;
        }

        public BaseDialog create() {
            // Every call makes a new dialog and overwrites the remembered one, so getDialog refers
            // to the latest.
            BaseDialog dialog = new BaseDialog(context);
            this.dialog = dialog;
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // An empty or null title hides the title view instead of showing a blank line.
            dialog.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            dialog.tvTitle.setText(title);
            dialog.tvMsg.setText(message);
            dialog.btnPositive.setText(TextUtils.isEmpty(positiveText) ? "确定" : positiveText);
            // With a listener set, tapping positive does not close the dialog. The listener has to
            // close it, e.g. through getDialog().cancel().
            dialog.btnPositive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            });
            dialog.btnNegative.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
            dialog.btnNegative.setText(TextUtils.isEmpty(negativeText) ? "取消" : negativeText);
            dialog.btnNegative.setOnClickListener(v -> {
                // Uses cancel rather than dismiss, so a cancel listener on the dialog also fires.
                // The dialog closes before the negative listener runs.
                dialog.cancel();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            });
            return dialog;
        }

        public BaseDialog build() {
            return create();
        }

        /** The dialog the last create made. */
        public BaseDialog getDialog() {
            return dialog;
        }
    }
}
