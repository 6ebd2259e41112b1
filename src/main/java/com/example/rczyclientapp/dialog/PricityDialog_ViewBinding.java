/*
 * Binds PricityDialog's three TextView fields to views found by id in a source view, and clears
 * them again on unbind. findRequiredViewAsType fails when an id is missing or the view has another
 * type, and its message names the field.
 */
package com.example.rczyclientapp.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalbetor.xian.R;

import butterknife.internal.Utils;

public class PricityDialog_ViewBinding implements Unbinder {
    public PricityDialog target;

    @UiThread
    public PricityDialog_ViewBinding(PricityDialog target, View source) {
        this.target = target;

        target.opposeTv = Utils.findRequiredViewAsType(source, R.id.agree_no_tv, "field 'opposeTv'", TextView.class);
        target.agreeTv = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'agreeTv'", TextView.class);
        target.pricityTv = Utils.findRequiredViewAsType(source, R.id.pricity_tv, "field 'pricityTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PricityDialog target = this.target;
        // target is cleared before the fields, so a second unbind finds it null and throws instead
        // of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.opposeTv = null;
        target.agreeTv = null;
        target.pricityTv = null;
    }
}
