/*
 * Shows the photo just taken by CameraActivity and lets the user retake or confirm it.
 * startPreview passes the image URI in the intent, and initViews loads it with Glide. Confirming
 * posts a CameraConfirmEvent on the default EventBus so the camera screen can return the result;
 * retrying only closes this screen.
 */
package cn.lorlavel.wzlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.lorlavel.wzlibrary.R;
import cn.lorlavel.wzlibrary.model.CameraConfirmEvent;
import com.hjq.bar.TitleBar;

import unnamed.ClickUtils;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;

public class CameraPreviewActivity extends BaseCompatActivity implements View.OnClickListener {
    public TitleBar titleBar;
    /**
     * Despite its name, this extra carries a Uri, which is read back with getParcelableExtra.
     */
    public static String EXTRA_FILE_PATH = "filePath";
    public Uri imageUri;
    public ImageView previewImage;

    public static void startPreview(Activity activity, Uri outPutUri) {
        activity.startActivity(new Intent(activity, CameraPreviewActivity.class).putExtra(EXTRA_FILE_PATH, outPutUri));
    }


    @Override
    public void initViews() {
        titleBar = findViewById(R.id.mTitleBar);
        previewImage = findViewById(R.id.iv_preview);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        imageUri = getIntent().getParcelableExtra(EXTRA_FILE_PATH);
        titleBar.setTitle(getString(R.string.preview_msg));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.color.gray_black);
        titleBar.setLeftIcon(R.mipmap.icon_back_white_iv);
        Glide.with(this).load(imageUri).into(previewImage);
        setTitleBar(titleBar);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_camera_preview;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        int resId = view.getId();
        if (resId == R.id.tv_retry) {
            // Retry only finishes, which uncovers CameraActivity so another photo can be taken.
            finish();
        } else if (resId == R.id.tv_confirm) {
            //确认
            EventBus.getDefault().post(new CameraConfirmEvent());
            finish();
        }
    }

    /**
     * Left empty, because this screen only posts events and declares no subscriber methods.
     */
    @Override
    public void registerEventBus(Object object) {

    }
}
