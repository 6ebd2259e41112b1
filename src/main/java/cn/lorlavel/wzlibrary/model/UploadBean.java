/*
 * Serializable holder of a file's path, code and name as strings.
 */
package cn.lorlavel.wzlibrary.model;

import java.io.Serializable;

public class UploadBean implements Serializable {

    public String filePath;
    public String fileCode;
    public String fileName;
}
