package cn.lorlavel.wzlibrary.model;

/**
 * AMapModel
 */

//高德地图
public class AMapModel {

    // 当前地址
    public String address;

}
