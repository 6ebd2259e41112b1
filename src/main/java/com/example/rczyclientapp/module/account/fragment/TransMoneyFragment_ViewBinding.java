/*
 * Wires TransMoneyFragment to its layout by looking up each field by id and casting it to its view
 * type. The amount field, the recipient row and the full-amount button each get a
 * DebouncingOnClickListener that forwards taps to onViewClicked. The three clickable views are
 * kept in fields so that unbind can detach their listeners after nulling the fragment's view
 * references. Construction throws if a required id is missing or holds the wrong view type.
 */
package com.example.rczyclientapp.module.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalbetor.xian.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class TransMoneyFragment_ViewBinding implements Unbinder {
  public TransMoneyFragment target;

  /**
   * Held only so that unbind can remove the listener; the same holds for selectBankView and
   * allExtractView.
   */
  public View moneyEtView;

  public View selectBankView;

  public View allExtractView;

  @UiThread
  public TransMoneyFragment_ViewBinding(final TransMoneyFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.money_et, "field 'moneyEt' and method 'onViewClicked'");
    target.moneyEt = Utils.castView(view, R.id.money_et, "field 'moneyEt'", EditText.class);
    moneyEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bankIcon'", ImageView.class);
    target.bankInfoTv = Utils.findRequiredViewAsType(source, R.id.bank_info_tv, "field 'bankInfoTv'", TextView.class);
    target.accountAmount = Utils.findRequiredViewAsType(source, R.id.account_amount_tv, "field 'accountAmount'", TextView.class);
    target.selectUseTv = Utils.findRequiredViewAsType(source, R.id.select_use_tv, "field 'selectUseTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_bank_rl, "field 'selectBankLl' and method 'onViewClicked'");
    target.selectBankLl = Utils.castView(view, R.id.select_bank_rl, "field 'selectBankLl'", RelativeLayout.class);
    selectBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    target.accountBalanceLl = Utils.findRequiredViewAsType(source, R.id.account_balance_ll, "field 'accountBalanceLl'", RelativeLayout.class);
    target.allLayout = Utils.findRequiredViewAsType(source, R.id.all_layout, "field 'allLayout'", LinearLayout.class);
    // all_extract_tv has no field in the fragment; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.all_extract_tv, "method 'onViewClicked'");
    allExtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransMoneyFragment target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyEt = null;
    target.symbolTv = null;
    target.bankIcon = null;
    target.bankInfoTv = null;
    target.accountAmount = null;
    target.selectUseTv = null;
    target.selectBankLl = null;
    target.accountBalanceLl = null;
    target.allLayout = null;

    // Removing the listeners stops these views from holding the anonymous listeners that reference
    // the fragment.
    moneyEtView.setOnClickListener(null);
    moneyEtView = null;
    selectBankView.setOnClickListener(null);
    selectBankView = null;
    allExtractView.setOnClickListener(null);
    allExtractView = null;
  }
}
