/*
 * Holds SDK setup choices: run environment, location provider and a map key. Each field is public
 * and also has a getter and setter, so both ways of access reach the same value. Nothing is
 * validated, and unset fields stay null.
 */
package cn.lorlavel.wzlibrary.model;

public class SdkOptions {

    /**
     * 运行环境
     */
    public SdkEnv env;

    /**
     * 定位 SDK
     */
    public LocationType locationType;

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String mapKey;


    public SdkEnv getEnv() {
        return env;
    }

    public void setEnv(SdkEnv env) {
        this.env = env;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

}
