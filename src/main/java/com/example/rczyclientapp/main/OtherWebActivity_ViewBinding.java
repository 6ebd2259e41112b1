/*
 * Binds the web activity's WebView, its LinearLayout container and the title bar from the inflated
 * layout, failing fast when an id is missing or of the wrong type. unbind nulls those fields and
 * drops the stored target, which OtherWebActivity.onDestroy uses as its cue to skip destroying the
 * WebView.
 */
package com.example.rczyclientapp.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class OtherWebActivity_ViewBinding implements Unbinder {
    public OtherWebActivity target;

    @UiThread
    public OtherWebActivity_ViewBinding(OtherWebActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WVJBWebView.class);
        target.allRl = Utils.findRequiredViewAsType(source, R.id.all_rl, "field 'allRl'", LinearLayout.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OtherWebActivity target = this.target;
        // target is cleared by the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.allRl = null;
        target.mTitleBar = null;
    }
}
