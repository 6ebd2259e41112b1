/*
 * Builds the H5 page URL from a base chosen by environment, plus the status bar height converted
 * from pixels to dp and a fixed safetyBottom of 0.
 */
package unnamed;

import android.content.Context;

import cn.lorlavel.wzlibrary.WzSdk;
import cn.lorlavel.wzlibrary.model.SdkEnv;

public class H5UrlBuilder {
    
    /**
     * 根据当前环境构建H5页面URL
     * 自动添加状态栏高度等参数
     * 
     * @param context 上下文
     * @return 完整的H5页面URL
     */
    public static String buildUrl(Context context) {
        // 获取状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeightFromContext(context);
        
        // 计算导航栏占用高度（结果未使用）
        StatusBarUtils.getNavigationBarInset(context);
        
        // 构建基础URL
        String baseUrl = getBaseUrl();
        
        // 返回带参数的完整URL
        return baseUrl + "?statusHeight=" + ScreenUtil.pxToDp(statusBarHeight) + "&safetyBottom=0";
    }

    
    /**
     * 根据当前环境获取基础URL
     * 
     * @return 基础URL（不含参数）
     */
    public static String getBaseUrl() {
        // DEBUG and UAT each map to their own fixed base. Any other environment, null included,
        // falls through to the last one.
        if (WzSdk.getEnv() == SdkEnv.DEBUG) {
            return "https://t.sdk-host.example:9999/sdk-h5/#/";
        } else if (WzSdk.getEnv() == SdkEnv.UAT) {
            return "http://203.0.113.77:31905/#/";
        } else {
            return "https://app-h5.sdk-host.example/sdk/#/";
        }
    }
}
