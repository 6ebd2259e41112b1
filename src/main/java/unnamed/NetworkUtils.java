/*
 * Tells whether a network is connected, and sends form-encoded POSTs over HttpURLConnection for
 * the native pay SDK. Both connectivity checks come down to getNetworkType, where -1 means nothing
 * is connected. postRequest blocks and returns null on every failure, so callers must run it off
 * the main thread and treat null as an error.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Network state, and the form POST of the native pay SDK. */
public class NetworkUtils {
    /** The path of the request being made; PaymentSdk sets it before each call. */
    public static String apiPath;

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when none is connected. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, and a network that exists but is not connected all
        // yield -1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != -1;
    }

    public static boolean isConnected(Context context) {
        // The same test as isNetworkAvailable.
        return getNetworkType(context) != -1;
    }

    /** Posts the params as a form; the response body, or null when the request fails. */
    public static String postRequest(Map<String, String> params, String url) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined in the map's iteration order; e.g. a="x y" then b=null gives
                // "a=x+y&b=".
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // 15 s to connect and 15 s between reads, so a server that has stopped answering fails
            // within a set time instead of hanging.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, yields null without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            // On the main thread Android throws NetworkOnMainThreadException, which also ends here
            // and returns null.
            e.printStackTrace();
            return null;
        } finally {
            // This runs on every path, including the early null returns.
            if (connection != null) connection.disconnect();
        }
    }
}
