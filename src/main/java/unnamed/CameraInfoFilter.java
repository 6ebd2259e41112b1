/*
 * Adapts one camera's info to CameraX's CameraFilter: each filter call passes that info and the
 * camera list to CameraIdFilter.filter and returns its result.
 */
package unnamed;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraInfoInternal;

import java.util.List;

public final class CameraInfoFilter implements CameraFilter {

    private final CameraInfoInternal cameraInfo;

    public CameraInfoFilter(CameraInfoInternal cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    @Override
    public final List filter(List list) {
        return CameraIdFilter.filter(cameraInfo, list);
    }
}
