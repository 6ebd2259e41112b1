/*
 * Event with an image URL and code; it has no no-argument constructor, so both values must be
 * supplied.
 */
package cn.lorlavel.wzlibrary.model;

public class ScanPlateNumEvent {
    public String imgURL;
    public String imgCode;

    public ScanPlateNumEvent(String imgURL, String imgCode) {
        this.imgURL = imgURL;
        this.imgCode = imgCode;
    }
}
