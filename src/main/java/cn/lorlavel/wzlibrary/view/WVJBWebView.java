/*
 * Adds nothing of its own. Both constructors pass straight to the reapalLib bridge view, so
 * registration, calls and script injection behave the same.
 */
package cn.lorlavel.wzlibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wz SDK's bridge web view: the one bridge, cn.lorlavel.reapalLib.components.WVJBWebView.
 */
public class WVJBWebView extends cn.lorlavel.reapalLib.components.WVJBWebView {

    public WVJBWebView(Context context) {
        super(context);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
