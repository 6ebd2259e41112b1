/*
 * Runs the withdraw screen: the user types an amount on a custom keypad, picks a bank card, and
 * submits a withdrawal that is then completed through the payment SDK. On start it fetches the
 * balance, which sets maxAmount, and the withdraw fee, which shows or hides the fee row. It also
 * fetches the default settlement account, and only after that succeeds does it fetch the bank list
 * and preselect the matching card. A text watcher keeps the amount from exceeding maxAmount, and
 * the keypad's confirm button checks the amount and selected card before submitWithdraw runs.
 * EventBus events on the main thread can close the page or reload the card list.
 */
package com.example.rczyclientapp.module.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.model.BalanceBean;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.CommonResponse;
import com.example.rczyclientapp.model.PayAvaileBean;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AmountKeyboardPopup;
import unnamed.AmountUtils;
import unnamed.BankPickerDialog;
import unnamed.BaseCallback;
import unnamed.ClickUtils;
import unnamed.CancelListener;
import unnamed.DrawableResolver;
import unnamed.ErrorListener;
import unnamed.EditTextUtils;
import unnamed.KeyboardUtil;
import unnamed.OrderData;
import unnamed.PayNavigator;
import unnamed.PaymentSdk;
import unnamed.ResultListener;
import unnamed.ToastUtils2;
import unnamed.UserStore;
import unnamed.WithdrawEvent;

/**
 * @description 提现页面
 */
public class WithdrawViewController extends BaseCompatActivity {

    public TitleBar mTitleBar;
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
     * Set by the picker callback and by selectBank; the keypad's confirm does nothing while it is
     * null, and submitWithdraw reads its settlementNo.
     */
    public PayAvaileBean selectedBank; //选中状态的银行卡

    public BaseDialog tipDialog;
    /**
     * One list instance for the page's lifetime: loadBankList clears and refills it, and the
     * picker is built with this same reference.
     */
    public List<PayAvaileBean> bankList = new ArrayList<>();
    /**
     * Filled by String.format with the fee text, e.g. a fee of 2.0 gives 提现手续费2.0元.
     */
    public String chargeFormat = "提现手续费%s元";

    /**
     * Taken from the launching intent in initView and shown until loadBalance overwrites the
     * label; it never sets maxAmount.
     */
    public String balanceText; //账户余额
    /**
     * Upper bound for typed amounts and the value that 全部提现 fills in; it stays "0.00" until
     * loadBalance receives non-null data.
     */
    public String maxAmount = "0.00"; //可提现金额（当前最大可用的余额）

    /**
     * Replaced with a new instance each time showKeyboard runs while no popup is showing.
     */
    public AmountKeyboardPopup keyboardPopup; //自定义键盘
    public static String balanceExtraKey = "balance";

    /**
     * Filled by loadSettlementNo before it starts loadBankList; selectMatchingBank matches cards
     * against it.
     */
    public String selectedSettlementNo;//当前选中卡银行卡的结算账户

    /**
     * Built on the first tap of the card row and reused after that.
     */
    public BankPickerDialog payWayPopup;
    @Override
    public int getLayoutId() {
        return R.layout.activity_extract_balance;
    }

    @Override
    public void initData() {
        EditTextUtils.setMoneyFilter(moneyEt);
        KeyboardUtil.bind(moneyEt,this);
        UserStore.getUser();

        moneyEt.requestFocus();

        // The focus listener is attached after requestFocus, so this delayed call is what opens
        // the keypad when the page opens.
        moneyEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(moneyEt);
            }
        },500);

        moneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(moneyEt);
                }
            }
        });

        //输入框变化
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clamp on every edit, e.g. with maxAmount "50.00", typing "60" replaces the text
                // with "50.00", puts the cursor at the end, refreshes the keypad and shows the
                // insufficient-balance toast.
                if (AmountUtils.greaterThan(moneyEt.getText().toString().trim(), maxAmount)) {
                    // Both setText calls re-enter this callback; the second passes maxAmount
                    // itself, which is not greater than maxAmount, so the clamp does not repeat.
                    moneyEt.setText("");
                    moneyEt.setText(maxAmount);
                    moneyEt.setSelection(moneyEt.length());
                    if (keyboardPopup != null) {
                        keyboardPopup.refresh();
                    }
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadBalance();
        // Starts loadBankList on success, so if this request fails no cards are loaded until a
        // REFRESH event arrives.
        loadSettlementNo();
        loadServiceCharge();
    }

    @Override
    public void initView() {
        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        mTitleBar.setTitle(R.string.extract_balance_str);
        setTitleBarListener(mTitleBar);
        // The label shows the passed-in balance first; loadBalance later overwrites it with the
        // fetched value.
        balanceText = getIntent().getStringExtra(balanceExtraKey);
        if (!TextUtils.isEmpty(balanceText)) {
            accountAmount.setText(balanceText);
        }
    }

    //订阅提现页面的回调消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void extractEvent(WithdrawEvent event) {
        if (event == null) {
            return;
        }

        // The two checks are separate ifs: CLOSE_PAGE finishes the page and REFRESH reloads the
        // card list.
        if (event.type == WithdrawEvent.CLOSE_PAGE) { //关闭当前页
            finish();
        }

        if (event.type == WithdrawEvent.REFRESH) {
            loadBankList();
        }
    }

    //显示自定义键盘
    public final void showKeyboard(EditText mEditText) {

        // Returning when a popup is already visible keeps repeated focus changes or taps from
        // stacking a second popup.
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            return;
        }
        keyboardPopup = new AmountKeyboardPopup(this, false, mEditText);
        keyboardPopup.setOnConfirmListener(new AmountKeyboardPopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Checks run in order: empty text does nothing, the exact text "0.00" shows the
                // toast, no selected card does nothing, and only an amount not above maxAmount
                // reaches submitWithdraw.
                if (TextUtils.isEmpty(moneyEt.getText().toString())){
                    return;
                }

                if ("0.00".equals(moneyEt.getText().toString())){
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                    return;
                }
                if (selectedBank == null){
                    return;
                }
                // E.g. with maxAmount "50.00", an entry of "50" submits and "50.01" shows the
                // toast.
                if (AmountUtils.greaterOrEqual(maxAmount,moneyEt.getText().toString())){//判断余额是否足够
                    submitWithdraw();
                }else {
                    ToastUtils2.show(getString(R.string.insufficient_current_balance_hint_msg));
                }
            }
        });
        keyboardPopup.showAtLocation(allLayout, Gravity.BOTTOM, 0, 0);
    }

    public void onViewClicked(View view) {
        // ClickUtils filters rapid repeat taps on top of the binding's debounced listener.
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.money_et: //输入金额
                showKeyboard(moneyEt);
                break;
            case R.id.select_bank_rl: //选择银行卡

                if (payWayPopup == null){
                    payWayPopup = new BankPickerDialog(this,getString(R.string.select_pay_way_str),bankList,true,null);
                    payWayPopup.setOnItemClickListener(new BankPickerDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(PayAvaileBean bean, int position) {
                            // selectBank assigns selectedBank again and updates the icon, label
                            // and row visibility.
                            selectedBank = bean;
                            selectBank(selectedBank);
                        }
                    });
                }
                payWayPopup.showPicker();
                break;
            case R.id.all_extract_tv: //全部提现
                // This compares the text "0.00", so nothing happens before the balance loads or
                // when the balance is zero.
                if (maxAmount.equals("0.00")) {
                    return;
                }
                moneyEt.setText("");
                // Setting exactly maxAmount does not trigger the watcher's clamp, since the value
                // is not greater than itself.
                moneyEt.setText(maxAmount);
                moneyEt.setSelection(moneyEt.length());
                if (keyboardPopup != null) {
                    keyboardPopup.refresh();
                }
                break;
        }
    }

    //提现请求
    public final void submitWithdraw() {
        // The typed amount times 100, e.g. "12.34" is sent as 1234.
        String moneyVal =  AmountUtils.multiply(moneyEt.getText().toString(), "100", 0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("money", moneyVal); //提现金额
        // selectedBank is non-null here because the keypad's confirm returns early without it.
        params.put("settlementNo", selectedBank.settlementNo);

        // Every request here calls showLoading before enqueuing and dismissLoading in onFinish, so
        // each request has exactly one of each.
        showLoading();
        //提交提现申请
        getApi().withdraw(params).enqueue(new BaseCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(Call<CommonResponse> call, final Response<CommonResponse> response) {
                if (response.body().success) {
                    // The response data, the typed amount text and OrderData.EXTRACT go to the
                    // payment SDK, and its three listeners decide which screen follows.
                    PaymentSdk.getInstance().pay(WithdrawViewController.this, moneyEt.getText().toString(), OrderData.EXTRACT, response.body().data,
                            new ResultListener() {
                                @Override
                                public void onSuccess(String message) {
                                    //支付成功
                                    PayResultActivity.launch(WithdrawViewController.this, OrderData.EXTRACT, response.body().data);
                                    // Only success closes this page. Cancel and error both call
                                    // openOrder with the same data, and only cancel also calls
                                    // finishPage.
                                    finish();
                                }
                            }, new CancelListener() {
                                @Override
                                public void onCancel() {
                                    //支付取消
                                    PayNavigator.getInstance().openOrder(WithdrawViewController.this, response.body().data, 1005);
                                    PayNavigator.getInstance().finishPage(WithdrawViewController.this);
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onError() {
                                    //支付失败
                                    PayNavigator.getInstance().openOrder(WithdrawViewController.this, response.body().data, 1005);
                                }
                            });
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    public final void loadBalance(){
        showLoading();
        //获取钱包余额
        getApi().getBalance().enqueue(new BaseCallback<BaseModel<BalanceBean>>(this) {
            @Override
            public void onSuccess(Call<BaseModel<BalanceBean>> call, Response<BaseModel<BalanceBean>> response) {
                if (response.body().success) {
                    // The balance row becomes visible on any successful response, even when data
                    // is null.
                    accountBalanceLl.setVisibility(View.VISIBLE);
                    if (response.body().data == null) {
                        // Null data only resets the label; maxAmount keeps its previous value.
                        accountAmount.setText("0.00"); //账户余额
                    } else {//格式化金额
                        // FLOOR with two decimals never rounds above the fetched balance, e.g.
                        // 1234.567 becomes "1234.56", and grouping size 0 leaves out separators so
                        // the string can be put into the amount field.
                        DecimalFormat df = new DecimalFormat("0.00");
                        df.setMaximumFractionDigits(2);
                        df.setRoundingMode(RoundingMode.FLOOR);
                        df.setGroupingSize(0);

                        maxAmount = df.format(response.body().data.balance);
                        accountAmount.setText(maxAmount);
                    }
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    public final void loadBankList(){
        showLoading();
        //获取银行卡列表
        getApi().getBankList().enqueue(new BaseCallback<BaseModel<List<PayAvaileBean>>>(this) {
            @Override
            public void onSuccess(Call<BaseModel<List<PayAvaileBean>>> call, Response<BaseModel<List<PayAvaileBean>>> response) {
                if (response.body().success) {
                    List<PayAvaileBean> responseBankList = response.body().data;
                    // A null or empty list hides the card row and opens a dialog whose only button
                    // closes the page.
                    if (responseBankList == null || responseBankList.size() <= 0) {
                        selectBankLl.setVisibility(View.GONE);
                        showEmptyBankDialog(); //提示用户添加银行卡
                    } else {
                        // The list is cleared and refilled in place rather than reassigned, so
                        // bankList stays the instance the picker was built with.
                        bankList.clear();
                        bankList.addAll(responseBankList);
                        selectMatchingBank(); //根据默认的结算账户获取选中状态银行卡
                    }
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    //获取选中状态银行卡
    public final void selectMatchingBank() {
        // Requires a non-empty bankList, which loadBankList ensures. With no default account the
        // first card is chosen; otherwise the first card whose settlementNo matches is chosen, and
        // if none match nothing is selected and selectedBank keeps its earlier value.
        if (TextUtils.isEmpty(selectedSettlementNo)) {
            bankList.get(0).isSelect = true;
            selectBank(bankList.get(0)); //默认选中第一张卡
        } else {
            for (int i = 0; i <bankList.size(); i++) {
                if (selectedSettlementNo.equals(bankList.get(i).settlementNo)) {
                    bankList.get(i).isSelect = true;
                    selectBank(bankList.get(i));
                    break;
                }
            }
        }
    }

    //加载提现手续费规则
    public final void loadServiceCharge(){
        showLoading();
        //获取提现手续费
        getApi().getServiceCharge().enqueue(new BaseCallback<BaseModel<Float>>(this) {
            @Override
            public void onSuccess(Call<BaseModel<Float>> call, Response<BaseModel<Float>> response) {
                if (response.body().success) {
                    // Read from the Float's decimal text: 2.0f prints as "2.0" and 0.1f as "0.1"
                    // in chargeFormat.
                    BigDecimal bdCharge = new BigDecimal(String.valueOf(response.body().data));
                    if (!TextUtils.isEmpty(bdCharge.toString())) {
                        // A fee above zero shows the fee row with the formatted text; a fee of
                        // zero hides it.
                        if (AmountUtils.greaterThan(bdCharge.toString(), "0.00")) {
                            serveLl.setVisibility(View.VISIBLE);
                            tvCharge.setText(String.format(chargeFormat, bdCharge.toString()));
                        } else {
                            serveLl.setVisibility(View.GONE);
                        }
                    } else {
                        serveLl.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    public final void loadSettlementNo(){
        showLoading();
        //获取当前默认结算账户
        getApi().getSettlementNo().enqueue(new BaseCallback<BaseModel<String>>(this) {
            @Override
            public void onSuccess(Call<BaseModel<String>> call, Response<BaseModel<String>> response) {
                if (response.body().success) {
                    // Stored before loadBankList starts so selectMatchingBank can match against
                    // it.
                    selectedSettlementNo = response.body().data;
                    loadBankList();
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }
            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    //选择银行卡
    public final void selectBank(PayAvaileBean mSelectedBank) {
        if (mSelectedBank == null) {
            return;
        }
        selectedBank = mSelectedBank;
        // The drawable name is built from R.string.bank_icon_str and the lower-cased bankType; -1
        // means no such drawable, and R.drawable.mr_l is used instead.
        int bankIconRes = DrawableResolver.getDrawableId(String.format(activity.getString(R.string.bank_icon_str), selectedBank.bankType.toLowerCase()));
        bankIconRes = bankIconRes == -1 ? R.drawable.mr_l : bankIconRes;
        bankIcon.setImageResource(bankIconRes);
        bankInfoTv.setText(mSelectedBank.getPayName());
        // The row is shown again here because loadBankList hides it when no cards come back.
        selectBankLl.setVisibility(View.VISIBLE);
    }

    //没有可用银行卡时提示，确认后关闭页面
    public final void showEmptyBankDialog() {
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        // The dialog cannot be dismissed with back or an outside touch, so the 确定 button, which
        // cancels it and finishes the page, is the only way out.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.pls_empty_bank_msg));
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.cancel();
                finish();
            }
        });
        // tipDialog is assigned before show, and the click handler reads it only when the button
        // is tapped.
        tipDialog = builder.create();
        tipDialog.show();
    }
}
