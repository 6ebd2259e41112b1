package cn.lorlavel.reapalLib;

/**
 * onCancel has an empty default, so subclasses must supply only onSuccess and onError.
 */
public abstract class OnRbPayCallback {

    /**
     * 成功回调
     */
    public abstract void onSuccess();

    /**
     * 失败回调
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    public abstract void onError(String errorCode, String errorMessage);

    /**
     * 取消支付
     */
    public void onCancel() {
    }
}
