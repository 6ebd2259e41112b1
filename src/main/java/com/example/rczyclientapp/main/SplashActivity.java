/*
 * Gates SDK initialisation on a stored privacy-consent flag, then opens MainActivity after a
 * 2-second timer. Without consent a dialog asks first: agreeing stores the flag and runs the same
 * init and timer, while refusing calls finishAffinity. Separately, initView fetches splash entries
 * and shows the first entry's picture. Tapping it cancels the timer and opens MainActivity early
 * with that entry's content. The timer field is shared by scheduleMainStart, onClick and
 * onDestroy, and the last two cancel it.
 */
package com.example.rczyclientapp.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.lorlavel.wzlibrary.WzSdk;

import com.amap.api.location.AMapLocationClient;
import com.example.rczyclientapp.MainActivity;
import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.dialog.PricityDialog;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.CommonResponse;
import com.example.rczyclientapp.model.SplashBean;
import com.dalbetor.xian.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.BaseCallback;
import unnamed.SpUtils;
import unnamed.Constants;
import com.bumptech.glide.Glide;

public class SplashActivity extends BaseCompatActivity {
    public Timer timer;
    public TimerTask mainTask;
    public ImageView spIv;
    public LinearLayout spLl;
    /**
     * Set from the first splash entry on a successful fetch and null until then.
     */
    public SplashBean splashData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        // When the stored flag is not true the dialog is shown and SDK init waits for the agree
        // tap.
        if (!SpUtils.getInstance().getBoolean(Constants.KEY_PRIVACY_AGREED)) {
            showPrivacyDialog();
        } else {
            // The agree handler in showPrivacyDialog repeats this same sequence, so a change here
            // must be mirrored there.
            JPushInterface.setDebugMode(false);
            JCollectionAuth.setAuth(this, true);
            JPushInterface.setSmartPushEnable(this, false);
            JPushInterface.init(this);

            AMapLocationClient.updatePrivacyShow(this,true,true);
            AMapLocationClient.updatePrivacyAgree(this,true);

            WzSdk.initPrivacyAgree();
            UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            scheduleMainStart();
        }
    }

/**
         * 延迟启动首页。
         就是一个定时器，在指定时间后执行跳转到主页面的逻辑。
         */
public final void scheduleMainStart() {
    // A new Timer is made on each call; run() executes on that timer's own thread, not the main
    // thread.
    timer = new Timer();
    mainTask = new TimerTask() {
        public void run() {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    };
    // 2000 ms delay before MainActivity opens.
    timer.schedule(mainTask, 2000);  // 延迟2秒
}
    /**
     * 隐私政策对话框弹框
     */
    public final void showPrivacyDialog() {
        PricityDialog dialog = new PricityDialog(this);
        dialog.setAgreeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before init so later launches skip the dialog.
                SpUtils.getInstance().putBoolean(Constants.KEY_PRIVACY_AGREED, true);
                dialog.dismiss();
                JPushInterface.setDebugMode(false);
                JCollectionAuth.setAuth(SplashActivity.this, true);
                JPushInterface.setSmartPushEnable(SplashActivity.this, false);
                JPushInterface.init(SplashActivity.this);

                AMapLocationClient.updatePrivacyShow(SplashActivity.this,true,true);
                AMapLocationClient.updatePrivacyAgree(SplashActivity.this,true);

                WzSdk.initPrivacyAgree();
                UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setLogEnabled(false);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                scheduleMainStart();
            }
        });
        dialog.setOpposeTvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing closes this activity and those below it in the task that share its
                // affinity.
                SplashActivity.this.finishAffinity();
            }
        });
        dialog.show();
    }

    @Override
    public void initView() {
        // The fetch runs whatever the consent state. Only success with a non-empty list and a
        // non-empty picture URL shows the picture and makes spLl visible.
        getApi().getSplashList().enqueue(new BaseCallback<BaseModel<List<SplashBean>>>(this) {
            @Override
            public void onSuccess(Call<BaseModel<List<SplashBean>>> call, Response<BaseModel<List<SplashBean>>> response) {
                if (response.body().success && response.body().data != null && response.body().data.size() > 0) {
                    splashData = response.body().data.get(0);
                    if (splashData != null && !TextUtils.isEmpty(splashData.pictureUrl)){
                        Glide.with(SplashActivity.this).load(splashData.pictureUrl).centerCrop().into(spIv);
                        spLl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
            }

        });
    }

    public void onClick(View view) {
        // Relies on splashData having been set by the fetch, which is also what shows the tappable
        // picture.
        int actionType = splashData.actionType;
        // An actionType of 0 ignores the tap, 1 opens the link path, and any other value uses the
        // attached news entry.
        if (actionType == 0) return;
        if (actionType == 1) {//跳转H5页面
            String title = splashData.pictureName;
            String contentData = splashData.linkPath;

            // Cancelling first stops the delayed task from starting a second MainActivity.
            if (timer != null)
                timer.cancel();
            timer = null;

            Intent intent2 = new Intent(this, MainActivity.class);
            intent2.putExtra("newsDetails", contentData);
            intent2.putExtra("pictureName", title);
            startActivity(intent2);
            finish();
            overridePendingTransition(0, 0);
        } else {//跳转文本内容
            // The news id is sent to recordNewsClick without waiting for the reply; empty details
            // return before both the record call and the navigation.
            int broadcastMainId = splashData.newsManagement.id;
            String title = splashData.pictureName;
            String contentData = splashData.newsManagement.newsDetails;

            if (TextUtils.isEmpty(contentData)) return;
            HashMap<String, Integer> params = new HashMap<>();
            params.put("id", broadcastMainId);
            getApi().recordNewsClick(params).enqueue(new BaseCallback<CommonResponse>(this) {
                @Override
                public void onSuccess(Call<CommonResponse> call, Response<CommonResponse> response) {

                }

                @Override
                public void onFinish() {

                }
            });

            if (timer != null)
                timer.cancel();
            timer = null;

            Intent intent2 = new Intent(this, MainActivity.class);
            // Both branches pass their content under "newsDetails" and "pictureName"; they differ
            // only in where the content comes from.
            intent2.putExtra("newsDetails", contentData);
            intent2.putExtra("pictureName", title);
            startActivity(intent2);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled on destroy so a pending task does not start MainActivity after the splash is
        // gone.
        if (timer != null)
            timer.cancel();
        timer = null;
    }

}
