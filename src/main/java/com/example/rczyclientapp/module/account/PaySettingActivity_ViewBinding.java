/*
 * Binds PaySettingActivity's view fields from the given root view and routes clicks on both rows
 * and the switch to target.OnClick through DebouncingOnClickListener. It keeps its own references
 * to the three clickable views so that unbind can detach their listeners after the target's fields
 * are cleared. unbind nulls both sets of references and may run only once.
 */
package com.example.rczyclientapp.module.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class PaySettingActivity_ViewBinding implements Unbinder {
    public PaySettingActivity target;

    /**
     * Copies of the clickable views kept here so unbind still reaches them after it has nulled the
     * target's fields.
     */
    public View updatePsdView;
    public View forgetPsdView;
    public View itemSwitchView;

    @UiThread
    public PaySettingActivity_ViewBinding(final PaySettingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type. The
        // quoted text names the field in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
        // Looked up first as a plain View so the same instance both fills the field and gets the
        // click listener.
        View updatePsdLlView = Utils.findRequiredView(source, R.id.update_psd_ll, "field 'updatePsdll' and method 'OnClick'");
        target.updatePsdll = Utils.castView(updatePsdLlView, R.id.update_psd_ll, "field 'updatePsdll'", LinearLayout.class);
        updatePsdView = updatePsdLlView;
        updatePsdLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        View forgetPsdLlView = Utils.findRequiredView(source, R.id.forget_psd_ll, "field 'forgetPsdll' and method 'OnClick'");
        target.forgetPsdll = Utils.castView(forgetPsdLlView, R.id.forget_psd_ll, "field 'forgetPsdll'", LinearLayout.class);
        forgetPsdView = forgetPsdLlView;
        forgetPsdLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        // The switch is routed to OnClick as well, and OnClick depends on the switch having
        // already toggled itself.
        View itemSwitchButton = Utils.findRequiredView(source, R.id.item_switch, "field 'itemSwitch' and method 'OnClick'");
        target.itemSwitch = Utils.castView(itemSwitchButton, R.id.item_switch, "field 'itemSwitch'", Switch.class);
        itemSwitchView = itemSwitchButton;
        itemSwitchButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaySettingActivity t = this.target;
        // The first unbind nulls target, so a second call fails here instead of clearing already
        // cleared views.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.mTitleBar = null;
        t.updatePsdll = null;
        t.forgetPsdll = null;
        t.itemSwitch = null;

        // Listeners are removed so the views no longer call into the activity after unbinding.
        updatePsdView.setOnClickListener(null);
        updatePsdView = null;
        forgetPsdView.setOnClickListener(null);
        forgetPsdView = null;
        itemSwitchView.setOnClickListener(null);
        itemSwitchView = null;
    }
}
