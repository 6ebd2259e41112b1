/*
 * Event carrying the odo and adblue readings with an image URL and code. The constructor stores
 * all four arguments unchanged, in the order given, and the fields stay public and mutable.
 */
package cn.lorlavel.wzlibrary.model;

/**
 * 扫描仪表盘EventBus
 */

public class ScanDashBoardEvent {
    public String odo;
    public String adblue;
    public String imgURL;
    public String imgCode;

    public ScanDashBoardEvent(String odo, String adblue, String imgURL, String imgCode) {
        this.odo = odo;
        this.adblue = adblue;
        this.imgURL = imgURL;
        this.imgCode = imgCode;
    }
}
