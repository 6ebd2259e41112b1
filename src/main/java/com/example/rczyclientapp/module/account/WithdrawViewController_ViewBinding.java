/*
 * Binds WithdrawViewController's layout with ButterKnife: the constructor looks up each required
 * view in source, casts it and stores it in the controller's public fields. The constructor also
 * routes clicks on the amount field, the card row and the withdraw-all text to onViewClicked.
 * unbind reverses this by clearing the fields and removing the three listeners, and may be called
 * only once.
 */
package com.example.rczyclientapp.module.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WithdrawViewController_ViewBinding implements Unbinder {
  public WithdrawViewController target;

  /**
   * Each clickable view is kept here so unbind can detach its listener.
   */
  public View moneyEtView;

  public View selectBankView;

  public View allExtractView;

  @UiThread
  public WithdrawViewController_ViewBinding(final WithdrawViewController target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired calls throw IllegalStateException, naming the field, when the
    // layout has no view with that id.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.money_et, "field 'moneyEt' and method 'onViewClicked'");
    target.moneyEt = Utils.castView(view, R.id.money_et, "field 'moneyEt'", EditText.class);
    moneyEtView = view;
    // All three clickable views call the same onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bankIcon'", ImageView.class);
    target.bankInfoTv = Utils.findRequiredViewAsType(source, R.id.bank_info_tv, "field 'bankInfoTv'", TextView.class);
    target.accountAmount = Utils.findRequiredViewAsType(source, R.id.account_amount_tv, "field 'accountAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_bank_rl, "field 'selectBankLl' and method 'onViewClicked'");
    target.selectBankLl = Utils.castView(view, R.id.select_bank_rl, "field 'selectBankLl'", RelativeLayout.class);
    selectBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.accountBalanceLl = Utils.findRequiredViewAsType(source, R.id.account_balance_ll, "field 'accountBalanceLl'", RelativeLayout.class);
    target.allLayout = Utils.findRequiredViewAsType(source, R.id.all_layout, "field 'allLayout'", LinearLayout.class);
    target.tvCharge = Utils.findRequiredViewAsType(source, R.id.charge_tv, "field 'tvCharge'", TextView.class);
    target.serveLl = Utils.findRequiredViewAsType(source, R.id.serve_ll, "field 'serveLl'", LinearLayout.class);
    // all_extract_tv gets no field in the controller; only its click is bound.
    view = Utils.findRequiredView(source, R.id.all_extract_tv, "method 'onViewClicked'");
    allExtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawViewController target = this.target;
    // A second call throws instead of doing nothing, because target was set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.moneyEt = null;
    target.symbolTv = null;
    target.bankIcon = null;
    target.bankInfoTv = null;
    target.accountAmount = null;
    target.selectBankLl = null;
    target.accountBalanceLl = null;
    target.allLayout = null;
    target.tvCharge = null;
    target.serveLl = null;

    // Removing the listeners drops their references to the controller as well as the stored views.
    moneyEtView.setOnClickListener(null);
    moneyEtView = null;
    selectBankView.setOnClickListener(null);
    selectBankView = null;
    allExtractView.setOnClickListener(null);
    allExtractView = null;
  }
}
