/*
 * Receives the callbacks that the WeChat app sends back through the WeChat open SDK and turns one
 * of them into an app event. onCreate builds the IWXAPI with WeChatConfig.appId and hands it the
 * launching intent. onNewIntent does the same for intents that reach a running instance. The SDK
 * then calls onReq or onResp on this object, and both of them finish the activity. A response of
 * the mini-program-launch type posts WxPaySuccessEvent on the default EventBus.
 */
package com.dalbetor.xian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.lorlavel.wzlibrary.model.WxPaySuccessEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import unnamed.WeChatConfig;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, false);
        ActivityHandler activityHandler = new ActivityHandler(this);

        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, not the one that first created
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() != ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
        }

        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Only this response type posts the event; every other response just closes the
            // activity.
            EventBus.getDefault().post(new WxPaySuccessEvent());
        }
        finish();
    }

    public static class ActivityHandler extends Handler {
        public ActivityHandler(WXEntryActivity activity) {
            WeakReference<WXEntryActivity> weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    }
}
