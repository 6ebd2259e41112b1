/*
 * Binds SearchTransUserActivity's seven view fields from the root view. Only the delete icon and
 * the search button get DebouncingOnClickListener handlers that forward to target.onClick. Those
 * two views are also kept here so unbind can remove their listeners after nulling the target's
 * fields. A second unbind throws.
 */
package com.example.rczyclientapp.module.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SearchTransUserActivity_ViewBinding implements Unbinder {
    public SearchTransUserActivity target;

    /**
     * Held separately from the target's fields so their listeners can be detached during unbind.
     */
    public View deleteIvView;
    public View searchTvView;

    @UiThread
    public SearchTransUserActivity_ViewBinding(final SearchTransUserActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
        // Each required lookup throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
        // Fetched as a plain View so the same instance becomes the field and gets the listener.
        View deleteIvButton = Utils.findRequiredView(source, R.id.delete_iv, "field 'deleteIv' and method 'onClick'");
        target.deleteIv = Utils.castView(deleteIvButton, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
        deleteIvView = deleteIvButton;
        deleteIvButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tishiLl = Utils.findRequiredViewAsType(source, R.id.tishi_ll, "field 'tishiLl'", LinearLayout.class);
        target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'emptyLl'", LinearLayout.class);
        View searchTvButton = Utils.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onClick'");
        target.searchTv = Utils.castView(searchTvButton, R.id.search_tv, "field 'searchTv'", TextView.class);
        searchTvView = searchTvButton;
        searchTvButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchTransUserActivity t = this.target;
        // target is nulled on the first call, so any later call lands here and throws.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.mTitleBar = null;
        t.phoneEt = null;
        t.deleteIv = null;
        t.tishiLl = null;
        t.emptyLl = null;
        t.searchTv = null;
        t.recyclerView = null;

        // Detaching the listeners stops clicks from reaching the activity after unbinding.
        deleteIvView.setOnClickListener(null);
        deleteIvView = null;
        searchTvView.setOnClickListener(null);
        searchTvView = null;
    }
}
