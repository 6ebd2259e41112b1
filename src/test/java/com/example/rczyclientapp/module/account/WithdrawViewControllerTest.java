/*
 * Drives the withdraw screen under Robolectric with the account data, server and helpers that
 * AccountTest provides. Each test seeds a balance, a fee or cards, opens the screen through
 * open(), and waits with WzKit.waitFor until the background loads have shown. It then checks
 * views, toasts and the activity the screen starts. The first test runs from loading the fee
 * through the keypad checks to the payment PIN pad, whose cancellation must open the order's
 * result page without paying; the others cover a failing fee request and an account with no card.
 */
package com.example.rczyclientapp.module.account;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfirmDialog;
import unnamed.OrderData;
import unnamed.PaymentSdk;
import unnamed.UserStore;

@RunWith(RobolectricTestRunner.class)
public class WithdrawViewControllerTest extends AccountTest {

    WithdrawViewController open() throws Exception {
        // setup() takes the activity through create, start and resume, so the screen has begun its
        // loads before the test reads it.
        return Robolectric.buildActivity(WithdrawViewController.class, pushView("WithdrawViewController")).setup().get();
    }

    @Test
    public void withdrawSendsFenAndClosingThePinPadOpensTheOrder() throws Exception {
        // Three decimals on purpose: the screen is expected to show and cap the amount at 9.99,
        // dropping the third digit rather than rounding 9.999 up to 10.00.
        me.balance = new BigDecimal("9.999");
        accounts.withdrawFee = new BigDecimal("1.2");
        accounts.addCard(ME, "S1", "ICBC", "工商银行", "6222000011112222");
        WithdrawViewController screen = open();
        WzKit.waitFor(() -> "工商银行(2222)".equals(screen.bankInfoTv.getText().toString()) && "9.99".equals(screen.maxAmount)
                && screen.serveLl.getVisibility() == View.VISIBLE);
        assertEquals("9.99", screen.accountAmount.getText().toString());
        assertEquals("提现手续费1.2元", screen.tvCharge.getText().toString());
        assertEquals("token-me", UserStore.getToken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.keyboardPopup.isShowing());

        confirm(screen.keyboardPopup);
        assertNull(ShadowToast.getLatestToast());
        // Typing 1 then 0 makes 10, which is over the 9.99 cap, so the field is expected to be
        // clamped to 9.99.
        keys(screen.keyboardPopup, "1", "0");
        assertEquals("9.99", screen.moneyEt.getText().toString());
        screen.moneyEt.getText().replace(0, 1, "5"); // a digit typed over the selected "9"
        assertEquals("5.99", screen.moneyEt.getText().toString());
        assertEquals("当前余额不足", ShadowToast.getTextOfLatestToast());
        // Four deletes clear the four characters of 5.99, leaving 1, which is below the 1.2 fee.
        keys(screen.keyboardPopup, "delete", "delete", "delete", "delete", "1");
        confirm(screen.keyboardPopup);
        WzKit.waitFor(() -> "提现金额需大于手续费1.2元".equals(ShadowToast.getTextOfLatestToast()));
        // Now 5, which is above the 1.2 fee and within 9.99, so an order is created and the PIN
        // pad opens.
        keys(screen.keyboardPopup, "delete", "5");
        confirm(screen.keyboardPopup);
        WzKit.waitFor(() -> PaymentSdk.getInstance().payDialog != null && PaymentSdk.getInstance().payDialog.isShowing());
        String orderNo = accounts.orders.keySet().iterator().next();
        // compareTo, not equals, because BigDecimal.equals also compares scale, so 5 would differ
        // from 5.00.
        assertEquals(0, new BigDecimal("5").compareTo(accounts.orders.get(orderNo).amount));

        // Confirming the close prompt with its left button must open the result page for the
        // unpaid order, keep this screen open and leave the balance at 9.999.
        PaymentSdk.getInstance().payDialog.findViewById(com.example.rbpaymentlibrary.R.id.close_iv).performClick();
        ((ConfirmDialog) latestDialog()).leftBtnView.performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(orderNo, order.getStringExtra(PayResultActivity.orderIdExtraKey));
        assertEquals(OrderData.EXTRACT, order.getSerializableExtra(PayResultActivity.typeExtraKey));
        assertFalse(screen.isFinishing());
        assertFalse(gateway.isPaid(orderNo));
        assertEquals(0, new BigDecimal("9.999").compareTo(me.balance));
    }

    @Test
    public void aServerErrorIsToastedAndNotRead() throws Exception {
        // A throwing handler makes the fee request fail, so the screen must toast and keep the
        // service row hidden.
        server.route("/app/account/withdraw/fee", request -> {
            throw new IllegalStateException("down");
        });
        accounts.addCard(ME, "S1", "ICBC", "工商银行", "6222000011112222");
        WithdrawViewController screen = open();
        WzKit.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.serveLl.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutCardsTheScreenSaysSoAndCloses() throws Exception {
        WithdrawViewController screen = open();
        WzKit.waitFor(() -> screen.tipDialog != null);
        assertEquals("暂无可用银行卡，请先添加银行卡", screen.tipDialog.tvMsg.getText().toString());
        screen.tipDialog.btnPositive.performClick();
        assertTrue(screen.isFinishing());
    }
}
