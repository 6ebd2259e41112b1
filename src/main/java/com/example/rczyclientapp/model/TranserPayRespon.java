/*
 * A payment status code and a string body, added to BaseModel's fields.
 */
package com.example.rczyclientapp.model;

public class TranserPayRespon extends BaseModel {

    //0 支付中   1-支付成功  2-支付失败
    public int status;
    public String body;
}
