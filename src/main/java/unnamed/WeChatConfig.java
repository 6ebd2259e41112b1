/*
 * Mutable; WxHelper.regToWx overwrites it with the id it is given.
 */
package unnamed;

/** The WeChat open-platform app id; a placeholder until the real one is filled in. */
public class WeChatConfig {
    public static String appId = "YOUR_WECHAT_APP_ID";
}
