/*
 * Serializable flat holder of many public, optional fields. Strings and objects start null,
 * booleans false and uploadTimes zero. Most values are kept as strings, even prices, balances and
 * litres.
 */
package cn.lorlavel.wzlibrary.model;

import java.io.Serializable;

public class JsBean implements Serializable {

    public String url;
    public String token;
    public String requestData;
    public String data;
    public String value;
    public int uploadTimes;
    public String orderPrice;
    public String type;
    public String capitalToken;
    public String reapalToken;
    public String link;
    public String viewName;
    public String orderNo;
    public HintData hintData;
    public String updateURL;
    public String phoneNumber;
    public String payType;
    public String plateNumber;
    public String pageConfig;
    public String oilTypeStr;
    public String oilLiter;
    public String unitPrice;


    public String title;
    public String balance;

    public boolean isWaterMark;
    public boolean isAddTag;
    /**
     * Setting false here changes nothing, since a boolean field already defaults to false.
     */
    public boolean isHighAccuracy = false;
    public LocationData location;
    /**
     * isEdit is a boxed Boolean, so it can be null as well as true or false, and unboxing it while
     * null throws.
     */
    public Boolean isEdit;
    public String webPath;

    /**
     * HintData is a non-static inner class, so creating one needs an enclosing JsBean, and
     * serializing it also writes that outer JsBean.
     */
    public class HintData implements Serializable {
        public String name;
        public String image;
        public String[] images;
    }

    /**
     * Also non-static, so it has the same enclosing-instance rule as HintData; lng and lat default
     * to 0.0.
     */
    public class LocationData implements Serializable {
        public double lng;
        public double lat;
    }
}
