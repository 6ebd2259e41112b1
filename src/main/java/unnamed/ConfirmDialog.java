/*
 * Builds the dialog's view once in the constructor and exposes its parts as public fields; the
 * caller fills in text, wires the clicks and shows it. Only the right and single buttons take
 * SdkConfig.themeColor, read at creation. Nothing here dismisses on a click, so each listener
 * decides whether to close.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rbpaymentlibrary.R;

/**
 * The pay SDK's prompt: a message, a close icon, and either two buttons (setButtonTexts) or one
 * (oneBtnView, shown by the caller).
 */
public class ConfirmDialog extends Dialog {
    public TextView messageView;
    public TextView leftBtnView;
    public TextView rightBtnView;
    public TextView oneBtnView;
    public ImageView closeView;
    public LinearLayout footerView;

    public ConfirmDialog(Context context) {
        super(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.rb_confirm_dialog, null);
        messageView = view.findViewById(R.id.confirm_message_tv);
        leftBtnView = view.findViewById(R.id.confirm_left_btn);
        rightBtnView = view.findViewById(R.id.confirm_right_btn);
        oneBtnView = view.findViewById(R.id.confirm_one_btn);
        closeView = view.findViewById(R.id.confirm_close_iv);
        footerView = view.findViewById(R.id.confirm_footer);
        if (!TextUtils.isEmpty(SdkConfig.themeColor)) {
            // Color.parseColor throws IllegalArgumentException on text it can't read, such as a
            // colour without its leading "#".
            rightBtnView.setTextColor(Color.parseColor(SdkConfig.themeColor));
            oneBtnView.setTextColor(Color.parseColor(SdkConfig.themeColor));
        }
        // Outside taps are ignored; the back key still cancels, as a Dialog is cancelable by
        // default.
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public void setButtonTexts(String left, String right) {
        leftBtnView.setText(left);
        rightBtnView.setText(right);
        // Showing the footer is part of choosing the two-button form.
        footerView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** true stacks the two buttons, false sets them side by side. */
    public void setFooterMode(boolean stacked) {
        // Takes effect on the next layout, so it works before or after show.
        footerView.setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    public void setLeftBtnClick(View.OnClickListener listener) {
        leftBtnView.setOnClickListener(listener);
    }

    public void setRightBtnClick(View.OnClickListener listener) {
        rightBtnView.setOnClickListener(listener);
    }

    public void setCloseClick(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setOneBtnClick(View.OnClickListener listener) {
        oneBtnView.setOnClickListener(listener);
    }
}
