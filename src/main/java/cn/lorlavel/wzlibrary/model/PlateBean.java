/*
 * Holds a plate number string together with the related file path and file code.
 */
package cn.lorlavel.wzlibrary.model;

public class PlateBean {

    //车牌号码
    public String licensePlateNumber;
    //文件路径
    public String filePath;
    //文件编码
    public String fileCode;
}
