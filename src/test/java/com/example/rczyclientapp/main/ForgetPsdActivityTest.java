/*
 * Exercises the password screen against a local AppServer seeded with PHONE, in each mode read
 * from FORGET_TYPE_KEY. Type 1 opens with the forget title and an editable phone; types 2 and 3
 * lock the phone field. open keeps the activity in the forget field, and getCode waits until the
 * screen stores the server's answer in codeBean. The server's lastCode and users map supply the
 * real code and the stored password, so results are checked at the backend and not only in the UI.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static com.example.rczyclientapp.main.LoginActivityTest.PHONE;
import static com.example.rczyclientapp.main.LoginActivityTest.awaitToast;
import static com.example.rczyclientapp.main.LoginActivityTest.click;
import static com.example.rczyclientapp.main.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.AppServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPsdActivityTest {
    private AppServer backend;
    private ForgetPsdActivity forget;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, with PHONE registered under secret123 so that code requests for
        // it succeed.
        backend = new AppServer();
        backend.app.addUser(PHONE, "secret123");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A null phone leaves the field editable. The decor view is returned so the shared
     * LoginActivityTest helpers can find fields by id.
     */
    private View open(String phone, int type) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(ForgetPsdActivity.PHONE_KEY, phone)
                .putExtra(ForgetPsdActivity.FORGET_TYPE_KEY, type);
        forget = Robolectric.buildActivity(ForgetPsdActivity.class, intent).setup().get();
        return forget.getWindow().getDecorView();
    }

    private void getCode(View view) throws Exception {
        click(view, R.id.get_code);
        // Polls because the code answer arrives asynchronously after the tap.
        WzKit.waitFor(() -> forget.codeBean != null);
    }

    @Test
    public void resetNeedsCodeLengthAndRightCode() throws Exception {
        View view = open(null, 1);
        assertEquals(forget.getString(R.string.activity_title_forget), ((TextView) forget.titleBar.getChildAt(1)).getText().toString());
        // Ten digits, one short of PHONE, so the phone check toasts at once and no request is
        // made.
        type(view, R.id.mobile_et, "1380000000");
        click(view, R.id.get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(view, R.id.mobile_et, PHONE);
        type(view, R.id.psd_et, "newpass99");
        type(view, R.id.code_et, "123456");
        // The button enables on filled fields alone; a code that was never requested is only
        // caught on tap.
        assertTrue(forget.nextBtn.isEnabled());
        click(view, R.id.next_btn);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        getCode(view);
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        String code = backend.app.lastCode(PHONE);
        // Picks a code that can never match the one sent: 111111 if the sent code happens to be
        // 000000, otherwise 000000.
        type(view, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        click(view, R.id.next_btn);
        awaitToast("验证码错误");
        type(view, R.id.code_et, code);
        // short12 has seven characters, one under the eight-character minimum.
        type(view, R.id.psd_et, "short12");
        click(view, R.id.next_btn);
        assertEquals("密码长度不能小于8位", ShadowToast.getTextOfLatestToast());
        // Padded with spaces; the backend ends up with newpass99, so the screen trims the password
        // before sending.
        type(view, R.id.psd_et, " newpass99 ");
        click(view, R.id.eye_iv);
        assertTrue(forget.psdEt.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(view, R.id.next_btn);
        WzKit.waitFor(() -> forget.isFinishing());
        assertEquals("newpass99", backend.app.users.get(PHONE));
    }

    @Test
    public void setAndUpdatePostTheirEventsWithPhoneLocked() throws Exception {
        // Type 2 is expected to post refresh and type 3 to post password, indexed by type - 2.
        String[] expected = {"refresh", "password"};
        for (int type = 2; type <= 3; type++) {
            View view = open(PHONE, type);
            assertFalse(forget.mobileEt.isEnabled());
            getCode(view);
            type(view, R.id.code_et, backend.app.lastCode(PHONE));
            type(view, R.id.psd_et, "newpass9" + type);
            // A recorder per pass, started only around the submit, so events from opening the
            // screen and fetching the code are not counted.
            Screens recorder = new Screens().listen();
            click(view, R.id.next_btn);
            WzKit.waitFor(() -> forget.isFinishing());
            recorder.stop();
            assertEquals(Collections.singletonList(expected[type - 2]), recorder.events);
            // Each pass sends a different password, newpass92 and then newpass93, so the second
            // pass shows the stored value was replaced.
            assertEquals("newpass9" + type, backend.app.users.get(PHONE));
        }
    }
}
