package cn.lorlavel.wzlibrary.model;

/**
 * 加油小票新接口
 */

public class RefuelingBeanNew {
    //校验结果
    public String validationResults;
    //文件路径
    public String filePath;
    //文件编码
    public String fileCode;
}
