/*
 * Event wrapping one UploadBean. The constructor and the setter both store the reference itself,
 * so a receiver sees the same object the sender holds.
 */
package cn.lorlavel.wzlibrary.model;

public class UpdateEvent {

    public UploadBean uploadBean;

    public UpdateEvent(UploadBean uploadBean) {
        this.uploadBean = uploadBean;
    }

    public UploadBean getUploadBean() {
        return uploadBean;
    }

    public void setUploadBean(UploadBean uploadBean) {
        this.uploadBean = uploadBean;
    }
}
