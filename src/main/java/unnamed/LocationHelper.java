/*
 * The base for one-shot location sources. A subclass starts a fix in start and reports it to the
 * listener set beforehand.
 */
package unnamed;

import cn.lorlavel.wzlibrary.model.LocationInfo;
import cn.lorlavel.wzlibrary.model.LocationOptions;

/** One location fix on request; the result goes to the listener. */
public abstract class LocationHelper {
    public interface Listener {
        void onLocationSuccess(LocationInfo locationInfo);

        void onLocationFailed(int errorCode, String errorInfo);
    }

    /**
     * Set this before start, because AMapLocationHelper calls it without a null check.
     */
    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void start(LocationOptions options) throws Exception;
}
