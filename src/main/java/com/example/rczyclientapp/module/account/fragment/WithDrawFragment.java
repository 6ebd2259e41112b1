/*
 * A withdrawal screen that moves account balance to a chosen payout method. When the view is
 * created it binds the views, registers with EventBus and shows the balance passed in the
 * arguments. setupInputs then starts three requests: balance, default settlement number (which in
 * turn loads payout methods) and fee. Payout methods are also reloaded on each resume and on a
 * REFRESH event; selectDefaultBank marks one and selectBank shows it. The amount is typed on a
 * custom keyboard popup whose confirm button checks it against the fetched balance and calls
 * submitWithdraw, which hands the server's response data to the payment SDK.
 */
package com.example.rczyclientapp.module.account.fragment;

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

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.rczyclientapp.MainActivity;
import com.example.rczyclientapp.base.BaseFragment;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.model.BalanceBean;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.CommonResponse;
import com.example.rczyclientapp.model.PayAvaileBean;
import com.example.rczyclientapp.module.account.PayResultActivity;
import com.dalbetor.xian.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AmountKeyboardPopup;
import unnamed.AmountUtils;
import unnamed.AppConfig;
import unnamed.BankPickerDialog;
import unnamed.BaseCallback;
import unnamed.CancelListener;
import unnamed.ClickUtils;
import unnamed.DrawableResolver;
import unnamed.EditTextUtils;
import unnamed.ErrorListener;
import unnamed.IntentHelper;
import unnamed.KeyboardUtil;
import unnamed.OrderData;
import unnamed.PayNavigator;
import unnamed.PaymentSdk;
import unnamed.ResultListener;
import unnamed.ToastUtils2;
import unnamed.UserStore;
import unnamed.WithdrawEvent;

public class WithDrawFragment extends BaseFragment {

    /**
     * Set by newInstance. onDestroy clears it only if it still points to this fragment, so
     * destroying an older fragment does not wipe a newer one.
     */
    public static WithDrawFragment instance;

    public EditText moneyEt;
    public TextView symbolTv;
    public ImageView bankIcon;
    public TextView bankInfoTv;
    public TextView accountAmount;
    public RelativeLayout selectBankLl;
    public RelativeLayout accountBalanceLl;
    public LinearLayout allLayout;
    public TextView tvCharge;
    public LinearLayout serveLl;

    /**
     * Key under which newInstance stores the balance string and onCreateView reads it back.
     */
    public static String balanceArgKey = "balance";
    /**
     * Static, so a single popup is tracked across all instances. showAmountKeyboard toggles it,
     * and dismissKeyboard and onDestroy dismiss it and null it.
     */
    public static AmountKeyboardPopup keyboardPopup = null;
    //可用余额
    public String balanceText;

    /**
     * Filled by loadPayWays. While it is empty, taps on the amount field, the bank row and the
     * input area open the add-bank dialog, and afterTextChanged clears any typed text.
     */
    public List<PayAvaileBean> payWays = new ArrayList<>();
    /**
     * Created on the first bank-row tap and reused after that; it is handed the payWays list
     * object.
     */
    public BankPickerDialog bankPicker;
    /**
     * Payout method the withdrawal goes to. submitWithdraw reads its settlementNo, and the
     * keyboard's confirm does nothing while it is null.
     */
    public PayAvaileBean selectedBean;
    /**
     * Default settlement number from loadDefaultBankNo. selectDefaultBank matches it against the
     * payWays entries, or uses the first entry when it is empty.
     */
    public String selectedSettlementNo;

    public Unbinder unbinder;
    //是否有收费的话
    public String feeTipFormat = "提现手续费%s元，余额小于等于0.50元时免手续费";

    /**
     * Balance text with two decimals, truncated, as set by loadBalance. It stays "0.00" until that
     * call succeeds; the all-amount button and the confirm checks compare against it as text.
     */
    public String balance = "0.00";

    public BaseDialog dialog;


    /**
     * Returns the fragment last built by newInstance, or null once that fragment is destroyed.
     */
    public static WithDrawFragment getInstance() {
        return instance;
    }

    public WithDrawFragment() {
    }

    /**
     * EventBus delivers this on the main thread while the fragment is registered, from
     * onCreateView until onDestroy. CLOSE_PAGE finishes the host activity and REFRESH reloads
     * payout methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void extractEvent(WithdrawEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == WithdrawEvent.CLOSE_PAGE) {
            getActivity().finish();
        }
        if (event.type == WithdrawEvent.REFRESH) {
            loadPayWays();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_withdraw, container, false);
        // Binding fills the public view fields and wires the click handlers, so it must come
        // before anything below touches a view.
        unbinder = ButterKnife.bind(this, root);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            balanceText = getArguments().getString(balanceArgKey);
        }
        // A missing or empty argument leaves the layout's own text in place.
        if (!TextUtils.isEmpty(balanceText)) {
            accountAmount.setText(balanceText);
        }
        setupInputs();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The popup is static, so it is dismissed here to keep it from outliving the fragment.
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            keyboardPopup = null;
        }
        if (instance == this) {
            instance = null;
        }
        // After this every bound view field is null.
        if (unbinder != null)
            unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the payout list every time the screen comes back to
        // the foreground.
        loadPayWays();
    }

    /**
     * Puts the balance string into the arguments and records the new fragment in the static
     * instance field.
     */
    public static WithDrawFragment newInstance(String balance) {
        Bundle args = new Bundle();
        args.putString(balanceArgKey, balance);
        instance = new WithDrawFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * A toggle: if a popup is showing it is closed and forgotten, otherwise a new one tied to
     * moneyEt is shown at the bottom of allLayout. Confirm ignores an empty field or a missing
     * payout method, and submits only when balance is at least the amount. For example, balance
     * "50.00" with amount "30" submits, while amount "60" shows the insufficient-balance toast.
     */
    public final void showAmountKeyboard(final EditText editText) {
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            keyboardPopup.close();
            keyboardPopup = null;
            return;
        }
        keyboardPopup = new AmountKeyboardPopup(getContext(), false, editText);
        keyboardPopup.setOnConfirmListener(new AmountKeyboardPopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (TextUtils.isEmpty(moneyEt.getText().toString())) {
                    return;
                }
                // This is a literal text comparison, so only the exact string "0.00" takes this
                // branch.
                if ("0.00".equals(moneyEt.getText().toString())) {
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                    return;
                }
                if (selectedBean == null) {
                    return;
                }
                if (AmountUtils.greaterOrEqual(balance, moneyEt.getText().toString())) {
                    submitWithdraw();
                } else {
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                }
            }
        });
        keyboardPopup.setConfirmText("提现");
        keyboardPopup.setEditText(moneyEt);
        keyboardPopup.showAtLocation(allLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Shared click target for the four views wired in the binding class. ClickUtils drops fast
     * repeated clicks before any case runs.
     */
    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.money_et:
                if (payWays.size() == 0) {
                    showAddBankDialog();
                    return;
                }
                showAmountKeyboard(moneyEt);
                break;
            case R.id.all_extract_tv:
                // There is nothing to fill while the balance is still the initial "0.00".
                if (balance.equals("0.00")) {
                    return;
                }
                // The field is emptied and then set to the full balance, so the text watcher sees
                // both changes. The cursor moves to the end, and an open popup is refreshed to
                // match.
                moneyEt.setText("");
                moneyEt.setText(balance);
                moneyEt.setSelection(moneyEt.length());
                if (keyboardPopup != null)
                    keyboardPopup.refresh();
                break;
            case R.id.select_bank_rl:
                if (payWays.size() == 0) {
                    showAddBankDialog();
                    return;
                }
                if (bankPicker == null) {
                    // The cast requires the host context to be an AppCompatActivity.
                    bankPicker = new BankPickerDialog((AppCompatActivity) getContext(), getString(R.string.select_pay_way_str), payWays, true, null);
                    bankPicker.setOnItemClickListener(new BankPickerDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(PayAvaileBean bean, int position) {
                            selectedBean = bean;
                            selectBank(selectedBean);
                        }
                    });
                }
                bankPicker.showPicker();
                break;
            // This area only prompts to add a bank; once payout methods exist, tapping it does
            // nothing.
            case R.id.et_ll:
                if (payWays.size() == 0) {
                    showAddBankDialog();
                }
                break;
        }
    }

    /**
     * Forgets the popup and drops focus from moneyEt, so the focus listener can open the popup
     * again the next time the field gains focus.
     */
    public void dismissKeyboard() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            keyboardPopup = null;
        }
        moneyEt.clearFocus();
    }

    /**
     * On a non-empty result, replaces payWays in place and picks a default. An empty or null list
     * keeps the previous entries, and a failed response only shows its message. The loading
     * indicator is dismissed in onFinish.
     */
    public final void loadPayWays() {
        showLoading(getActivity());
        getApi().getPayWays().enqueue(new BaseCallback<BaseModel<List<PayAvaileBean>>>(getContext()) {
            @Override
            public void onSuccess(Call<BaseModel<List<PayAvaileBean>>> call, Response<BaseModel<List<PayAvaileBean>>> response) {
                if (response.body().success) {
                    List<PayAvaileBean> wayBeans = response.body().data;
                    if (wayBeans != null && wayBeans.size() > 0) {
                        payWays.clear();
                        payWays.addAll(wayBeans);
                        selectDefaultBank();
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
     * Shows the balance row and stores the balance cut to two decimals with RoundingMode.DOWN, so
     * 12.349 becomes "12.34". Null data shows "0.00" but leaves balance unchanged. An exception
     * while scaling is printed and leaves both as they were.
     */
    public final void loadBalance() {
        showLoading(getActivity());
        getApi().getBalance().enqueue(new BaseCallback<BaseModel<BalanceBean>>(getContext()) {
            @Override
            public void onSuccess(Call<BaseModel<BalanceBean>> call, Response<BaseModel<BalanceBean>> response) {
                if (response.body().success) {
                    accountBalanceLl.setVisibility(View.VISIBLE);
                    BalanceBean balanceBean = response.body().data;
                    if (balanceBean == null) {
                        accountAmount.setText("0.00");
                        return;
                    } else {
                        try {
                            BigDecimal moneyBigDecimal = balanceBean.balance.setScale(2, RoundingMode.DOWN);
                            balance = moneyBigDecimal.toString();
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
     * Builds a BigDecimal from the string form of the returned Float, so a fee of 2 becomes "2.0".
     * That text is what feeTipFormat receives.
     */
    public final void loadFee() {
        showLoading(getActivity());
        getApi().getWithdrawFee().enqueue(new BaseCallback<BaseModel<Float>>(getContext()) {
            @Override
            public void onSuccess(Call<BaseModel<Float>> call, Response<BaseModel<Float>> response) {
                if (response.body().success) {
                    //数值获取
                    BigDecimal result = new BigDecimal(String.valueOf(response.body().data));
                    if (TextUtils.isEmpty(result.toString())) {
                        serveLl.setVisibility(View.GONE);
                    } else {
                        // A fee of zero or less hides the fee row. For example, a fee of 2 shows
                        // the tip with "2.0" filled into feeTipFormat.
                        if (AmountUtils.greaterThan(result.toString(), "0.00")) {
                            serveLl.setVisibility(View.VISIBLE);
                            tvCharge.setText(String.format(feeTipFormat, result.toString()));
                        } else
                            serveLl.setVisibility(View.GONE);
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
     * Loads the default settlement number first and only then loads payout methods, so
     * selectDefaultBank can match against it. onResume also calls loadPayWays, so the list may
     * first be chosen with no default (taking the first entry) and chosen again once this call
     * returns.
     */
    public final void loadDefaultBankNo() {
        showLoading(getActivity());
        getApi().getDefaultSettlementNo().enqueue(new BaseCallback<BaseModel<String>>(getContext()) {
            @Override
            public void onSuccess(Call<BaseModel<String>> call, Response<BaseModel<String>> response) {
                if (response.body().success) {
                    selectedSettlementNo = response.body().data;
                    loadPayWays();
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
     * Applies the money filter and the keyboard binding to moneyEt and installs the focus and text
     * listeners. It then starts the balance, default-number and fee requests.
     */
    public void setupInputs() {
        EditTextUtils.setMoneyFilter(moneyEt);
        KeyboardUtil.bind(moneyEt, getActivity());

        UserStore.getUser();
        // Focus is requested before the focus listener is attached, so this first focus does not
        // open the popup.
        moneyEt.requestFocus();
        moneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showAmountKeyboard(moneyEt);
            }
        });
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once payout methods are loaded, an amount above balance is replaced by the full
                // balance and the user gets a toast. For example, with balance "50.00", typing
                // "60" leaves "50.00" in the field.
                if (payWays.size() > 0) {
                    if (AmountUtils.greaterThan(moneyEt.getText().toString().trim(), balance)) {
                        moneyEt.setText("");
                        moneyEt.setText(balance);
                        moneyEt.setSelection(moneyEt.length());
                        if (keyboardPopup != null)
                            keyboardPopup.refresh();
                        ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no payout methods, any typed text is cleared and the add-bank dialog is
                // shown.
                if (payWays.size() == 0) {
                    s.clear();
                    showAddBankDialog();
                }
            }
        });
        loadBalance();
        loadDefaultBankNo();
        loadFee();
    }

    /**
     * Needs a non-empty payWays; loadPayWays calls this only after a non-empty fetch. With no
     * default number the first entry is chosen. Otherwise the first entry whose settlementNo
     * matches is chosen, and if none matches nothing is selected.
     */
    public final void selectDefaultBank() {
        if (TextUtils.isEmpty(selectedSettlementNo)) {
            payWays.get(0).isSelect = true;
            selectBank((payWays.get(0)));
        } else {
            for (int i = 0; i < payWays.size(); i++) {
                String settlementNo = payWays.get(i).settlementNo;
                if (selectedSettlementNo.equals(settlementNo)) {
                    payWays.get(i).isSelect = true;
                    selectBank(payWays.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Fills the bank_icon_str format with the lowercased bankType to get a drawable name, and uses
     * a default icon when DrawableResolver returns -1. It then shows the name and makes the bank
     * row visible.
     */
    public final void selectBank(PayAvaileBean bean) {
        if (bean == null) {
            return;
        }
        selectedBean = bean;
        int resId = DrawableResolver.getDrawableId(String.format(getString(R.string.bank_icon_str), selectedBean.bankType.toLowerCase()));
        if (resId == -1) {
            resId = R.drawable.mr_l;
        }
        bankIcon.setImageResource(resId);
        bankInfoTv.setText(bean.getPayName());
        selectBankLl.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the result of AmountUtils.multiply on the typed text and "100" (last argument 0),
     * along with the selected settlementNo. On success the response data goes to the payment SDK.
     * Its success callback opens the result page and finishes the activity; cancel opens the order
     * with 1005 and closes the page; error only opens the order.
     */
    public final void submitWithdraw() {
        String withdrawAmount = AmountUtils.multiply(moneyEt.getText().toString(), "100", 0);
        HashMap<String, Object> map = new HashMap<>();
        map.put("money", withdrawAmount);
        map.put("settlementNo", selectedBean.settlementNo);
        showLoading(getActivity());
        getApi().withdraw(map).enqueue(new BaseCallback<CommonResponse>(getContext()) {
            @Override
            public void onSuccess(Call<CommonResponse> call, final Response<CommonResponse> response) {
                if (response.body().success) {
                    PaymentSdk.getInstance().pay(
                            getActivity(),
                            moneyEt.getText().toString(),
                            OrderData.EXTRACT,
                            response.body().data,
                            new ResultListener() {
                                @Override
                                public void onSuccess(String payNo) {
                                    PayResultActivity.launch(getActivity(), OrderData.EXTRACT, response.body().data);
                                    getActivity().finish();
                                }
                            },
                            new CancelListener() {
                                @Override
                                public void onCancel() {
                                    PayNavigator.getInstance().openOrder(getActivity(), response.body().data, 1005);
                                    PayNavigator.getInstance().finishPage(getActivity());
                                }
                            },
                            new ErrorListener() {
                                @Override
                                public void onError() {
                                    PayNavigator.getInstance().openOrder(getActivity(), response.body().data, 1005);
                                }
                            }
                    );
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
     * Cancels any earlier dialog before building a new one, so the field holds only the latest.
     * Both buttons cancel through that field, which holds the new dialog by the time either can be
     * clicked. The positive button opens the configured add-bank URL.
     */
    public final void showAddBankDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage(getString(R.string.withdraw_bank_msg));
        builder.setNegativeButton(getString(R.string.cancel_str),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton("去添加",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        IntentHelper.open(getActivity(), AppConfig.getInstance().getAddBankUrl(), MainActivity.class);
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

}
