package fr.velrilio.rhhlface.frReapalLib;

/**
 * @Description: 支付结果回调
 */
public abstract class OnRbFrCallback {

    /**
     * 支付成功
     */
    public abstract void onSuccess();

    /**
     * 支付失败
     *
     * @param resultCode 错误码
     * @param resultMsg  错误信息
     */
    public abstract void onError(String resultCode, String resultMsg);

    /**
     * 取消支付
     */
    public void onCancel() {

    }
}
