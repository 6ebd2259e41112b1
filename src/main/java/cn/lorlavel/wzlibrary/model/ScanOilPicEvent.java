/*
 * Event carrying an image URL and code; the constructor stores both as given.
 */
package cn.lorlavel.wzlibrary.model;

public class ScanOilPicEvent {
    public String imgURL;
    public String imgCode;

    public ScanOilPicEvent(String imgURL, String imgCode) {
        this.imgURL = imgURL;
        this.imgCode = imgCode;
    }
}
