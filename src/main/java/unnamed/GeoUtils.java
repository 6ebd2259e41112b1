/*
 * Reports whether location is on, formats coordinates as text, and hands a point to a map app.
 * Only openNavigation needs an instance, which holds the activity that starts the map intent.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import java.util.Locale;

/** Location services state, coordinate text, and navigation to a point in a map app. */
public class GeoUtils {
    public final Activity activity;

    public GeoUtils(Activity activity) {
        this.activity = activity;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing manager counts as off. Either the GPS or the network provider being on is
        // enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static String formatCoordinate(double value) {
        // Locale.US keeps a dot as the decimal separator, e.g. 116.3974 gives "116.397400".
        return String.format(Locale.US, "%.6f", value);
    }

    /** Hands the point to whichever map app the user has. */
    public void openNavigation(String name, String lat, String lng) {
        // For example, name "A B" with lat "30" and lng "120" gives geo:30,120?q=30,120(A%20B).
        // Only the name is encoded.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No installed app handles geo Uris, so a toast is shown instead of the exception
            // escaping.
            ToastUtils.show("未安装地图应用");
        }
    }
}
