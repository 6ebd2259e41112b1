package com.example.rczyclientapp.model;

/**
 * Password-free pay (Miccpay) of the user.
 */
public class CheckMiccBean {
    //    1 已开通  2 未开通
    public String status;
}
