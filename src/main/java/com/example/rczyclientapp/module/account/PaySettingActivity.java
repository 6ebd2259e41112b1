/*
 * Runs the payment settings screen, which has two password rows and one switch. Each password row
 * asks the API for data and, on success, passes it to MyWebViewActivity.start. The switch mirrors
 * a status that refreshMiccStatus fetches on every onResume. The activity registers with EventBus
 * in initView and unregisters in onDestroy, and any PasswordSetEvent closes it. Clicks reach
 * OnClick through PaySettingActivity_ViewBinding. The two password requests show a loading
 * indicator that their onComplete callbacks hide.
 */
package com.example.rczyclientapp.module.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.main.MyWebViewActivity;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.CheckMiccBean;
import com.example.rczyclientapp.model.CommonResponse;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.BaseCallback;
import unnamed.Constants;
import unnamed.PasswordSetEvent;
import unnamed.ClickUtils;
import unnamed.ToastUtils2;

public class PaySettingActivity extends BaseCompatActivity {

    /**
     * Assigned by PaySettingActivity_ViewBinding and set back to null by its unbind.
     */
    public TitleBar mTitleBar;
    public LinearLayout updatePsdll;
    public LinearLayout forgetPsdll;
    public Switch itemSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_setting;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Registration lets payPsdEvent receive PasswordSetEvent. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        mTitleBar.setTitle(R.string.set_pay_str);
        setTitleBarListener(mTitleBar);
        // Both rows contain a child with the same id item_tv, so each lookup is scoped to its own
        // row to reach two distinct TextViews.
        TextView itemTv = updatePsdll.findViewById(R.id.item_tv);
        TextView forgetPsdTv = forgetPsdll.findViewById(R.id.item_tv);
        itemTv.setText(R.string.update_psd_msg);
        forgetPsdTv.setText(R.string.forget_psd_msg);
    }

    public void OnClick(View v){
        // A click that ClickUtils judges too quick is dropped here, on top of the debouncing done
        // by the binding's listener.
        if (ClickUtils.isFastClick(v)){
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.update_psd_ll:
                requestUpdatePsd();
                break;
            case R.id.forget_psd_ll:
                requestForgetPsd();
                break;
            case R.id.item_switch:
                // A Switch toggles itself before its click listener runs, so the branch below sees
                // the pre-tap state. For example: the switch is on, the tap turns it off, this
                // line turns it back on, isChecked is true, and disableMiccPay runs. The switch
                // then goes off only when the server confirms.
                itemSwitch.setChecked(!itemSwitch.isChecked()); // 先取反, 恢复点击前的状态
                if (itemSwitch.isChecked()) {
                    // 原本已开通, 关闭Miccpay
                    disableMiccPay();
                } else {
                    // 原本未开通, 打开Miccpay开通页面
                    openMiccPay();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both helpers only call dismissLoading. They run from onComplete, which balances the
     * showLoading call made before each request.
     */
    public static void dismissLoadingAfterForget(final PaySettingActivity context){
        context.dismissLoading();
    }

    public static void dismissLoadingAfterUpdate(final PaySettingActivity context){
        context.dismissLoading();
    }

    /**
     * Sends the forgetPayPsd request. On success it opens the returned data with PayType.FORGET;
     * otherwise it toasts the server message. The loading shown first is hidden in onComplete.
     */
    public final void requestForgetPsd(){
        showLoading();
        getApi().forgetPayPsd().enqueue(new BaseCallback<CommonResponse>(this) {
            @Override
            public void onResult(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(response.body().success){
                    MyWebViewActivity.start(PaySettingActivity.this,response.body().data, Constants.PayType.FORGET);
                }else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onComplete() {
                dismissLoadingAfterForget(PaySettingActivity.this);
            }
        });
    }
    /**
     * Same flow as requestForgetPsd, but it uses the updatePayPsd endpoint and PayType.UPDATE.
     */
    public final void requestUpdatePsd(){
        showLoading();
        getApi().updatePayPsd().enqueue(new BaseCallback<CommonResponse>(this) {
            @Override
            public void onResult(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(response.body().success){
                    MyWebViewActivity.start(PaySettingActivity.this,response.body().data, Constants.PayType.UPDATE);
                }else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onComplete() {
                dismissLoadingAfterUpdate(PaySettingActivity.this);
            }
        });
    }


    /**
     * Any PasswordSetEvent finishes the screen whatever its contents. MAIN mode makes finish run
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payPsdEvent(PasswordSetEvent event){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, not only at creation, lets the switch pick up a status
        // changed on the web page opened by openMiccPay.
        refreshMiccStatus();
    }

    /**
     * Shows no loading indicator, so onComplete has nothing to undo.
     */
    public final void refreshMiccStatus(){
        // 刷新一次Miccpay开通情况

        getApi().checkMiccPay().enqueue(new BaseCallback<BaseModel<CheckMiccBean>>(this) {
            @Override
            public void onResult(Call<BaseModel<CheckMiccBean>> call, Response<BaseModel<CheckMiccBean>> response) {
                if(response.body().success){
                    // Null data leaves the switch as it is. Status "1" checks it, "2" unchecks it,
                    // and any other value changes nothing. An unsuccessful body always unchecks
                    // it.
                    if (response.body().data == null)return;
                    if ("1".equals(response.body().data.status)) {
                        // 已经开通
                        itemSwitch.setChecked(true);
                    } else if ("2".equals(response.body().data.status)) {
                        // 未开通
                        itemSwitch.setChecked(false);
                    }
                }else {
                    itemSwitch.setChecked(false);
                }
            }

            @Override
            public void onComplete() {}
        });
    }
    /**
     * Does not touch the switch. The resulting status is read by refreshMiccStatus when this
     * screen resumes after the web page closes.
     */
    public final void openMiccPay(){
        getApi().requestMiccPay().enqueue(new BaseCallback<CommonResponse>(this) {
            @Override
            public void onResult(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(response.body().success){
                    MyWebViewActivity.start(PaySettingActivity.this,response.body().data, Constants.PayType.MICCPAY);
                }else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onComplete() {}
        });
    }
    /**
     * Unchecks the switch only after the server reports success. On failure the switch keeps the
     * state that OnClick restored.
     */
    public final void disableMiccPay(){
        getApi().closeMiccPay().enqueue(new BaseCallback<CommonResponse>(this) {
            @Override
            public void onResult(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(response.body().success){
                    itemSwitch.setChecked(false);
                    ToastUtils2.show(getString(R.string.successful_operation_str));
                }else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onComplete() {}
        });
    }

}
