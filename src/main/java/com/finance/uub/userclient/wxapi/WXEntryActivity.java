/*
 * Receives WeChat SDK callbacks. Each incoming intent is handed to the SDK, which calls back onReq
 * or onResp on this handler. A mini-program launch response is broadcast as a WxPaySuccessEvent on
 * the default EventBus. The activity finishes after either callback.
 */
package com.finance.uub.userclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.lorlavel.wzlibrary.model.WxPaySuccessEvent;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import unnamed.Logger;
import unnamed.WxHelper;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    /**
     * Used only to serialize SDK objects for logging.
     */
    public Gson gson = new Gson();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent goes to the SDK so it can dispatch to onReq or onResp.
        WxHelper.getApi(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance gets later intents here rather than in onCreate, so they must be
        // dispatched too.
        WxHelper.getApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.log("onReq BaseResp : " + gson.toJson(req));
        // Requests are only logged, then the activity closes without showing anything.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("onResp BaseResp : " + gson.toJson(resp));

        // Only mini-program launch responses post the event, and the cast on the next line relies
        // on this type check.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            EventBus.getDefault().post(new WxPaySuccessEvent());
        }
        // Finishes for every response type, so the activity never outlives a callback.
        finish();
    }
}
