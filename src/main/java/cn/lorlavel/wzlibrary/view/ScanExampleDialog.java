/*
 * Shows a centered, full-screen example dialog with a Glide-loaded image, a title and a
 * description; the close icon and the confirm button both just dismiss it. Content must be passed
 * through setContent before the view is created, because onViewCreated reads those fields only
 * once. showSafely replaces any fragment already registered under the ScanExampleDialog tag.
 * onCreate closes an instance rebuilt without an activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.lorlavel.wzlibrary.R;

import com.bumptech.glide.Glide;
import unnamed.StringUtils;

/**
 * @Description: 示例弹窗
 */
public class ScanExampleDialog extends DialogFragment {

    public AppCompatActivity activity;

    public String imageUrl;
    public String title;
    public String desc;

    public ImageView exampleImage;
    public TextView titleView;
    public TextView descView;

    /** Used by the system to rebuild a shown dialog, which then closes: its content is gone. */
    public ScanExampleDialog() {
    }

    public ScanExampleDialog(AppCompatActivity context) {
        activity = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt instance has neither activity nor content, so it dismisses immediately.
        if (activity == null) dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_dialog_scan_example, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Centered but stretched to full width and height, with a transparent background so the
        // layout alone sets the visible shape.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirmClick(v));

        // Kept in public fields after binding; they stay null until the view exists.
        exampleImage = view.findViewById(R.id.iv_example);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);

        // Each piece of content is applied only when StringUtils reports it non-empty; otherwise
        // the layout's default stays. Glide loads into the image view using this fragment's
        // context.
        if (!StringUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).into(exampleImage);
        }

        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!StringUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    /**
     * @Description: 关闭弹窗
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * @Description: 确认关闭
     */
    private void onConfirmClick(View view) {
        // Confirm and close behave alike: both only dismiss.
        dismiss();
    }

    public void setContent(String imageUrl, String title, String desc) {
        // Only stores the values. Calling this after the view is created does not update the
        // visible dialog.
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
    }

    /**
     * @Description: 打开弹窗
     */
    public void showSafely() {
        // Skipped when no activity was given or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Fragment exampleDialog = activity.getSupportFragmentManager().findFragmentByTag("ScanExampleDialog");
        if (exampleDialog != null) {
            // The old dialog under this tag is removed in a transaction committed ahead of the one
            // show() commits, so only the new one remains.
            activity.getSupportFragmentManager()
                    .beginTransaction().remove(exampleDialog).commit();
        }
        show(activity.getSupportFragmentManager(), "ScanExampleDialog");
    }
}
