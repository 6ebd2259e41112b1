/*
 * Shows a captured photo for confirmation. startPreview passes its Uri under the filePath extra,
 * and initView reads it back and loads it with Glide. Retry only finishes, which returns to the
 * CameraActivity still open beneath. Confirm posts a CloseEvent, which CameraActivity handles by
 * returning the photo, and then finishes.
 */
package com.example.rczyclientapp.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.hjq.bar.TitleBar;
import com.bumptech.glide.Glide;
import com.dalbetor.xian.R;

import unnamed.ClickUtils;
import unnamed.CloseEvent;

import org.greenrobot.eventbus.EventBus;

public class CameraPreviewActivity extends BaseCompatActivity {
    /**
     * The value stored under this key is a Uri, not a path; startPreview and initView both use
     * this field as the key.
     */
    public static String filePathExtra = "filePath";

    public Uri imageUri;

    public TitleBar titleBar;
    public ImageView ivPreView;


    public static void startPreview(Activity activity, Uri imageUri){
        activity.startActivity(new Intent(activity,CameraPreviewActivity.class).putExtra(filePathExtra, imageUri));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_preview;
    }

    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick(view))
            return;
        int id = view.getId();
        if (id == R.id.tv_retry) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // Posted before finish so CameraActivity can set its result and close too.
            EventBus.getDefault().post(new CloseEvent());
            finish();
        }

    }

    @Override
    public void initView() {
        imageUri = getIntent().getParcelableExtra(filePathExtra);
        titleBar.setTitle(getString(R.string.preview_msg));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.color.gray_black);
        titleBar.setLeftIcon(R.mipmap.icon_back_white_iv);
        Glide.with(this)
                .load(imageUri)
                .into(ivPreView);

        setTitleBarListener(titleBar);
    }

    @Override
    public void initData() {
    }
}
