/*
 * Exercises the login screen in both of its modes against a local AppServer holding PHONE with
 * password secret123. With isLoginKey true the screen logs in by SMS code or password; with false
 * it registers behind a picture captcha. The static helpers type, click and awaitToast are shared
 * with the other screen tests. Results are checked at the backend (codes sent, users, token
 * owners), in UserStore's token, in toasts, and in the MainActivity intent that assertHomeOpened
 * reads.
 */
package com.example.rczyclientapp.main;

import cn.lorlavel.wzlibrary.WzKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.AppServer;
import com.example.rczyclientapp.MainActivity;
import com.example.rczyclientapp.dialog.CodeImgDialog;

import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.IntentHelper;
import unnamed.PasswordMaskTransformation;
import unnamed.SafeRefreshEvent;
import unnamed.UserStore;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Eleven digits. ForgetPsdActivityTest imports it and seeds its own server with it.
     */
    static final String PHONE = "13800000000";
    private AppServer backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        backend = new AppServer();
        backend.app.addUser(PHONE, "secret123");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(boolean isLogin) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(LoginActivity.isLoginKey, isLogin);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * setText still notifies the field's text watchers, which enable buttons and show the clear
     * icons.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A tap; the looper runs between taps, as between a user's (the click debounce). */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view() {
        return login.getWindow().getDecorView();
    }

    static void awaitToast(String text) throws Exception {
        // Polls because the toast appears only after the server's answer.
        WzKit.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    private void sendCode(String phone) throws Exception {
        type(view(), R.id.phone_et, phone);
        click(view(), R.id.get_code);
    }

    /**
     * Reads the next started activity, so each call consumes it. Login opens home with type 1 and
     * the home URL; registration opens it with type 2 and the web URL plus the token.
     */
    private void assertHomeOpened(int type, String url) {
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(type, home.getIntExtra(MainActivity.KEY_TYPE, 0));
        assertEquals(url, home.getStringExtra(IntentHelper.KEY_URL));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeNeedsRightRegisteredPhoneThenCountsDown() throws Exception {
        open(true);
        // Starts with 2, so it fails the phone check at once and sends no request.
        sendCode("2380000000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        sendCode("13900000000");
        awaitToast("该手机号未注册");
        // Spaces are stripped before sending, so this reaches the registered PHONE.
        sendCode("138 0000 0000");
        awaitToast("验证码已发送，请注意查收");
        assertNotNull(backend.app.lastCode(PHONE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the spinner closed with the answer
        assertFalse(login.findViewById(R.id.get_code).isEnabled());
        // The countdown starts at 60 and drops one per second. After 60 more seconds the button is
        // enabled again and shows the resend text.
        assertEquals("60秒后重新获取", text(R.id.get_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", text(R.id.get_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(login.findViewById(R.id.get_code).isEnabled());
        assertEquals(login.getString(R.string.resend_code_str), text(R.id.get_code));
    }

    @Test
    public void codeLoginNeedsConsentCodeAndRightCode() throws Exception {
        open(true);
        type(view(), R.id.phone_et, PHONE);
        type(view(), R.id.code_et, "000000");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        click(view(), R.id.login_btn);
        // Consent is checked before the code. Without the tick the consent toast shows; once
        // hint_tv is tapped, the get-code toast shows instead.
        assertEquals(login.getString(R.string.pls_read_pricity_msg), ShadowToast.getTextOfLatestToast());
        click(view(), R.id.hint_tv);
        click(view(), R.id.login_btn);
        assertEquals(login.getString(R.string.pls_get_code_msg), ShadowToast.getTextOfLatestToast());

        click(view(), R.id.get_code);
        WzKit.waitFor(() -> login.codeBean != null);
        String code = backend.app.lastCode(PHONE);
        // Same trick as in the forget test: a code guaranteed to differ from the one sent.
        type(view(), R.id.code_et, code.equals("000000") ? "111111" : "000000");
        click(view(), R.id.login_btn);
        awaitToast("验证码错误");
        assertNull(UserStore.getToken());

        type(view(), R.id.code_et, code);
        click(view(), R.id.login_btn);
        WzKit.waitFor(() -> UserStore.getToken() != null);
        // The backend maps the stored token to PHONE, so the token belongs to the user who logged
        // in.
        assertEquals(PHONE, backend.app.userIdForToken(UserStore.getToken()));
        assertHomeOpened(1, AppConfig.getInstance().getHomeUrl(login));
    }

    @Test
    public void switchBetweenCodeAndPasswordLogin() {
        open(true);
        click(view(), R.id.psd_login_tv);
        // In password mode the toggle offers the way back to code login, and the title bar's right
        // view offers forgot password.
        assertEquals("验证码登录", text(R.id.psd_login_tv));
        assertEquals("忘记密码？", login.titleBar.getRightView().getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.psd_fl).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.code_fl).getVisibility());
        type(view(), R.id.phone_et, PHONE);
        type(view(), R.id.psd_et, "secret123");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());

        click(view(), R.id.psd_login_tv);
        assertEquals("密码登录", text(R.id.psd_login_tv));
        assertEquals("", login.titleBar.getRightView().getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.psd_fl).getVisibility());
        assertFalse(login.findViewById(R.id.login_btn).isEnabled()); // code mode: no code typed
    }

    @Test
    public void passwordLoginEncryptedWrongPasswordAndNetworkError() throws Exception {
        open(true);
        click(view(), R.id.psd_login_tv);
        click(view(), R.id.check_pricity);
        type(view(), R.id.phone_et, PHONE);
        type(view(), R.id.psd_et, "wrong1234");
        click(view(), R.id.login_btn);
        // A wrong password gives its toast after the server answers.
        awaitToast("手机号或密码错误");

        // Leading and trailing spaces are trimmed, so this matches secret123.
        type(view(), R.id.psd_et, " secret123 ");
        click(view(), R.id.login_btn);
        WzKit.waitFor(() -> UserStore.getToken() != null);
        assertHomeOpened(1, AppConfig.getInstance().getHomeUrl(login));

        UserStore.clear(login);
        open(true);
        click(view(), R.id.psd_login_tv);
        click(view(), R.id.check_pricity);
        type(view(), R.id.phone_et, PHONE);
        type(view(), R.id.psd_et, "secret123");
        // Stopping the server before the tap gives the network-error toast and stores no token.
        backend.stop();
        click(view(), R.id.login_btn);
        awaitToast("网络异常");
        assertNull(UserStore.getToken());
    }

    @Test
    public void showHidePasswordAndClearFields() {
        open(true);
        EditText psd = login.findViewById(R.id.psd_et);
        assertTrue(psd.getTransformationMethod() instanceof PasswordMaskTransformation);
        type(view(), R.id.psd_et, "secret123");
        click(view(), R.id.eye_iv);
        assertTrue(psd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Showing the password keeps the caret at the end, index 9 for the nine characters of
        // secret123.
        assertEquals(9, psd.getSelectionStart());
        click(view(), R.id.eye_iv);
        assertTrue(psd.getTransformationMethod() instanceof PasswordMaskTransformation);

        type(view(), R.id.phone_et, PHONE);
        type(view(), R.id.code_et, "123456");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.clear_code_iv).getVisibility());
        click(view(), R.id.clear_code_iv);
        assertEquals("", text(R.id.code_et));
        // Clearing the code hides its icon as INVISIBLE, not GONE, and disables login again.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.clear_code_iv).getVisibility());
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        click(view(), R.id.clear_iv);
        assertEquals("", text(R.id.phone_et));
        click(view(), R.id.clear_psd_iv);
        assertEquals("", text(R.id.psd_et));
    }

    @Test
    public void agreementListOpensAgreementAndSureTicksConsent() {
        open(true);
        click(view(), R.id.priciry_tv);
        DialogFragment sheet = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        View root = sheet.getView();
        ListView list = root.findViewById(R.id.list_view);
        // Five agreements are listed. Item 1 opens the user agreement in the web screen as a
        // privacy page.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(JavaScriptWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.getInstance().getUserAgreementUrl(), page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("isPricity", false));

        click(root, R.id.agree_btn);
        assertTrue(login.checkBox.isChecked());
        // Agree ticks the consent box and dismisses the sheet, which may still be in removal when
        // checked.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());
    }

    private CodeImgDialog captcha() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test unless the latest dialog is a CodeImgDialog that is showing.
        assertTrue(dialog instanceof CodeImgDialog && dialog.isShowing());
        return (CodeImgDialog) dialog;
    }

    private void answerCaptcha(String answer) {
        CodeImgDialog dialog = captcha();
        dialog.codeEt.setText(answer);
        dialog.sureTv.performClick();
    }

    @Test
    public void registrationCaptchaRefreshCancelThenSmsCode() throws Exception {
        open(false);
        assertEquals("下一步", text(R.id.login_btn));
        // Registration mode labels the button as next and hides the register row.
        assertEquals(View.GONE, login.findViewById(R.id.register_rl).getVisibility());
        // The phone is unregistered, as registration needs. The picture captcha comes before any
        // SMS.
        sendCode("13900000000");
        WzKit.waitFor(() -> login.codeImgDialog != null);
        assertNotNull(captcha().codeIv.getDrawable());
        String first = login.captchaModel.captchaId;

        // An empty answer sends nothing to the server; a wrong one shows its error inside the
        // dialog.
        answerCaptcha("");
        assertNull(backend.app.lastCode("13900000000"));
        answerCaptcha("x");
        WzKit.waitFor(() -> "图形验证码错误".equals(captcha().errTv.getText().toString()));

        captcha().freshTv.performClick();
        // Refresh fetches a new captchaId. The right answer for it closes the dialog and sends the
        // SMS code.
        WzKit.waitFor(() -> !first.equals(login.captchaModel.captchaId));
        answerCaptcha(backend.app.captchaAnswer(login.captchaModel.captchaId));
        WzKit.waitFor(() -> login.codeBean != null);
        assertNull(login.codeImgDialog);
        assertNotNull(backend.app.lastCode("13900000000"));
        // The countdown disables get-code after the captcha path as well.
        assertFalse(login.findViewById(R.id.get_code).isEnabled());

        click(view(), R.id.get_code);
        WzKit.waitFor(() -> login.codeImgDialog != null);
        String shown = login.captchaModel.captchaId;
        captcha().freshTv.performClick();
        captcha().cancelTv.performClick(); // before the new picture comes
        // Cancel right after refresh closes the dialog, and the late new picture does not reopen
        // it.
        WzKit.waitFor(() -> !shown.equals(login.captchaModel.captchaId));
        assertNull(login.codeImgDialog);

        click(view(), R.id.get_code);
        WzKit.waitFor(() -> login.codeImgDialog != null);
        answerCaptcha("x");
        captcha().cancelTv.performClick(); // before the answer comes
        assertNull(login.codeImgDialog);
        // Cancelling before the wrong answer's reply keeps the dialog closed, so the error arrives
        // as a toast instead.
        awaitToast("图形验证码错误");
    }

    @Test
    public void registrationSubmitStoresTokenPostsEventsOpensNextPage() throws Exception {
        String phone = "13900000000";
        open(false);
        sendCode(phone);
        WzKit.waitFor(() -> login.codeImgDialog != null);
        answerCaptcha(backend.app.captchaAnswer(login.captchaModel.captchaId));
        WzKit.waitFor(() -> login.codeBean != null);
        click(view(), R.id.check_pricity);
        type(view(), R.id.code_et, "000000".equals(backend.app.lastCode(phone)) ? "111111" : "000000");
        click(view(), R.id.login_btn);
        awaitToast("验证码错误");
        // A wrong code during registration creates no user on the backend.
        assertFalse(backend.app.users.containsKey(phone));

        // The recorder covers only the successful submit, which records clear user and then
        // refresh.
        Screens recorder = new Screens().listen();
        type(view(), R.id.code_et, backend.app.lastCode(phone));
        click(view(), R.id.login_btn);
        WzKit.waitFor(() -> UserStore.getToken() != null);
        recorder.stop();
        assertTrue(backend.app.users.containsKey(phone));
        assertEquals(phone, backend.app.userIdForToken(UserStore.getToken()));
        assertEquals(Arrays.asList("clear user", "refresh"), recorder.events);
        // Registration opens home with type 2 and the web URL ending in the new token.
        assertHomeOpened(2, AppConfig.getInstance().getWebUrl() + UserStore.getToken());
    }

    @Test
    public void forgotPasswordAndRegisterLinks() {
        open(true);
        // The title bar's right view opens the forget screen in type 1.
        login.titleBar.getRightView().performClick();
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPsdActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals(1, forget.getIntExtra(ForgetPsdActivity.FORGET_TYPE_KEY, 0));
        click(view(), R.id.register_tv);
        // The register link reopens this screen with isLoginKey false and finishes the current
        // one.
        assertFalse(shadowOf(login).getNextStartedActivity().getBooleanExtra(LoginActivity.isLoginKey, true));
        assertTrue(login.isFinishing());
    }

    @Test
    public void safeRefreshClearsCode() {
        open(true);
        type(view(), R.id.phone_et, PHONE);
        type(view(), R.id.code_et, "123456");
        // A SafeRefreshEvent on the default bus empties the code and so disables login.
        EventBus.getDefault().post(new SafeRefreshEvent());
        assertEquals("", text(R.id.code_et));
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
    }
}
