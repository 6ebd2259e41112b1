/*
 * Holds one position with its place name, type code and accuracy. All fields are public, and the
 * getters simply return them.
 */
package cn.lorlavel.wzlibrary.model;

/** One location fix, whichever location SDK made it. */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public String poiName;
    public int locationType;
    public float accuracy;

    public LocationInfo(double latitude, double longitude, String poiName, int locationType, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.poiName = poiName;
        this.locationType = locationType;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiName() {
        return poiName;
    }

    /**
     * The only setter, so the place name can be filled in after the fix is made.
     */
    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public int getLocationType() {
        return locationType;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
