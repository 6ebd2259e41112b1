/*
 * Adds a captcha id and its text to whatever BaseModel carries.
 */
package com.example.rczyclientapp.model;

public class CodeImgModel extends BaseModel {
    public String captchaId;
    //验证码文本
    public String captchaText;
}
