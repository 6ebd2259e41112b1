package com.example.rczyclientapp.model;

/**
 * The app API's response envelope: the same as the wz SDK's.
 */
public class BaseModel<T> extends cn.lorlavel.wzlibrary.model.BaseModel<T> {
}
