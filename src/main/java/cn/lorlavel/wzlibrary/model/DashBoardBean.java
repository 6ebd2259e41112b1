/*
 * Holds the odo and adblue readings as strings, with a file path and file code.
 */
package cn.lorlavel.wzlibrary.model;

/**
 * 仪表盘bean
 */

public class DashBoardBean {

    public String odo;
    public String adblue;
    public String filePath;
    public String fileCode;
}
