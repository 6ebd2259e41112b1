package cn.lorlavel.wzlibrary.model;

/**
 * SDK 运行环境
 */

public enum SdkEnv {

    /**
     * 开发联调环境
     */
    DEBUG,
    /**
     * 准生产环境
     */
    UAT,

    /**
     * 生产环境
     */
    RELEASE;

    /**
     * Every value except RELEASE puts the payment libraries into non-release mode.
     */
    private SdkEnv() {
    }
}
