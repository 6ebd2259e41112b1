/*
 * Wraps one AppVersion under the android field and holds no other data.
 */
package cn.lorlavel.wzlibrary.model;

/**
 * AppVersionResp
 */
public class AppVersionResp {


    public AppVersion android;

}
