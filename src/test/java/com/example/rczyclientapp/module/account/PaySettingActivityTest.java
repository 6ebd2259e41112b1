package com.example.rczyclientapp.module.account;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.rczyclientapp.main.MyWebViewActivity;
import com.example.rczyclientapp.model.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.Constants;
import unnamed.UserStore;

@RunWith(RobolectricTestRunner.class)
public class PaySettingActivityTest extends AccountTest {

    ActivityController<PaySettingActivity> open() throws Exception {
        return Robolectric.buildActivity(PaySettingActivity.class, pushView("PaySettingActivity")).setup();
    }

    /** The pay-password page the screen opened, once the server's answer came. */
    Intent page(PaySettingActivity screen, Constants.PayType type) throws Exception {
        // The started page appears only after the server answers, so the helper waits for it. It
        // then checks the target class and the PayType extra, and consumes the intent.
        WzKit.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(type, page.getSerializableExtra(MyWebViewActivity.typeKey));
        return page;
    }

    /** What the web screen says when the page goes on to url. */
    static String outcome(Intent page, String url) {
        // handleUrl reports some outcomes in tipDialog and others by toast. The dialog text wins
        // when a dialog exists.
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, page).setup().get();
        web.handleUrl(url);
        return web.tipDialog != null ? web.tipDialog.tvMsg.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changeOrResetThePayPassword() throws Exception {
        PaySettingActivity screen = open().get();
        // Each attempt needs a new page, because the form's ticket comes from the page that was
        // opened. The wrong old password "000000" is refused before the right one changes it to
        // 246810.
        tap(screen.updatePsdll);
        Intent update = page(screen, Constants.PayType.UPDATE);
        String form = update.getStringExtra(MyWebViewActivity.urlKey);
        assertEquals("支付密码错误", outcome(update, submitPage(form, "password", "000000", "newPassword", "246810")));
        tap(screen.updatePsdll);
        update = page(screen, Constants.PayType.UPDATE);
        form = update.getStringExtra(MyWebViewActivity.urlKey);
        assertEquals("支付密码修改成功",
                outcome(update, submitPage(form, "password", TRADE_PASSWORD, "newPassword", "246810")));

        // Resetting needs only the new password, with no old one.
        tap(screen.forgetPsdll);
        Intent forget = page(screen, Constants.PayType.FORGET);
        form = forget.getStringExtra(MyWebViewActivity.urlKey);
        assertEquals("支付密码设置成功", outcome(forget, submitPage(form, "newPassword", "112233")));
    }

    @Test
    public void updateWithoutPayPasswordIsRefused() throws Exception {
        // This account has no trade password and becomes the logged-in user through "token-new".
        // Asking to change the password is refused with a toast, and no page is started.
        accounts.openAccount("13700000003", "13700000003", "王五");
        app.tokens.put("token-new", "13700000003");
        LoginData login = new LoginData();
        login.token = "token-new";
        UserStore.saveLoginData(login);
        PaySettingActivity screen = open().get();
        tap(screen.updatePsdll);
        WzKit.waitFor(() -> "请先设置支付密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void passwordFreePaySwitchFollowsTheServer() throws Exception {
        // The switch reflects miccPay once loaded. Turning it off goes to the server directly,
        // with the toast "操作成功" and miccPay cleared. Turning it on leaves the switch off and opens
        // the MICCPAY form instead.
        me.miccPay = true;
        ActivityController<PaySettingActivity> controller = open();
        PaySettingActivity screen = controller.get();
        WzKit.waitFor(() -> screen.itemSwitch.isChecked());
        tap(screen.itemSwitch);
        WzKit.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.itemSwitch.isChecked());
        assertFalse(me.miccPay);

        tap(screen.itemSwitch);
        assertFalse(screen.itemSwitch.isChecked());
        Intent open = page(screen, Constants.PayType.MICCPAY);
        assertEquals("免密支付开通成功", outcome(open,
                submitPage(open.getStringExtra(MyWebViewActivity.urlKey), "password", TRADE_PASSWORD)));
        // Pausing and resuming makes the screen reload the state, so the switch turns on only
        // after the form has set miccPay on the server.
        controller.pause().resume();
        WzKit.waitFor(() -> screen.itemSwitch.isChecked());
        assertTrue(me.miccPay);
    }
}
