package com.example.rczyclientapp.model;

/** Login, registration and password-reset request. */
public class LoginParam {
    //短信验证码
    public String code;
    //手机号
    public String userPhone;
    //加密后的密码
    public String password;
    //发送验证码时返回的uuid
    public String uuid;
}
