/*
 * Request that carries a byte body and a parameter map to a fixed HTTPS endpoint, with single
 * degrade ability set at construction. The getters hand back the same references the constructor
 * stored.
 */
package unnamed;

import java.util.Map;

/*
 *  设备数据上传请求
 */


public final class DeviceUploadRequest extends BaseRequest {
    public Map<String, String> params;
    public byte[] entityBytes;

    public DeviceUploadRequest(byte[] entityBytes, Map<String, String> params) {
        this.entityBytes = entityBytes;
        this.params = params;
        this.setDegradeAbility(BaseRequest.DegradeAbility.SINGLE);
        this.setHttpProtocol(BaseRequest.HttpProtocol.HTTPS);
    }

    @Override
    public final Map<String, String> getRequestHead() {
        // No header map is supplied; this override always returns null.
        return null;
    }

    @Override
    public final String getURL() {
        return "https://adiu.amap.com/ws/device/adius";
    }

    @Override
    public final byte[] getEntityBytes() {
        return this.entityBytes;
    }

    @Override
    public final Map<String, String> getParams() {
        return this.params;
    }
}
