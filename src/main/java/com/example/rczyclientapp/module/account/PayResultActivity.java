/*
 * Shows the result of a recharge, withdrawal, transfer or prepayment, looked up by order id.
 * launch packs an OrderData type and the id into the intent. initView reads the type to choose the
 * title and sets up the list, and initData reads the id and, if one is present, calls
 * getPayResult. A successful response is kept in payResult, and showPayResult turns it into label
 * and value rows for ResultItemAdapter and reveals the result views. Tapping the result button
 * closes the page, and onDestroy cancels timerTask and posts a PayEvent CLOSE.
 */
package com.example.rczyclientapp.module.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.OrderBeanItem;
import com.example.rczyclientapp.model.PayResultBean;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.BaseCallback;
import unnamed.ClickUtils;
import unnamed.MoneyUtils;
import unnamed.OrderData;
import unnamed.PayEvent;
import unnamed.Timers;
import unnamed.ToastUtils2;

public class PayResultActivity extends BaseCompatActivity {

    public TitleBar mTitleBar;
    public TextView resultBtn;
    public ImageView statusIv;
    public RecyclerView recyclerView;
    public FrameLayout itemFl;
    public TextView tvPayTime;
    public LinearLayout resultLl;
    public PayResultBean payResult;
    /**
     * Rows for the adapter. showPayResult clears and refills the list, so repeated calls do not
     * stack duplicates.
     */
    public List<OrderBeanItem> items = new ArrayList<>();
    public ResultItemAdapter adapter;
    /**
     * String.format pattern for amounts; for example, a formatted value 50.00 becomes ¥50.00.
     */
    public String amountFormat = "¥%s";
    public String orderId;
    public OrderData resultType;
    /**
     * Intent extra keys shared by launch and by initView and initData, which read them back, so
     * both sides must use these same fields.
     */
    public static String typeExtraKey = "psdType";
    public static String orderIdExtraKey = "orderId";

    /**
     * Cancelled and set to null in onDestroy, which is why that method checks it for null first.
     */
    public Timers.Task<Long> timerTask = new Timers.Task<Long>() {
        @Override
        public Long call() throws Throwable {

            return null;
        }

        @Override
        public void onResult(@Nullable Long result) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing extra, or an OrderData value not listed below, leaves the title unchanged.
        resultType = (OrderData) intent.getSerializableExtra(typeExtraKey);
        if (resultType != null) {
            switch (resultType) {
                //充值
                case RECHARGE:
                    mTitleBar.setTitle(R.string.recharge_balance_str);
                    break;
                //提现
                case EXTRACT:
                    mTitleBar.setTitle(R.string.extract_balance_str);
                    break;
                //转账
                case TRANSFER:
                    mTitleBar.setTitle(R.string.transfer_money_str);
                    break;
                //预付款
                case PREPAYMENT:
                    mTitleBar.setTitle(R.string.order_repayment_str);

            }
        }

        setTitleBarListener(mTitleBar);
        // A vertical list. The adapter is kept in a field so showPayResult can hand it new rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ResultItemAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra(orderIdExtraKey);
        // With no order id nothing is requested, so showPayResult never runs and the result views
        // stay as laid out.
        if (!TextUtils.isEmpty(orderId)) {
            requestPayResult(orderId);
        }
    }

    public void onClick(View view) {
        // A tap that ClickUtils counts as too fast is ignored instead of calling finish again.
        if (ClickUtils.isFastClick(view)) return;
        finish();
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy so the task does not outlive the page.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Posted on every destroy, whether or not a result was loaded, so subscribers on the
        // default EventBus hear of the close in all cases.
        EventBus.getDefault().post(new PayEvent(PayEvent.CLOSE));
        super.onDestroy();
    }

    public final void showPayResult() {
        // Nothing to show until requestPayResult has stored a result.
        if (payResult == null) return;
        // An empty pay time keeps whatever text tvPayTime already has.
        if (!TextUtils.isEmpty(payResult.payAmountTime)) {
            tvPayTime.setText(payResult.payAmountTime);
        }
        items.clear();
        items.add(new OrderBeanItem("交易流水号", payResult.accountDetailsNo));
        // The bank name and the card-ending text are joined with no separator.
        items.add(new OrderBeanItem("银行卡", payResult.bankName + payResult.getCardLastStr()));
        // Each of the three amount rows is added only when MoneyUtils returns non-empty text, so
        // the list holds two to five rows.
        String cash = MoneyUtils.format(String.valueOf(payResult.cashOutMoney), 2);
        if (!TextUtils.isEmpty(cash)) {
            items.add(new OrderBeanItem("提现金额", String.format(amountFormat, cash)));
        }
        String charge = MoneyUtils.format(String.valueOf(payResult.serviceCharge), 2);
        if (!TextUtils.isEmpty(charge)) {
            items.add(new OrderBeanItem("手续费", String.format(amountFormat, charge)));
        }
        String money = MoneyUtils.format(String.valueOf(payResult.actualAmountReceivedMoney), 2);
        if (!TextUtils.isEmpty(money)) {
            items.add(new OrderBeanItem("实际到账", String.format(amountFormat, money)));
        }
        // The icon is set without reading any status from payResult.
        statusIv.setImageResource(R.drawable.icon_pay_success);
        statusIv.setVisibility(View.VISIBLE);

        // New rows are handed over first and then announced, so the list redraws with them.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        itemFl.setVisibility(View.VISIBLE);
        resultLl.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the order id under the key accountDetailsNo and keeps the loader shown until onFinish.
     */
    public final void requestPayResult(String orderId) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("accountDetailsNo", orderId);
        showLoading();
        getApi().getPayResult(args).enqueue(new BaseCallback<BaseModel<PayResultBean>>(PayResultActivity.this) {
            @Override
            public void onSuccess(Call<BaseModel<PayResultBean>> call, Response<BaseModel<PayResultBean>> response) {
                // Only a success flag with non-null data updates the screen. Success with null
                // data does nothing, and a failure shows the server's message as a toast.
                if (response.body().success) {
                    if (response.body().data != null) {
                        payResult = response.body().data;
                        showPayResult();
                    }
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            /**
             * 请求完成接口回调
             */
            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * The OrderData goes in as a Serializable extra, matching getSerializableExtra in initView.
     * The id may be null or empty, in which case initData skips the request.
     */
    public static void launch(Activity activity, OrderData orderData, String orderId) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra(typeExtraKey, orderData);
        intent.putExtra(orderIdExtraKey, orderId);
        activity.startActivity(intent);
    }
}
