/*
 * Static entry point that keeps the application context, environment and listener in shared static
 * fields for the rest of the library. init must run first, because addCustomBridgeHandler, launch
 * and initPrivacyAgree throw a RuntimeException while applicationContext is still null. init sets
 * up the toast helper and module initializers. launch encodes optional parameters and opens
 * WzActivity.
 */
package cn.lorlavel.wzlibrary;

import android.content.Context;

import cn.lorlavel.reapalLib.RbPaySdk;
import cn.lorlavel.wzlibrary.model.SdkEnv;

import com.amap.api.location.AMapLocationClient;

import fr.velrilio.rhhlface.frReapalLib.CapitalTools;

import java.util.HashMap;

import unnamed.JsHandler;
import unnamed.JsHandlerRegistry;
import unnamed.ModuleInitializer;
import unnamed.ParamEncoder;
import unnamed.SdkInitializer;
import unnamed.ToastUtils;
import unnamed.WxHelper;
import unnamed.WzSdkListener;

public class WzSdk {

    public static SdkEnv env;
    public static Context applicationContext;
    public static WzSdkListener wzSdkListener;

    public static void init(Context context, SdkEnv env){
        WzSdk.applicationContext = context;
        WzSdk.env = env;
        ToastUtils.appContext = context;
        SdkInitializer.init(context);
        ModuleInitializer.init(context);
        // RbPaySdk and CapitalTools receive true for every environment except RELEASE, so only a
        // RELEASE env passes false to them.
        RbPaySdk.init(env != SdkEnv.RELEASE);
        CapitalTools.init(env != SdkEnv.RELEASE);
    }

    public static void regToWx(Context context, String wxAppId){
        WxHelper.regToWx(context,wxAppId);
    }

    public static void addCustomBridgeHandler(String handlerName, JsHandler handler) {
        if(applicationContext == null) {
            throw new RuntimeException("WzSdk not init");
        }
        JsHandlerRegistry.register(handlerName,handler);
    }

    public static void setAMapKey(String key){
        AMapLocationClient.setApiKey(key);
    }

    /**
     * 启动sdk页面
     * @param from 页面
     * @param url 跳转地址
     * @param param 地址参数
     */
    public static void launch(Context from,String url,HashMap<String,String> param){
        if(applicationContext == null) {
            throw new RuntimeException("WzSdk not init");
        }
        // A null map and an empty map both become the empty string, so ParamEncoder.encode only
        // runs when there is at least one entry.
        String webParams = param == null || param.isEmpty() ? "" : ParamEncoder.encode(param);
        WzActivity.start(from,url,webParams);
    }

    public static void launch(Context from,String url){
        launch(from,url,null);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static WzSdkListener getWzSdkListener() {
        return wzSdkListener;
    }

    public static void setWzSdkListener(WzSdkListener wzSdkListener) {
        WzSdk.wzSdkListener = wzSdkListener;
    }

    public static SdkEnv getEnv() {
        return env;
    }

    public static void initPrivacyAgree() {
        if(applicationContext == null) {
            throw new RuntimeException("WzSdk not init");
        }
        WxHelper.initAfterPrivacy(applicationContext);
        // Marks the AMap privacy notice as shown and agreed, using the stored application context,
        // after WxHelper's post-privacy setup; the null check above ensures that context exists.
        AMapLocationClient.updatePrivacyShow(applicationContext,true,true);
        AMapLocationClient.updatePrivacyAgree(applicationContext,true);
    }
}
