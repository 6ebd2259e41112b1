package com.example.rczyclientapp.model;

/**
 * The ordinals 0 to 4 follow the numbers in the comments, so reordering the constants changes
 * those numbers.
 */
public enum  PushMsgType {
    //0 普通文本
    N,
    //1 司机审核数据有问题
    D,
    //2 车队组报告
    X,
    //3 更新h5
    H,
    //4 跳转登录页
    F

}
