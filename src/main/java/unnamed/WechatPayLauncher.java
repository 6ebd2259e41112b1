/*
 * Builds a launch request for the release build of the named mini-program at the given path and
 * sends it through the shared API. The boolean from sendReq is returned as is.
 */
package unnamed;

import cn.lorlavel.wzlibrary.WzSdk;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/** Opens the WeChat mini-program that takes the payment; its return comes back as WxPaySuccessEvent. */
public class WechatPayLauncher {
    public static boolean launch(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return WxHelper.getApi(WzSdk.getApplicationContext()).sendReq(req);
    }
}
