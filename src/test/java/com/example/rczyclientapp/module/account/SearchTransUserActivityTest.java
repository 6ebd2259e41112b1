/*
 * Tests payee search by phone number. The test covers input checks shown by toast and the delete
 * button that clears the field. An unknown number shows the empty view. A known account appears as
 * a row whose confirm button posts the payee as a SearchUserBean on the default EventBus and
 * closes the screen.
 */
package com.example.rczyclientapp.module.account;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.model.SearchUserBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTransUserActivityTest extends AccountTest {

    /** Whoever listens for the payee the search hands over. */
    public static class Payees {
        final List<SearchUserBean> got = new ArrayList<>();

        @Subscribe
        public void on(SearchUserBean payee) {
            got.add(payee);
        }
    }

    @Test
    public void findPayeeByPhoneAndHandItOver() throws Exception {
        accounts.openAccount(PAYEE, PAYEE, "李四");
        SearchTransUserActivity screen = Robolectric.buildActivity(SearchTransUserActivity.class).setup().get();
        // An empty field gives "请输入手机号", and a 7-digit number gives "请输入正确的手机号". The delete icon
        // shows as soon as the field has text.
        tap(screen.searchTv);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        screen.phoneEt.setText("1390000");
        assertEquals(View.VISIBLE, screen.deleteIv.getVisibility());
        tap(screen.searchTv);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the wait below is met only by a new toast for the 11-character
        // input that contains "x".
        ShadowToast.reset();
        screen.phoneEt.setText("1390000000x");
        tap(screen.searchTv);
        WzKit.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

        // 13500000000 has no account, so the empty view shows. The delete button then clears the
        // field, brings the hint back and hides the empty view.
        screen.phoneEt.setText("13500000000");
        tap(screen.searchTv);
        WzKit.waitFor(() -> screen.emptyLl.getVisibility() == View.VISIBLE);
        tap(screen.deleteIv);
        assertEquals("", screen.phoneEt.getText().toString());
        assertEquals(View.VISIBLE, screen.tishiLl.getVisibility());
        assertEquals(View.GONE, screen.emptyLl.getVisibility());

        screen.phoneEt.setText(PAYEE);
        tap(screen.searchTv);
        WzKit.waitFor(() -> screen.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View row = screen.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李四", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("个人", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
        Payees payees = new Payees();
        EventBus.getDefault().register(payees);
        // The listener is registered only around the confirm tap, and it is unregistered in
        // finally even if the tap throws. The screen must still be open before the tap.
        try {
            assertFalse(screen.isFinishing());
            tap(row.findViewById(R.id.sure_tv));
        } finally {
            EventBus.getDefault().unregister(payees);
        }
        assertEquals(PAYEE, payees.got.get(0).carrierNo);
        assertTrue(screen.isFinishing());
    }
}
