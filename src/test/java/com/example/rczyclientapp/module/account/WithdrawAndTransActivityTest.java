/*
 * Tests the withdraw-and-transfer hub, opened by pushView with a balance string and
 * activateTransfer. It holds the withdrawal page and, when transfer is on, the transfer page as
 * the tabs of a ViewPager. The withdrawal tests cover choosing a card, the keypad capping the
 * amount at the balance, paying with the PIN on the SDK dialog, and the result screen. The
 * transfer tests cover finding a payee through the search screen, then posting the cashier form
 * and feeding the redirect to the web view client. Other tests check the bus lifetime, the refresh
 * and close events, and the no-card and refused-payee paths.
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
import android.webkit.WebView;
import android.widget.ListView;

import com.example.rczyclientapp.MainActivity;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.main.JavaScriptWebActivity;
import com.example.rczyclientapp.model.SearchUserBean;
import com.example.rczyclientapp.module.account.fragment.TransMoneyFragment;
import com.example.rczyclientapp.module.account.fragment.WithDrawFragment;
import com.dalbetor.xian.R;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import unnamed.AppConfig;
import unnamed.PasswordSetEvent;
import unnamed.PaymentSdk;
import unnamed.WithdrawEvent;
import unnamed.IntentHelper;

@RunWith(RobolectricTestRunner.class)
public class WithdrawAndTransActivityTest extends AccountTest {

    /** Opens the hub as a page's pushView does, with its balance and activateTransfer (1: no H5 transfer channel). */
    WithdrawAndTransActivity openHub(String balance, int activateTransfer) throws Exception {
        return Robolectric.buildActivity(WithdrawAndTransActivity.class, pushView("WithdrawAndTransActivity",
                "balance", balance, "activateTransfer", activateTransfer)).setup().get();
    }

    @Test
    public void hubShowsTransferTabOnlyWhenActivated() throws Exception {
        // With transfer on, the tab strip shows two tabs over two pages, and selection syncs both
        // ways. Opened with no fields, the hub hides the strip and has one page.
        WithdrawAndTransActivity hub = openHub("100.45", 1);
        assertEquals(View.VISIBLE, hub.tabFl.getVisibility());
        assertEquals(2, hub.tabLayout.getTabCount());
        assertEquals(2, hub.viewPager.getAdapter().getCount());
        hub.tabLayout.getTabAt(1).select();
        assertEquals(1, hub.viewPager.getCurrentItem());
        hub.viewPager.setCurrentItem(0);
        assertEquals(0, hub.tabLayout.getSelectedTabPosition());

        WithdrawAndTransActivity withdrawOnly = Robolectric.buildActivity(WithdrawAndTransActivity.class,
                pushView("WithdrawAndTransActivity")).setup().get();
        assertEquals(View.GONE, withdrawOnly.tabFl.getVisibility());
        assertEquals(1, withdrawOnly.viewPager.getAdapter().getCount());
    }

    @Test
    public void closedHubLeavesTheBus() throws Exception {
        ActivityController<WithdrawAndTransActivity> hub = Robolectric.buildActivity(WithdrawAndTransActivity.class,
                pushView("WithdrawAndTransActivity", "activateTransfer", 1)).setup();
        // getInstance returns the page the hub registered, which stays on the bus only until the
        // hub is destroyed.
        TransMoneyFragment page = TransMoneyFragment.getInstance();
        assertTrue(EventBus.getDefault().isRegistered(page));
        hub.destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void withdrawToChosenCardSettlesWithTradePassword() throws Exception {
        // The account holds 100.456 while the hub is given "100.45". The default card S2 is shown
        // first, and the fee text quotes the 0.3 fee.
        me.balance = new BigDecimal("100.456");
        accounts.withdrawFee = new BigDecimal("0.3");
        accounts.addCard(ME, "S1", "ICBC", "工商银行", "6222000011112222");
        accounts.addCard(ME, "S2", "CCB", "建设银行", "6217000033334444");
        me.defaultSettlementNo = "S2";
        openHub("100.45", 0);
        WithDrawFragment page = WithDrawFragment.getInstance();
        WzKit.waitFor(() -> "建设银行(4444)".equals(page.bankInfoTv.getText().toString())
                && "100.45".equals(page.balance) && page.serveLl.getVisibility() == View.VISIBLE);
        assertEquals("提现手续费0.3元，余额小于等于0.50元时免手续费", page.tvCharge.getText().toString());

        tap(page.selectBankLl);
        ListView list = page.bankPicker.listView;
        // Item 0 is S1, the first card added, so picking it overrides the default S2.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("工商银行(2222)", page.bankInfoTv.getText().toString());

        tap(page.moneyEt);
        // Confirming an empty amount shows no toast. Typing 200 goes over the balance, so the
        // field is capped to "100.45" with "当前余额不足".
        confirm(WithDrawFragment.keyboardPopup);
        assertNull(ShadowToast.getLatestToast());
        keys(WithDrawFragment.keyboardPopup, "2", "0", "0");
        assertEquals("100.45", page.moneyEt.getText().toString());
        assertEquals("当前余额不足", ShadowToast.getTextOfLatestToast());
        // Six deletes clear all six characters of "100.45" before 50 is typed.
        keys(WithDrawFragment.keyboardPopup, "delete", "delete", "delete", "delete", "delete", "delete", "5", "0");
        assertEquals("50", page.moneyEt.getText().toString());
        confirm(WithDrawFragment.keyboardPopup);
        WzKit.waitFor(() -> PaymentSdk.getInstance().payDialog != null && PaymentSdk.getInstance().payDialog.isShowing());

        // After the PIN is accepted, the result screen opens with the order number in "orderId".
        // The balance drops by exactly 50 to 50.456, the order uses the chosen card S1, and the
        // hub finishes.
        enterPin(TRADE_PASSWORD);
        WzKit.waitFor(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent result = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        String orderNo = result.getStringExtra("orderId");
        assertTrue(gateway.isPaid(orderNo));
        assertEquals(0, new BigDecimal("50.456").compareTo(me.balance));
        assertEquals("S1", accounts.orders.get(orderNo).card.settlementNo);
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void withoutCardsTheAmountAsksToAddOne() throws Exception {
        // With no cards, tapping the amount shows a dialog. Its positive button closes the dialog
        // and opens MainActivity on the add-bank URL.
        openHub("0.00", 0);
        WithDrawFragment page = WithDrawFragment.getInstance();
        WzKit.waitFor(() -> page.accountBalanceLl.getVisibility() == View.VISIBLE);
        tap(page.moneyEt);
        BaseDialog dialog = page.dialog;
        assertEquals("您还没有可提现的银行卡，请先添加银行卡", dialog.tvMsg.getText().toString());
        dialog.btnPositive.performClick();
        assertFalse(dialog.isShowing());
        Intent add = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(AppConfig.getInstance().getAddBankUrl(), add.getStringExtra(IntentHelper.KEY_URL));
    }

    @Test
    public void transferToPayeeFoundByPhoneGoesThroughCashier() throws Exception {
        // On the transfer page the keypad caps 500 to 100.45. After six deletes and 30, confirming
        // without a payee gives "请选择收款人".
        me.balance = new BigDecimal("100.456");
        AccountApi.Account payee = accounts.openAccount(PAYEE, PAYEE, "李四");
        WithdrawAndTransActivity hub = openHub("100.45", 1);
        hub.tabLayout.getTabAt(1).select();
        TransMoneyFragment page = TransMoneyFragment.getInstance();
        WzKit.waitFor(() -> "100.45".equals(page.balance));

        tap(page.moneyEt);
        confirm(page.popupWindow);
        assertNull(ShadowToast.getLatestToast());
        keys(page.popupWindow, "5", "0", "0");
        assertEquals("100.45", page.moneyEt.getText().toString());
        assertEquals("当前余额不足", ShadowToast.getTextOfLatestToast());
        keys(page.popupWindow, "delete", "delete", "delete", "delete", "delete", "delete", "3", "0");
        confirm(page.popupWindow);
        assertEquals("请选择收款人", ShadowToast.getTextOfLatestToast());

        tap(page.selectBankLl);
        // The search screen is built from the intent the hub started. Its confirm fills the payee
        // label "李四（13900000002）" through the bus.
        SearchTransUserActivity search = Robolectric.buildActivity(SearchTransUserActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        search.phoneEt.setText(PAYEE);
        tap(search.searchTv);
        WzKit.waitFor(() -> search.recyclerView.findViewHolderForAdapterPosition(0) != null);
        tap(search.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sure_tv));
        assertTrue(search.isFinishing());
        assertEquals("李四（13900000002）", page.selectUseTv.getText().toString());

        // Confirming starts the cashier web screen with the transfer flag set. Posting its form
        // with the PIN yields the redirect, which is passed to the web view client to finish the
        // payment.
        confirm(page.popupWindow);
        WzKit.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(hub).getNextStartedActivity();
        assertTrue(cashier.getBooleanExtra(JavaScriptWebActivity.EXTRA_IS_TRANSTER, false));
        String next = submitPage(cashier.getStringExtra(JavaScriptWebActivity.EXTRA_URL), "password", TRADE_PASSWORD);
        JavaScriptWebActivity web = Robolectric.buildActivity(JavaScriptWebActivity.class, cashier).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
        // The page balance becomes 70.45 = 100.45 − 30, and the payee receives exactly 30.
        WzKit.waitFor(() -> "70.45".equals(page.balance));
        assertEquals(0, new BigDecimal("30").compareTo(payee.balance));
    }

    @Test
    public void refreshAndCloseEventsReachTheOpenScreens() throws Exception {
        AccountApi.Card card = accounts.addCard(ME, "S1", "ICBC", "工商银行", "6222000011112222");
        WithdrawAndTransActivity hub = openHub("0.00", 0);
        WithDrawFragment page = WithDrawFragment.getInstance();
        WzKit.waitFor(() -> "工商银行(2222)".equals(page.bankInfoTv.getText().toString()));
        // Sleeping and idling ten times lets earlier loads finish first. The renamed bank can then
        // only come from the REFRESH reload.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        card.bankName = "农业银行";
        EventBus.getDefault().post(new WithdrawEvent(WithdrawEvent.REFRESH));
        WzKit.waitFor(() -> "农业银行(2222)".equals(page.bankInfoTv.getText().toString()));

        // CLOSE_PAGE finishes the hub but not the settings screen. Only PasswordSetEvent finishes
        // the settings screen.
        PaySettingActivity settings = Robolectric.buildActivity(PaySettingActivity.class).setup().get();
        EventBus.getDefault().post(new WithdrawEvent(WithdrawEvent.CLOSE_PAGE));
        assertTrue(hub.isFinishing());
        assertFalse(settings.isFinishing());
        EventBus.getDefault().post(new PasswordSetEvent());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void transferToPayeeTakingNoTransfersFails() throws Exception {
        // The payee account has businessStatus 1. The payee is posted on the bus instead of being
        // searched for. A transfer of 10 is answered with the failure dialog, and the balance
        // stays 100.
        accounts.openAccount(PAYEE, PAYEE, "李四").businessStatus = 1;
        me.balance = new BigDecimal("100");
        WithdrawAndTransActivity hub = openHub("100.00", 1);
        hub.tabLayout.getTabAt(1).select();
        TransMoneyFragment page = TransMoneyFragment.getInstance();
        WzKit.waitFor(() -> "100.00".equals(page.balance));
        EventBus.getDefault().post(new SearchUserBean(PAYEE, "李四", "1", PAYEE, 1));
        tap(page.moneyEt);
        keys(page.popupWindow, "1", "0");
        confirm(page.popupWindow);
        WzKit.waitFor(() -> page.dialog != null);
        assertEquals("操作失败，请重试", page.dialog.tvMsg.getText().toString());
        assertEquals(0, new BigDecimal("100").compareTo(me.balance));
    }
}
