/*
 * Hands the configured app id to WxHelper, which records it and creates the API object.
 */
package unnamed;

import android.app.Application;

/** Third-party set-up at process start: the app's WeChat API (shares, pay, mini-programs). */
public class ThirdPartyInitializer {
    public static void init(Application application) {
        WxHelper.regToWx(application, WeChatConfig.appId);
    }
}
