/*
 * Keeps one static WeChat API object. regToWx records the app id and replaces the object. getApi
 * builds one from WeChatConfig.appId when none exists yet. initAfterPrivacy registers through
 * getApi, so it works whether or not regToWx ran first.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Holds the app's IWXAPI. */
public class WxHelper {
    public static IWXAPI api;

    public static void regToWx(Context context, String appId) {
        WeChatConfig.appId = appId;
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
    }

    /** Registers the app with WeChat once the user agreed to the privacy policy. */
    public static void initAfterPrivacy(Context context) {
        getApi(context).registerApp(WeChatConfig.appId);
    }

    public static IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WeChatConfig.appId, true);
        }
        return api;
    }
}
