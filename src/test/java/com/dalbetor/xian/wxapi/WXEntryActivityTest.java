/*
 * Drives the WeChat payment return path end to end in one test. The page first sends a wechatPay
 * message. The test then builds the result intent as WeChat's OpenSDK would, sends it from a
 * context that reports WeChat's package, and starts the captured WXEntryActivity with it. Once the
 * main looper drains, the wz page's last bridge call must be wxPaySuccess and the entry activity
 * must be finishing.
 */
package com.dalbetor.xian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import cn.lorlavel.wzlibrary.WzActivity;
import cn.lorlavel.wzlibrary.WzKit;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G5, H4 wechatPay: WeChat's mini-program result, sent to the app's entry, reaches the wz page. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void miniProgramResultReachesTheWzPage() throws Exception {
        WzKit.setUp();
        WzActivity wz = WzKit.open();
        // The wechatPay message reaches the open container before WeChat's result is delivered.
        WzKit.send(wz, "{\"type\":\"wechatPay\",\"value\":\"gh_x\",\"url\":\"pages/pay\"}");

        // WeChat's intent, as its SDK builds it in the WeChat app.
        Context app = RuntimeEnvironment.getApplication();
        // The sending context's package name is overridden so the intent appears to come from
        // WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "paid";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        // Writes the response fields, extMsg included, into the bundle that send carries in the
        // intent.
        resp.toBundle(args.bundle);
        MMessageActV2.send(weChat, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Adds the token extra under the key the OpenSDK reads when the entry activity handles the
        // intent.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        // The activity is only created, not started or resumed, and that is enough for it to
        // handle the intent and finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        WzKit.idle();
        assertEquals("wxPaySuccess", WzKit.lastHandler(wz.webView));
        assertTrue(entry.isFinishing());
    }
}
