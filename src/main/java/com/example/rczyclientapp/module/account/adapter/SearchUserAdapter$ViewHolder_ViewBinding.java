/*
 * Binds the four TextViews of a SearchUserAdapter.ViewHolder from its row view by id, and clears
 * them again on unbind. The constructor runs when the ViewHolder calls ButterKnife.bind. Each
 * lookup throws if the inflated row lacks that id or the view there is not a TextView.
 */
package com.example.rczyclientapp.module.account.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalbetor.xian.R;

import butterknife.internal.Utils;

public class SearchUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SearchUserAdapter.ViewHolder target;

  @UiThread
  public SearchUserAdapter$ViewHolder_ViewBinding(SearchUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'typeTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.sureTv = Utils.findRequiredViewAsType(source, R.id.sure_tv, "field 'sureTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.typeTv = null;
    target.phoneTv = null;
    target.sureTv = null;
  }
}
