/*
 * Holds a photo's coordinates as strings, plus an optional place name for its watermark.
 */
package cn.lorlavel.wzlibrary.model;

/** Where a photo was taken, drawn on it as a watermark. */
public class WaterMarkInfo {
    public String lat;
    public String lng;
    public String poiName;

    public WaterMarkInfo(String lat, String lng, String poiName) {
        this.lat = lat;
        this.lng = lng;
        this.poiName = poiName;
    }

    /** The watermark's address line: the place name, else the coordinates. */
    public String getAddress() {
        // Longitude comes first: lng "116.4", lat "39.9" and no name give "116.4,39.9".
        return poiName != null && !poiName.isEmpty() ? poiName : lng + "," + lat;
    }
}
