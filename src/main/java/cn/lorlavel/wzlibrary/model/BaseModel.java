/*
 * Generic envelope that pairs status fields, namely code, two message strings, an error code and a
 * success flag, with a payload of type T.
 */
package cn.lorlavel.wzlibrary.model;

/**
 * 公共model
 */

public class BaseModel<T> {
    public String code;
    public String msg;
    public String message;
    public String errorCode;
    public boolean success;
    public T data;
}
