/*
 * Plain holder for a captcha code, its id, a phone number and an int type.
 */
package com.example.rczyclientapp.model;

public class CodeResp {

    //验证码
    public String captchaCode;
    //验证码id
    public String captchaId;
    //手机号
    public String userPhone;
    //验证码类型
    public int codeType;
}
