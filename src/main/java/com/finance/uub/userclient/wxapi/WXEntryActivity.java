package com.finance.uub.userclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.lorlavel.wzlibrary.model.WxPaySuccessEvent;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import unnamed.kt1;
import unnamed.l0;
import unnamed.tn1;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    public Gson gson = new Gson();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l0.c().handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        l0.c().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        kt1.a("onReq BaseResp : " + gson.toJson(req));
    }

    @Override
    public void onResp(BaseResp resp) {
        kt1.a("onResp BaseResp : " + gson.toJson(resp));

        // 19 is the response type for launching a WeChat mini program
        if (resp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            tn1.b().b(new WxPaySuccessEvent());
            finish();
        }
    }
}
