/*
 * Holds one carrier found by a user search, filled either through the five-argument constructor or
 * field by field.
 */
package com.example.rczyclientapp.model;

public class SearchUserBean extends BaseModel {

    public String carrierNo;
    public String carrierNickName;
    public String carrierType;
    public String carrierTypeText;
    public String phone;
    //    是否禁止转单标识 1禁用  0-启用 默认启用
    public int carrierBusinessStatus;

    /**
     * carrierTypeText is not set here and stays null.
     */
    public SearchUserBean(String carrierNo, String carrierNickName, String carrierType, String phone,int carrierBusinessStatus) {
        this.carrierNo = carrierNo;
        this.carrierNickName = carrierNickName;
        this.carrierType = carrierType;
        this.phone = phone;
        this.carrierBusinessStatus=carrierBusinessStatus;

    }

    /**
     * Leaves every field unset, so carrierBusinessStatus reads 0, the enabled value in its
     * comment.
     */
    public SearchUserBean() {
    }
}
