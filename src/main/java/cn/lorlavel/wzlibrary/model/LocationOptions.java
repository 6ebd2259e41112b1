/*
 * Options holder with one flag; a new instance has isHighAccuracy set to false.
 */
package cn.lorlavel.wzlibrary.model;

public class LocationOptions {

    //高精度定位
    public boolean isHighAccuracy;
}
