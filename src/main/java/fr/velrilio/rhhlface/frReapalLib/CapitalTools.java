/*
 * Entry points that open RbFrWebViewActivity on a fixed page route of the credit flow. init must
 * run first: it sets ApiConfig.baseUrl from the sandbox flag, and startAc throws a
 * RuntimeException while that URL is empty. Each launch method only picks the route and the
 * startAc overload, and passes the tokens, order number and callback through unchanged.
 */
package fr.velrilio.rhhlface.frReapalLib;

import android.app.Activity;
import android.content.Context;

import fr.velrilio.rhhlface.frReapalLib.ui.RbFrWebViewActivity;

import unnamed.ApiConfig;
import unnamed.CallbackManager;

/**
 * @Description: 我要授信调用类
 */
public class CapitalTools {

    public static final int REQUEST_CODE = 20000;
    public static final int RESULT_CODE = 20001;

    /**
     * Holder idiom: INSTANCE is created when the JVM first initialises InstanceHolder, which
     * happens on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final CapitalTools INSTANCE = new CapitalTools();
    }

    public static CapitalTools getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void init(boolean isSandbox) {
        CallbackManager.getInstance();

        // Calling init again switches the host for later launches only; an activity that is
        // already open keeps the page address it was built with.
        ApiConfig.baseUrl = isSandbox ? "https://testcapitalsdk.sdkhost.example:8443" : "https://capitalsdk.sdkhost.example";
    }

    /**
     * 进入申请页面
     *
     * @param activity
     * @param userToken
     * @param listener
     */
    public void capitalApply(Context activity, String userToken, OnRbFrCallback listener) {
        RbFrWebViewActivity.startAc(activity, "/pages/capitalApply/applyAccount", userToken, listener);
    }

    /**
     * 绑定银行卡
     * @param activity
     * @param userToken
     * @param listener
     */
    public void capitalBingCard(Context activity, String userToken, OnRbFrCallback listener) {
        RbFrWebViewActivity.startAc(activity, "/pages/capitalApply/addBank", userToken, listener);
    }

    /**
     * 账单信息
     * @param activity
     * @param userToken
     * @param reapalToken
     */
    public void capitalBill(Context activity, String userToken, String reapalToken) {
        // No callback is passed here, so the page's result messages reach whatever callback
        // CallbackManager.callbacks holds for this route at launch time, if there is one.
        RbFrWebViewActivity.startAc(activity, "/pages/capitalBill/myQuota", userToken, reapalToken);
    }

    /**
     * 支付
     * @param activity
     * @param userToken
     * @param reapalToken
     * @param orderNo
     * @param listener
     */
    public void payment(Activity activity, String userToken, String reapalToken, String orderNo, OnRbFrCallback listener) {
        // This calls the six-argument overload, which takes orderNo before reapalToken; the order
        // number then ends up in the page query as orderNo.
        RbFrWebViewActivity.startAc(activity, "/pages/capitalBill/payment", userToken, orderNo, reapalToken, listener);
    }
}
