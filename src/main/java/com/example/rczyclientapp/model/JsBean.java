/*
 * Gathers many optional fields and nested groups under one object, such as location, hint images,
 * sharing, push, update and phone-change data, with type describing the kind of response. Every
 * field is public and starts unset, so any group a message lacks stays null, and int fields read
 * 0.
 */
package com.example.rczyclientapp.model;

public class JsBean {
    public String phoneNumber; //电话
    public String sendAddress; //寄送地址
    public String sendTime;    //寄送时间
    /**
     * A Boolean object rather than a boolean, so it can be null as well as true or false.
     */
    public Boolean isEdit;
    public String value; //相关数据字段
    public String type; //接口返回类型
    public LocationData location;
    public HintData hintData;
    public ShowGuideData showGuideData;
    public HtCjWxMiniData htCjWxMiniData; //授权获取临时 ID
    public WxSharedata wxSharedata;
    public String pushUmMsg;
    public String updateURL;
    public String webPath;
    /**
     * An int left unset reads 0, which by the comment beside it means the channel is available.
     */
    public int activateTransfer;//0 -H5渠道可用 1-H5渠道不可用
    public PushAppData pushAppData;
    public String balance;
    public UpdatePhoneData updatePhoneData;
    public String title;
    public String link;
    public boolean isAddTag;
    public String viewName;
    /**
     * The nested classes are non-static inner classes, so code that creates one needs an enclosing
     * JsBean instance.
     */
    public class LocationData {
        public double lat;
        public double lng;
    }

    public class ShowGuideData {
    }

    public class HintData {
        public String image;
        public String[] images;
        public String name;
    }

    /**
     * 微信小程序数据
     */
    public class HtCjWxMiniData {
        public String hTAppid;
        public String xcxPath;
    }

    public class WxSharedata {
        public String description;  //描述
        /**
         * Left unset, it reads 0, the friend option named in its comment.
         */
        public int wxSceneSession;	// 微信分享类型：0：微信好友；1：微信朋友圈
        public String filePath;	// 需要分享的文件的本地地址(不要带「file://」)
        public String path;//小程序路径
        public int thumbHeight;	// 高度
        public int thumbWidth; // 宽度
        public String title;// 标题
        public String thumbBmp; // 需要展示的缩略图，需要base64格式
    }

    public class PushAppData {
        public String packageName;
        public String userMobile;
        public String webPath;
    }

    public class UpdatePhoneData {
        public String loginPhone;//登录手机号
        public String carrierNo;//用户名
        public String phoneCode;//验证码
    }
}
