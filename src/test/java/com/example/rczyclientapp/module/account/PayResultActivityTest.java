/*
 * Tests the payment-result screen for withdrawals. Orders are created through the app's withdraw
 * API, and the screen's result intent is produced by PayResultActivity.launch from a plain host
 * activity. An unpaid order is refused with a toast. An order paid through the pay SDK with the
 * trade password shows its figures in a five-row list. Closing the screen posts exactly one
 * PayEvent.CLOSE on the default EventBus. A server failure on the result lookup is reported by
 * toast and leaves the result area hidden.
 */
package com.example.rczyclientapp.module.account;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalbetor.xian.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiService;
import unnamed.OrderData;
import unnamed.PayEvent;
import unnamed.ServiceFactory;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest extends AccountTest {

    /**
     * EventBus subscriber that counts only CLOSE events. Other PayEvent types are ignored.
     */
    public static class Closes {
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void on(PayEvent event) {
            if (event.type == PayEvent.CLOSE) count.incrementAndGet();
        }
    }

    /** A withdrawal (in fen) to card S1, asked for through the app's API; its order number. */
    String withdraw(String fen) throws Exception {
        HashMap<String, Object> body = new HashMap<>();
        body.put("money", fen);
        body.put("settlementNo", "S1");
        return ServiceFactory.create(ApiService.class).withdraw(body).execute().body().data;
    }

    ActivityController<PayResultActivity> open(String orderNo) {
        // PayResultActivity.launch needs a live activity, so a bare host is started. The intent it
        // started is then used to build the screen under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayResultActivity.launch(host, OrderData.EXTRACT, orderNo);
        return Robolectric.buildActivity(PayResultActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void paidWithdrawalShowsItsFiguresAndUnpaidOneIsRefused() throws Exception {
        // With a balance of 500 and card S1, the first order of 100.00 is never paid. The screen
        // therefore toasts "订单未支付" and keeps resultLl hidden.
        me.balance = new BigDecimal("500");
        accounts.addCard(ME, "S1", "ICBC", "工商银行", "6222000011112222");
        String unpaid = withdraw("10000");
        PayResultActivity waiting = open(unpaid).get();
        WzKit.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, waiting.resultLl.getVisibility());

        String paid = withdraw("12345");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK amount "123.45" matches the 12345 fen order. Only onSuccess opens the result
        // screen, so waiting for a started activity waits for the gateway's answer.
        unnamed.PaymentSdk.getInstance().pay(host, "123.45", OrderData.EXTRACT, paid, new unnamed.ResultListener() {
            @Override
            public void onSuccess(String resJson) {
                PayResultActivity.launch(host, OrderData.EXTRACT, paid);
            }
        }, () -> { }, () -> { });
        enterPin(TRADE_PASSWORD);
        WzKit.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<PayResultActivity> controller =
                Robolectric.buildActivity(PayResultActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        PayResultActivity screen = controller.get();
        // Waits until position 4 has a view holder, which means all five rows are bound. The fee
        // row reads 2.00 and the net row 121.45 = 123.45 − 2.00.
        WzKit.waitFor(() -> screen.recyclerView.findViewHolderForAdapterPosition(4) != null);
        String[] rows = {"交易流水号" + paid, "银行卡工商银行(2222)", "提现金额¥123.45", "手续费¥2.00", "实际到账¥121.45"};
        for (int i = 0; i < rows.length; i++) {
            View row = screen.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.key_name)).getText().toString()
                    + ((TextView) row.findViewById(R.id.key_value)).getText());
        }
        assertEquals(View.VISIBLE, screen.statusIv.getVisibility());

        // The counter is registered only around the tap and destroy, and it is unregistered in
        // finally so a failed assertion does not leave it on the shared bus. A count of exactly 1
        // shows that destroy did not post a second CLOSE.
        Closes closes = new Closes();
        EventBus.getDefault().register(closes);
        try {
            tap(screen.resultBtn);
            assertTrue(screen.isFinishing());
            controller.destroy();
        } finally {
            EventBus.getDefault().unregister(closes);
        }
        assertEquals(1, closes.count.get());
    }

    @Test
    public void aServerErrorIsToastedAndNotRead() throws Exception {
        // Every call to the result endpoint throws on the server side. "W1" therefore never
        // exists, and only the error path runs.
        server.route("/app/account/payresult", request -> {
            throw new IllegalStateException("down");
        });
        PayResultActivity screen = open("W1").get();
        WzKit.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.resultLl.getVisibility());
    }
}
