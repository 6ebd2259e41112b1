/*
 * Public entry point of the SDK. init picks the server base URL for debug or release builds. Each
 * page method then opens RbWebViewActivity on a fixed page path, passing the caller's token and
 * callback. keyBoardPay is the exception: it shows PayKeyBoardDialog instead. init must run before
 * any page or keyboard call, because the activity launcher and keyBoardPay both throw a
 * RuntimeException while ServerConfig.baseUrl is empty. No callback is kept in this class; each
 * one is handed on to the launcher or the dialog, which store it.
 */
package cn.lorlavel.reapalLib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.lorlavel.reapalLib.ui.PayKeyBoardDialog;
import cn.lorlavel.reapalLib.ui.RbWebViewActivity;

import unnamed.ServerConfig;
import unnamed.CallbackRegistry;

public class RbPaySdk {

    public static final int REQUEST_CODE = 20000;
    public static final int RESULT_CODE = 20001;

    /**
     * The JVM initialises this nested class on its first use, such as the first getInstance call,
     * and creates the single instance at that moment.
     */
    public static class SingletonHolder {
        public static final RbPaySdk instance = new RbPaySdk();
    }

    public static RbPaySdk getInstance() {
        return SingletonHolder.instance;
    }

    /** 初始化 */
    public static void init(boolean debug) {
        // The result of getInstance is not kept. baseUrl becomes the test host when debug is true
        // and the production host otherwise, and every page path below is appended to it.
        CallbackRegistry.getInstance();
        ServerConfig.baseUrl = debug ? "https://testh5.wallet.example:8443" : "https://h5.wallet.example";
    }

    /** 开通账户 */
    public void accountOpen(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/accountOpen", token, null, callback);
    }

    /** 账户设置 */
    public void accountSetting(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/accountSetting", token, null, callback);
    }

    /** 账户余额 */
    public void balance(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/balance", token, null, callback);
    }

    /** 余额收支 */
    public void balanceList(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/balanceList", token, null, callback);
    }

    /** 绑卡列表 */
    public void bankList(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/bankList", token, null, callback);
    }

    /** 账单收支 */
    public void billList(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/billList", token, null, callback);
    }

    /** 绑卡校验页面 */
    public void bindBankCard(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/checkBank", token, null, callback);
    }

    /** 修改密码 */
    public void changePwd(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/changePassword", token, null, callback);
    }

    /** 创建密码 */
    public void createPwd(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/createPassword", token, null, callback);
    }

    /** 首页 */
    public void home(Context context, String token, OnRbPayCallback callback) {
        // An empty path loads the base URL itself, with only the query string added.
        // RbWebViewActivity accepts "" as one of its known pages.
        RbWebViewActivity.startWebView(context, "", token, null, callback);
    }

    /** 唤起键盘 **/
    public PayKeyBoardDialog keyBoardPay(Activity context, String payData, OnRbPayCallback onRbPayCallback) {
        // This check is repeated here because PayKeyBoardDialog, unlike startWebView, does not
        // test baseUrl before building its page URL.
        if (TextUtils.isEmpty(ServerConfig.baseUrl)) {
            throw new RuntimeException("RbPaySdk not init. please call RbPaySdk.init() early.");
        }
        return PayKeyBoardDialog.showKeyBoard(context, payData, onRbPayCallback);
    }

    /*** 跳转到选择支付方式的界面 **/
    public void pay(Activity context, String token, OnRbPayCallback onRbPayCallback) {
        // The payment-method page is opened without an order number.
        RbWebViewActivity.startWebView(context, "/pages/payWay/index", token, null, onRbPayCallback);
    }

    /** 密码管理 */
    public void pwdManager(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/passwordManage", token, null, callback);
    }

    /** 重置密码 */
    public void resetPwd(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/resetPassword", token, null, callback);
    }

    /** 直接支付 */
    public void walletPay(Activity context, String token, String orderNo, OnRbPayCallback onRbPayCallback) {
        // This is the only page method that passes an order number. startWebView stores it as
        // key_order_no, and the activity appends it to the page URL as orderNo.
        RbWebViewActivity.startWebView(context, "/pages/wallet/pay", token, orderNo, onRbPayCallback);
    }

    /** 免密管理 */
    public void withOutPwd(Context context, String token, OnRbPayCallback callback) {
        RbWebViewActivity.startWebView(context, "/pages/wallet/withoutPassword", token, null, callback);
    }
}
