/*
 * Holds refuelling quantity and amount as strings, plus the related file path and file code.
 */
package cn.lorlavel.wzlibrary.model;

public class RefuelingBean {

    //加油量
    public String refuelingQuantity;
    //加油金额
    public String refuelingAmount;
    //文件路径
    public String filePath;
    //文件编码
    public String fileCode;
}
