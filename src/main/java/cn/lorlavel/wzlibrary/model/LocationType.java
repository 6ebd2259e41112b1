/*
 * Two-value enum naming the location provider to use; the constants carry no data.
 */
package cn.lorlavel.wzlibrary.model;

public enum LocationType {

    /**
     * 高德
     */
    AMAP,

    /**
     * 百度
     */
    BAI_DU;

    LocationType() {
    }
}
