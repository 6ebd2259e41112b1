/*
 * Callback interface that receives each AMapLocation update through a single method.
 */
package unnamed;

import com.amap.api.location.AMapLocation;

public interface LocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
