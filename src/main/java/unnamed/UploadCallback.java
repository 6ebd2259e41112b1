/*
 * Retrofit callback for an upload that returns BaseModel<UploadBean>; it passes the uploaded
 * file's address to EventBus subscribers and reports transport failures to the owning
 * AbsTakePhotoActivity.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.example.rczyclientapp.main.AbsTakePhotoActivity;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.UploadBean;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * On success with a non-empty fileUrl, posts an ImageUrlEvent on the UI thread. Otherwise shows
 * the server message; an error status is handled as BaseCallback handles it.
 */
public class UploadCallback extends BaseCallback<BaseModel<UploadBean>>{
    public final AbsTakePhotoActivity activity;
    public UploadCallback(AbsTakePhotoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<BaseModel<UploadBean>> call, Response<BaseModel<UploadBean>> response) {
        if(!response.isSuccessful()){
            super.onResponse(call, response);
            return;
        }
        // body() is taken to be non-null on a successful response.
        if(response.body().success){
            if(response.body().data!=null && !TextUtils.isEmpty(response.body().data.fileUrl)){
                // fileUrl is relative, so a fixed base address is prepended.
                String url = "https://static.files.example/"+response.body().data.fileUrl;
                // The post is made from the main thread, so subscribers using the posting thread
                // run there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ImageUrlEvent(url));
                    }
                });
            }
        }else{
            activity.showToast(response.body().message);
        }
    }

    @Override
    public void onFailed() {
        // Transport failures go to the activity's static failure handler.
        AbsTakePhotoActivity.notifyCaptureFailed(activity);
    }
}
