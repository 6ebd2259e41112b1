/*
 * Non-cancellable consent dialog that shows a string resource with two clickable links and sizes
 * itself to 80% of screen width. Each link opens JavaScriptWebActivity with the user agreement or
 * privacy policy URL from AppConfig, when that URL is non-empty. The caller supplies the agree and
 * oppose click handlers, which are the only way for the user to act on the dialog.
 */
package com.example.rczyclientapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.rczyclientapp.main.JavaScriptWebActivity;
import com.dalbetor.xian.R;

import unnamed.AppConfig;
import unnamed.ScreenUtils;

public class PricityDialog extends Dialog {

    public TextView pricityTv;
    public TextView agreeTv;
    public TextView opposeTv;

    /**
     * The Activity passed to the constructor; used for string and colour lookups, and cast back to
     * Activity when a link is tapped.
     */
    public Context context;

    public PricityDialog(Activity context) {
        super(context, R.style.Dialog);
        this.context = context;
        setupViews();
    }

    public void setAgreeOnClickListener(View.OnClickListener listener) {
        agreeTv.setOnClickListener(listener);
    }

    public void setOpposeTvOnClickListener(View.OnClickListener listener) {
        opposeTv.setOnClickListener(listener);
    }

    public final void setupViews() {
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.dialog_pricity_agree, null);

        ButterKnife.bind(this, view);

        setCancelable(false);

        String text = context.getString(R.string.app_use_instruction);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);

        // Both link ranges are derived from the first 《: each is six characters long, with one
        // character between them. E.g. with 《 at index 10, the first span covers 10 to 16 and the
        // second 17 to 23. The text must contain 《 with at least 13 characters from it onward;
        // otherwise setSpan gets an out-of-range index and throws.
        int agreementStart = text.indexOf("《");
        int agreementEnd = agreementStart + 6;

        int securityStart = agreementEnd + 1;
        int securityEnd = securityStart + 6;

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(AppConfig.getInstance().getUserAgreementUrl())) {
                    JavaScriptWebActivity.startPricity((Activity) context, AppConfig.getInstance().getUserAgreementUrl(), true, "用户协议");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour is set only on API 23+, where Context.getColor exists; the
                // underline is removed at every API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getColor(R.color.remind2_bg_color));
                }
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementEnd, 0);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(AppConfig.getInstance().getPrivacyPolicyUrl())) {
                    JavaScriptWebActivity.startPricity((Activity) context, AppConfig.getInstance().getPrivacyPolicyUrl(), true, "隐私政策");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getColor(R.color.remind2_bg_color));
                }
                ds.setUnderlineText(false);
            }
        }, securityStart, securityEnd, 0);

        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan onClick
        // methods.
        pricityTv.setMovementMethod(LinkMovementMethod.getInstance());
        pricityTv.setText(builder, TextView.BufferType.SPANNABLE);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Same sizing as the captcha dialog: 80% of screen width, e.g. 864 px on a 1080 px screen,
        // with wrapped height.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        super.setContentView(view);
    }



}
