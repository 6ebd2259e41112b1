/*
 * Modal captcha dialog: the constructor stores a Base64 image string, inflates and binds the
 * layout, decodes the image into codeIv and sizes the window to 80% of screen width. The caller
 * supplies the confirm callback and the cancel and refresh click handlers, and can show an error
 * message. The dialog cannot be dismissed by back press or an outside touch, so closing it is up
 * to those handlers.
 */
package com.example.rczyclientapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalbetor.xian.R;

import unnamed.Base64Utils;
import unnamed.ScreenUtils;

public class CodeImgDialog extends Dialog {

    public interface OnSureListener {

        void onSure(String code);
    }

    public ImageView codeIv;
    public TextView freshTv;
    public EditText codeEt;
    public TextView cancelTv;
    public TextView sureTv;
    public TextView errTv;

    public String imageData;
    public OnSureListener listener;

    public CodeImgDialog(Activity context, String imageData) {
        super(context, R.style.Dialog);
        // Assigned before setupViews, which reads it to draw the captcha.
        this.imageData = imageData;
        setupViews();
    }

    /**
     * Null or empty text is ignored, leaving any earlier error visible.
     */
    public void showError(String value) {
        if (!TextUtils.isEmpty(value)) {
            errTv.setText(value);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        this.cancelTv.setOnClickListener(listener);
    }

    public void setFreshListener(View.OnClickListener listener) {
        this.freshTv.setOnClickListener(listener);
    }

    public void setOnSureClickListener(OnSureListener listener) {
        this.listener = listener;
    }

    public final void setupViews() {
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.dialog_code_img_layout, null);

        ButterKnife.bind(this, view);

        setCancelable(false);

        // This handler does nothing; setFreshListener replaces it.
        freshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; otherwise the typed code goes to the listener, which
                // must have been set through setOnSureClickListener first.
                if(TextUtils.isEmpty(codeEt.getText().toString())) return;
                listener.onSure(codeEt.getText().toString());
            }
        });

        showCaptcha(imageData);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // E.g. a 1080 px wide screen gives a dialog 864 px wide; the height wraps the content.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        super.setContentView(view);
    }

    public void showCaptcha(String img) {
        if (!TextUtils.isEmpty(img)) {
            try {
                // Expects "prefix,base64", as in a data URI, and keeps only the text between the
                // first and second comma. Input without a comma throws
                // ArrayIndexOutOfBoundsException, which the catch below logs.
                String data = img.split(",")[1];
                byte[] imageData = Base64Utils.decode(data);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                // decodeByteArray returns null for bytes that are not an image, in which case the
                // previous image stays.
                if (bitmap != null) {
                    codeIv.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
