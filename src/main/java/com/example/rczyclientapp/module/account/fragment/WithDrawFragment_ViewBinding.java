/*
 * Connects WithDrawFragment's view fields to views in the inflated layout and sends clicks on four
 * of them to onViewClicked. The constructor looks up each required view by id and casts it to the
 * field's type. It keeps the four clickable views so unbind can later detach their listeners.
 * unbind clears every view field and listener, and it can run only once.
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

public class WithDrawFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  public WithDrawFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  public View moneyEtView;

  public View selectBankView;

  public View allExtractView;

  public View etLlView;

  @UiThread
  public WithDrawFragment_ViewBinding(final WithDrawFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.money_et, "field 'moneyEt' and method 'onViewClicked'");
    target.moneyEt = Utils.castView(view, R.id.money_et, "field 'moneyEt'", EditText.class);
    moneyEtView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive too soon after the previous
    // one, before onViewClicked applies its own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handlers are looked up and cast in one step.
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bankIcon'", ImageView.class);
    target.bankInfoTv = Utils.findRequiredViewAsType(source, R.id.bank_info_tv, "field 'bankInfoTv'", TextView.class);
    target.accountAmount = Utils.findRequiredViewAsType(source, R.id.account_amount_tv, "field 'accountAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_bank_rl, "field 'selectBankLl' and method 'onViewClicked'");
    target.selectBankLl = Utils.castView(view, R.id.select_bank_rl, "field 'selectBankLl'", RelativeLayout.class);
    selectBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.accountBalanceLl = Utils.findRequiredViewAsType(source, R.id.account_balance_ll, "field 'accountBalanceLl'", RelativeLayout.class);
    target.allLayout = Utils.findRequiredViewAsType(source, R.id.all_layout, "field 'allLayout'", LinearLayout.class);
    target.tvCharge = Utils.findRequiredViewAsType(source, R.id.charge_tv, "field 'tvCharge'", TextView.class);
    target.serveLl = Utils.findRequiredViewAsType(source, R.id.serve_ll, "field 'serveLl'", LinearLayout.class);
    // all_extract_tv and et_ll get click handlers but have no fragment field.
    view = Utils.findRequiredView(source, R.id.all_extract_tv, "method 'onViewClicked'");
    allExtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_ll, "method 'onViewClicked'");
    etLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawFragment target = this.target;
    // The target is cleared before the fields are nulled, so this check turns a second unbind into
    // an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    moneyEtView.setOnClickListener(null);
    moneyEtView = null;
    selectBankView.setOnClickListener(null);
    selectBankView = null;
    allExtractView.setOnClickListener(null);
    allExtractView = null;
    etLlView.setOnClickListener(null);
    etLlView = null;
  }
}
