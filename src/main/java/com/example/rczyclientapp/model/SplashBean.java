/*
 * Holds one splash item. actionType decides whether linkPath or newsManagement is the target.
 */
package com.example.rczyclientapp.model;

/** A splash picture and what a tap on it opens. */
public class SplashBean {
    public String pictureUrl;
    public String pictureName;
    //actionType 1 的跳转地址
    public String linkPath;
    //0 无跳转 1 H5页面 其他 资讯
    public int actionType;
    public NewsManagement newsManagement;

    /**
     * The nested news record; newsDetails holds the news itself.
     */
    public static class NewsManagement {
        public int id;
        public String newsDetails;
    }
}
