/*
 * Builds the H5 and agreement page addresses by string concatenation from two static base URLs.
 * The bases are public and mutable, so a change to h5Url or templateUrl affects every URL built
 * afterwards. The instance is created eagerly and holds no state of its own.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

/** Addresses of the app's H5 pages and agreements. */
public class AppConfig {
    /** Where the app's H5 pages are; a setting. */
    public static String h5Url = "https://app-h5.company.example/#/";
    /** Where the agreement pages are; a setting. */
    public static String templateUrl = "https://app-cdn.company.example/static/template/";

    public static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /** 用户服务协议 */
    public String getUserAgreementUrl() {
        return templateUrl + "userAgreement.html";
    }

    /** 隐私政策 */
    public String getPrivacyPolicyUrl() {
        return templateUrl + "privacyPolicy.html";
    }

    /** 平台交易规则 */
    public String getTradeRuleUrl() {
        return templateUrl + "tradeRule.html";
    }

    /** The logged-in user's home page, laid out below the status bar (height in dp). */
    public String getHomeUrl(Context context) {
        // The status bar height is read in pixels and passed on in dp; a missing token becomes an
        // empty value rather than the text "null".
        return h5Url + "home?statusHeight=" + ScreenUtils.px2dp(ScreenUtils.getStatusBarHeight(context))
                + "&token=" + Objects.toString(UserStore.getToken(), "");
    }

    /** The page a new user goes on to after registration; the caller appends the token. */
    public String getWebUrl() {
        // Ends at "token=" so the caller's token completes the query.
        return h5Url + "register/next?token=";
    }

    public String getAddBankUrl() {
        return h5Url + "bankCard/add?token=" + Objects.toString(UserStore.getToken(), "");
    }
}
