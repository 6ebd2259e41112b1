/*
 * Drives a transfer screen where the user picks a recipient, enters an amount on a custom numeric
 * keypad and submits it against the account balance. onCreateView binds the views, registers with
 * EventBus and calls initInputListeners, which installs the input filter and watchers and then
 * starts loadBalance. The fetched balance string then caps what the amount field may hold. A
 * recipient arrives as a SearchUserBean event, and the keypad's confirm action checks the amount,
 * the recipient and the balance before submitTransfer posts the request. The reply either opens a
 * web page or shows a failure dialog.
 */
package com.example.rczyclientapp.module.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.rczyclientapp.base.BaseFragment;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.main.JavaScriptWebActivity;
import com.example.rczyclientapp.model.BalanceBean;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.SearchUserBean;
import com.example.rczyclientapp.model.TranserPayRespon;
import com.example.rczyclientapp.module.account.SearchTransUserActivity;
import com.dalbetor.xian.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AmountKeyboardPopup;
import unnamed.AmountUtils;
import unnamed.BaseCallback;
import unnamed.ClickUtils;
import unnamed.EditTextUtils;
import unnamed.KeyboardUtil;
import unnamed.ToastUtils2;
import unnamed.TransferEvent;

//转账提现界面
public class TransMoneyFragment extends BaseFragment {
    public Unbinder unbinder;
    public EditText moneyEt;
    public TextView symbolTv;
    public ImageView bankIcon;
    public TextView bankInfoTv;
    public TextView accountAmount;
    public TextView selectUseTv;
    public RelativeLayout selectBankLl;
    public RelativeLayout accountBalanceLl;
    public LinearLayout allLayout;
    public AmountKeyboardPopup popupWindow;//数字键盘弹窗
    public String balanceText;//余额
    public BaseDialog dialog;
    /**
     * Set by newInstance and cleared in onDestroy only while it still points at this fragment, so
     * destroying an older copy does not drop a newer one.
     */
    public static TransMoneyFragment instance;
    /**
     * Two-decimal balance text. It starts as "0.00", so the amount cap and the full-amount
     * shortcut treat a balance that has not loaded yet as zero.
     */
    public String balance = "0.00";
    /**
     * Recipient last received from the event bus. It stays null until one is chosen, and onConfirm
     * refuses to submit while it is null.
     */
    public SearchUserBean selectedUser;

    public TransMoneyFragment() {
    }

    public static TransMoneyFragment getInstance() {
        return instance;
    }

    public static TransMoneyFragment newInstance() {
        instance = new TransMoneyFragment();
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfor_money, container, false);
        unbinder = ButterKnife.bind(this, view);
        // balanceText is shown only if it was set before the view was created; otherwise the field
        // waits for loadBalance.
        if (!TextUtils.isEmpty(balanceText)) {
            accountAmount.setText(balanceText);
        }
        // Registered after binding because the event handlers write to bound views such as
        // selectUseTv.
        EventBus.getDefault().register(this);
        initInputListeners();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        // Nulls the view fields and removes the click listeners set up by
        // TransMoneyFragment_ViewBinding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void onViewClicked(View view) {
        // This check runs on top of the debouncing listener that routes taps here.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.money_et:
                this.showPopupWindow(moneyEt);
                break;
            case R.id.all_extract_tv:
                // The text is compared, so only a balance formatted exactly as "0.00" is skipped;
                // a loaded 5.50 fills the field with "5.50".
                if (balance.equals("0.00")) {
                    return;
                }
                moneyEt.setText("");
                moneyEt.setText(balance);
                moneyEt.setSelection(moneyEt.length());

                // The keypad popup, if one was created, is refreshed after the field text changes
                // under it.
                if (popupWindow != null) {
                    popupWindow.refresh();
                }
                break;
            case R.id.select_bank_rl:
                // The search screen is started without asking for a result; the fragment learns
                // the recipient only through selectUseEvent.
                getActivity().startActivity(new Intent(getActivity(), SearchTransUserActivity.class));
                break;

        }

    }

    public final void loadBalance() {
        getApi().getBalance().enqueue(new BaseCallback<BaseModel<BalanceBean>>(getContext()) {

            @Override
            public void onSuccess(Call<BaseModel<BalanceBean>> call, Response<BaseModel<BalanceBean>> response) {
                // When the reply flags failure, its message is toasted and the shown balance is
                // left unchanged.
                if (response.body().success) {
                    accountBalanceLl.setVisibility(View.VISIBLE);
                    BalanceBean data = response.body().data;
                    // Missing data shows zero on screen but leaves the balance field at its
                    // previous value.
                    if (data == null) accountAmount.setText("0.00");
                    else {
                        try {
                            BigDecimal decimal = data.balance;
                            // RoundingMode.DOWN truncates toward zero, so 12.349 becomes 12.34 and
                            // never rounds up past what the account holds. A zero balance prints
                            // as "0.00", which matches the string checks elsewhere.
                            decimal = decimal.setScale(2, RoundingMode.DOWN);
                            balance = decimal.toString();
                            accountAmount.setText(balance);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                dismissLoading(getContext());
            }
        });
    }

    /**
     * 初始化输入框
     */
    public void initInputListeners() {
        // The input rules are installed before loadBalance starts. Until its reply arrives, the
        // cap compares against the "0.00" default.
        EditTextUtils.setMoneyFilter(moneyEt);
        KeyboardUtil.bind(moneyEt, getActivity());
        moneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus alone opens the keypad, so the field works even when it is reached without
                // a tap.
                if (hasFocus) {
                    showPopupWindow(moneyEt);
                }
            }
        });
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is checked against the current balance. When AmountUtils.greaterThan
                // holds for the typed text, the field is reset to the full balance and the
                // insufficient-balance hint is shown.
                if (AmountUtils.greaterThan(moneyEt.getText().toString().trim(), balance)) {
                    moneyEt.setText("");
                    moneyEt.setText(balance);
                    moneyEt.setSelection(moneyEt.length());
                    if (popupWindow != null) {
                        popupWindow.refresh();
                    }
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadBalance();
    }

    /**
     * 弹出键盘弹窗
     */
    public final void showPopupWindow(EditText editText) {
        // Returning while a popup is showing stops the focus listener and the click handler from
        // each opening one and stacking two keypads over the field.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // A new popup is built on each call. dismissPopupWindow drops the reference, so the next
        // call recreates it.
        popupWindow = new AmountKeyboardPopup(getActivity(), false, editText);

        popupWindow.setOnConfirmListener(new AmountKeyboardPopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The checks run in order: an empty field is ignored silently, the literal "0.00"
                // and a missing recipient each show a hint, and only then is the balance compared.
                if (TextUtils.isEmpty(moneyEt.getText().toString())) return;
                if ("0.00".equals(moneyEt.getText().toString())) {
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                    return;
                }
                if (selectedUser == null) {
                    ToastUtils2.show(getString(R.string.ple_sele_receive_use));
                    return;
                }
                // The balance is passed first and the typed amount second; a true result submits
                // the transfer.
                boolean sufficient = AmountUtils.greaterOrEqual(balance, moneyEt.getText().toString());
                if (sufficient) {
                    submitTransfer();
                } else {
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                }
            }
        });
        popupWindow.setTip("");
        popupWindow.showAtLocation(allLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭弹窗
     */
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Focus is cleared so that the next focus gain fires onFocusChange and reopens the keypad.
        moneyEt.clearFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectUseEvent(SearchUserBean info) {
        // Delivered on the main thread, so it can update views directly. A null event is ignored
        // and the previous recipient is kept.
        if (info == null) return;

        selectedUser = info;
        showSelectedUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferEvent(TransferEvent info) {
        // Any TransferEvent fetches the balance again, so the cap follows the account after a
        // transfer.
        loadBalance();
    }

    public final void showSelectedUser() {
        // Hides the placeholder bank text and shows the recipient as nickname followed by phone in
        // full-width parentheses.
        bankInfoTv.setVisibility(View.GONE);
        selectUseTv.setVisibility(View.VISIBLE);
        selectUseTv.setText(String.format(
                "%s（%s）",
                selectedUser.carrierNickName,
                selectedUser.phone
        ));
    }

    public final void submitTransfer() {
        // selectedUser is non-null here because onConfirm returns before calling this method when
        // no recipient is set.
        HashMap<Object, String> params = new HashMap<>();
        
        params.put("callbackUrl", "https://h5.client-app.example/finance-manage-h5_prod/transition.html");
        params.put("investor", selectedUser.carrierNickName);
        params.put("investorNo", selectedUser.carrierNo);
        params.put("investorPhone", selectedUser.phone);
        // The amount is sent as the trimmed field text, not as a parsed number.
        params.put("amount", moneyEt.getText().toString().trim());

        showLoading(getContext());
        getApi().transferPay(params).enqueue(new BaseCallback<BaseModel<TranserPayRespon>>(getContext()) {

            @Override
            public void onSuccess(Call<BaseModel<TranserPayRespon>> call, Response<BaseModel<TranserPayRespon>> response) {
                dismissLoading(getContext());
                if (response.body().success) {
                    // A successful reply with no data ends without any message.
                    if (response.body().data != null) {
                        // Status 1 opens the web activity with the returned body. Any other status
                        // shows a failure dialog that the back key can cancel but a tap outside
                        // cannot.
                        if (response.body().data.status == 1) {
                            JavaScriptWebActivity.startTransfer(
                                    TransMoneyFragment.this.getActivity(),
                                    response.body().data.body,
                                    "",
                                    true
                            );
                        } else {
                            BaseDialog.Builder builder = new BaseDialog.Builder(getContext());
                            builder.setCancelable(true);
                            builder.setCanceledOnTouchOutside(false);
                            builder.setTitle("");
                            builder.setMessage("操作失败，请重试");
                            builder.setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.getDialog().cancel();
                                }
                            });
                            dialog = builder.build();
                            dialog.show();
                        }
                    }
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                dismissLoading(getContext());
            }
        });
    }
}
