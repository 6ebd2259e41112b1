/*
 * Builds the LocationHelper backed by AMap's location client, or returns null when the client
 * cannot be built. The helper registers one client listener in its constructor; that listener
 * forwards each fix or error to LocationHelper's listener. start configures a single fix and then
 * starts the client. Callers must check for null and call setListener before start.
 */
package unnamed;

import android.content.Context;

import cn.lorlavel.wzlibrary.model.LocationInfo;
import cn.lorlavel.wzlibrary.model.LocationOptions;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class LocationHelperFactory {
    /** The AMap location helper, or null when the AMap client can't be made (privacy not agreed ...). */
    public static LocationHelper create(Context context) {
        try {
            // The application context is used, so the client holds no activity.
            return new AMapLocationHelper(new AMapLocationClient(context.getApplicationContext()));
        } catch (Exception e) {
            // Only the message is logged. The caller learns of the failure from the null return.
            Logger.log("location helper unavailable: " + e.getMessage());
            return null;
        }
    }

    static class AMapLocationHelper extends LocationHelper {
        final AMapLocationClient client;

        AMapLocationHelper(AMapLocationClient client) {
            this.client = client;
            client.setLocationListener(location -> {
                // Error code 0 is treated as success. Any other code goes to onLocationFailed with
                // AMap's error text.
                if (location.getErrorCode() == 0) {
                    listener.onLocationSuccess(new LocationInfo(location.getLatitude(), location.getLongitude(),
                            location.getPoiName(), location.getLocationType(), location.getAccuracy()));
                } else {
                    listener.onLocationFailed(location.getErrorCode(), location.getErrorInfo());
                }
            });
        }

        @Override
        public void start(LocationOptions options) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            // isHighAccuracy picks Hight_Accuracy, spelled as AMap spells it; otherwise
            // battery-saving mode is used.
            option.setLocationMode(options.isHighAccuracy ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    : AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // Each start asks for a single fix, with address data such as the POI name included.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.startLocation();
        }
    }
}
