/*
 * Fieldless class whose explicit public constructor does nothing beyond the default one.
 */
package cn.lorlavel.wzlibrary.model;

public class WxPaySuccessEvent {

    public WxPaySuccessEvent() {
    }
}
