/*
 * Shows a modal dialog, 80% of the display width, whose body is either a caller-supplied view or a
 * text message with an optional loading spinner. It has positive and negative buttons and an
 * optional close icon. The nested Builder only writes public fields on one CommonDialog instance,
 * and nothing touches the views until show(). On the first show() the platform runs onCreate,
 * which inflates the layout and binds the view fields. updateViews then copies the field values
 * onto those views, so fields changed between two show() calls take effect on the next one.
 */
package cn.lorlavel.wzlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lorlavel.wzlibrary.R;

import unnamed.ScreenUtil;

/**
 * @Description: 基本弹窗界面
 */
public class CommonDialog extends Dialog {
    /**
     * 自定义内容
     */
    public View customView;
    /**
     * 标题
     */
    public String title;
    /**
     * 正文
     */
    public SpannableStringBuilder message;
    /**
     * 肯定按钮文案
     */
    public String positiveText;
    /**
     * 否定按钮文案
     */
    public String negativeText;
    /**
     * 正在加载
     */
    public boolean loading;
    /**
     * 是否显示否定按钮
     */
    public boolean showNegative;
    /**
     * 是否显示关闭按钮
     */
    public boolean showClose;
    /**
     * When true, each button click runs its listener and then dismisses. When false only the
     * listener runs, so a listener that does not close the dialog leaves it open.
     */
    public boolean autoDismiss;
    /**
     * 默认点击事件
     */
    public View.OnClickListener defaultListener = v -> cancel();
    /**
     * 肯定按钮的点击事件
     */
    public View.OnClickListener positiveListener = defaultListener;
    /**
     * 否定按钮的点击事件
     */
    public View.OnClickListener negativeListener = defaultListener;
    /**
     * 内容容器
     */
    public FrameLayout contentLayout;
    /**
     * 关闭按钮
     */
    public ImageView closeIcon;
    /**
     * 文字内容视图
     */
    public TextView messageView;
    /**
     * 加载视图
     */
    public ProgressBar loadingView;
    /**
     * 肯定按钮视图
     */
    public Button positiveButton;
    /**
     * 否定按钮视图
     */
    public Button negativeButton;

    /**
     * Applies the MyDialog theme. The view fields stay null until onCreate runs during the first
     * show().
     */
    public CommonDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every view field bound below is null before this runs, so updateViews must not be called
        // before the first show().
        setContentView(R.layout.sdk_dialog_base_layout);

        contentLayout = findViewById(R.id.fl_dialog_content);
        closeIcon = findViewById(R.id.iv_close);
        messageView = findViewById(R.id.tv_msg);
        loadingView = findViewById(R.id.pb_loading);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 80% of the display width. For example, a 1080-pixel-wide display gives
        // (int)(1080 * 0.8f) = 864 pixels, and the height follows the content.
        layoutParams.width = (int) (ScreenUtil.getDisplayWidth(getContext()) * 0.8f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        // super.show() must come first, because on the first call it triggers onCreate, which
        // binds the views that updateViews dereferences.
        super.show();
        updateViews(this);
    }

    /**
     * 更新视图内容
     */
    public final void updateViews(CommonDialog dialog) {
        // The icon is only ever made visible here. With showClose false it keeps whatever
        // visibility the layout gives it.
        if (dialog.showClose) {
            dialog.closeIcon.setVisibility(View.VISIBLE);
            dialog.closeIcon.setOnClickListener(v -> onCloseClick(v));
        }

        // A custom view replaces the text body. The loading and message views are hidden, and the
        // title, message and loading fields are ignored.
        if (dialog.customView != null) {

            dialog.contentLayout.setVisibility(View.VISIBLE);
            // Added once: a later show() finds it already in place.
            if (dialog.customView.getParent() == null) dialog.contentLayout.addView(dialog.customView);
            dialog.loadingView.setVisibility(View.GONE);
            dialog.messageView.setVisibility(View.GONE);
        } else {
            //更新标题
            if (!TextUtils.isEmpty(dialog.title)) {
                // Title and message share messageView, so when both are set the message written
                // below replaces the title text.
                dialog.messageView.setText(dialog.title);
                dialog.messageView.setVisibility(View.VISIBLE);
            }
            //更新正文
            if (message != null) {
                dialog.messageView.setText(dialog.message);
                dialog.messageView.setVisibility(View.VISIBLE);
                dialog.messageView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
            //是否是加载状态
            if (loading) {
                // Loading hides both buttons, and nothing later in this method shows them again,
                // so they stay hidden even when showNegative is true.
                dialog.loadingView.setVisibility(View.VISIBLE);
                dialog.positiveButton.setVisibility(View.GONE);
                dialog.negativeButton.setVisibility(View.GONE);
            }
        }

        // With the negative button gone, the positive button stands alone in its row; its existing
        // layout params are set back unchanged.
        if (!dialog.showNegative) {
            dialog.negativeButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams positiveParams = (LinearLayout.LayoutParams) dialog.positiveButton.getLayoutParams();
            dialog.positiveButton.setLayoutParams(positiveParams);
        } else {
            // The wrapper reads dialog.negativeListener at click time, so a listener assigned
            // after show() is still the one called.
            dialog.negativeButton.setOnClickListener(v -> {
                dialog.negativeListener.onClick(v);
                if (dialog.autoDismiss) dialog.dismiss();
            });
            // A null or empty text keeps the label the layout already has; the same holds for the
            // positive button below.
            if (!TextUtils.isEmpty(dialog.negativeText)) {
                dialog.negativeButton.setText(dialog.negativeText);
            }
        }

        // Rebound on every show(). As with the negative button, the listener runs before the
        // optional dismiss.
        dialog.positiveButton.setOnClickListener(v -> {
            dialog.positiveListener.onClick(v);
            if (dialog.autoDismiss) dialog.dismiss();
        });
        if (!TextUtils.isEmpty(dialog.positiveText)) {
            dialog.positiveButton.setText(dialog.positiveText);
        }
    }

    /**
     * 关闭点击事件
     *
     * @param v 关闭按钮
     */
    private void onCloseClick(View v) {
        // Uses cancel rather than dismiss, so a cancel listener registered on the Dialog also
        // fires, the same as the default button listener.
        cancel();
    }

    /**
     * Chains setters on the single dialog created in its constructor. build() returns that same
     * instance, so calling it twice yields one dialog.
     */
    public static class Builder {

        public CommonDialog dialog;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        /**
         * 设置是否可取消
         *
         * @param cancelable 是否可取消
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * 设置标题内容
         *
         * @param title 标题内容
         */
        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        /**
         * 设置正文内容
         *
         * @param message 正文内容
         */
        public Builder setMessage(SpannableStringBuilder message) {
            dialog.message = message;
            return this;
        }

        public Builder setMessage(String message) {
            // Wraps plain text so both overloads end in the same field.
            return setMessage(new SpannableStringBuilder(message));
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /** The dialog closes after either button's listener has run. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            dialog.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * 设置否定按钮的点击事件
         *
         * @param text     按钮文案
         * @param listener 对应点击事件
         */
        public Builder setNegative(String text, View.OnClickListener listener) {
            dialog.negativeText = text;
            // Replaces the default cancel-on-click listener that the field holds until this is
            // called; setPositive does the same for the positive button.
            dialog.negativeListener = listener;
            return this;
        }

        /**
         * 设置肯定按钮的点击事件
         *
         * @param text     按钮文案
         * @param listener 对应点击事件
         */
        public Builder setPositive(String text, View.OnClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        /**
         * 设置关闭按钮是否显示
         *
         * @param showClose 是否显示关闭按钮
         */
        public Builder setShowClose(boolean showClose) {
            dialog.showClose = showClose;
            return this;
        }

        /**
         * 设置否定按钮是否显示
         *
         * @param showNegative 是否显示否定按钮
         */
        public Builder setShowNegative(boolean showNegative) {
            dialog.showNegative = showNegative;
            return this;
        }

        public CommonDialog build() {
            return dialog;
        }
    }
}
