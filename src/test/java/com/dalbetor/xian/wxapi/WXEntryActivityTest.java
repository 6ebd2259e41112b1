package com.dalbetor.xian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.lorlavel.wzlibrary.model.WxPaySuccessEvent;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    public final List<Object> events = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxPaySuccessEvent event) {
        events.add(event);
    }

    @Test
    public void appEntryClosesOnRequestAndResponse() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onReq(new SendAuth.Req());
        assertTrue(entry.isFinishing());
        entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(new WXLaunchMiniProgram.Resp());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void miniProgramResultPostsPaySuccessOnTheBus() {
        EventBus.getDefault().register(this);
        try {
            com.finance.uub.userclient.wxapi.WXEntryActivity entry =
                    Robolectric.buildActivity(com.finance.uub.userclient.wxapi.WXEntryActivity.class).create().get();
            entry.onResp(new SendAuth.Resp());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.isEmpty());
            WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
            resp.extMsg = "x";
            entry.onResp(resp);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.size());
            assertTrue(entry.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
