/*
 * Configures and drives a password-confirmed payment flow: static settings are written once by
 * setupConfig (through initialize or init), and getInstance refuses to hand out the singleton
 * until that has happened. pay keeps the activity weakly in a static field, stores the listeners
 * and shows a keyboard dialog. On entry, the password is posted from an executor thread, and the
 * reply comes back as a Message to ResultHandler on the thread that called pay. The handler then
 * branches on result_code into success, retry or forgot-password dialogs, or an error dialog. The
 * retry dialogs reopen the payDialog built by the latest pay call, so pay must run before them.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rbpaymentlibrary.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK入口，外部调用
 */
public class PaymentSdk {

    /**
     * Static and weak, so the SDK never keeps a finished activity alive; get() may return null,
     * which the handler and callback check before touching the UI.
     */
    public static WeakReference<Activity> activityRef;
    public PasswordKeyboardDialog payDialog; //自定义交易密码键盘
    /**
     * Replaced together on every pay call, so callbacks always reach the listeners of the most
     * recent payment.
     */
    public ResultHandler handler;
    public ResultListener resultListener;
    public CancelListener cancelListener;


    /**
     * 单例
     */
    public static PaymentSdk getInstance() {
        // baseUrl is only set by setupConfig, so an empty value means initialize or init was never
        // called.
        if(TextUtils.isEmpty(SdkConfig.baseUrl)){
            throw new RuntimeException("SDK not initialized");
        }
        // The holder class is loaded on first access, so the instance is created lazily and only
        // once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 重新输入交易密码
     */
    public void showRetryDialog(Activity activity, String desc) {
        // Built on the activity held by activityRef, so pay must have run first.
        final ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
        dialog.setButtonTexts("关闭","重新输入");
        dialog.setMessage(desc);
        dialog.setFooterMode(false);
        dialog.setLeftBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard's field and buffer are emptied before reshowing, so the new
                // password does not append to the rejected one.
                dialog.dismiss();
                if (payDialog != null) {
                    payDialog.editText.setText("");
                    payDialog.inputBuffer.delete(0, payDialog.inputBuffer.length()); // 清空
                    payDialog.show();
                }
            }
        });
        dialog.setCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 引导是否取回密码
     */
    public void showForgotPasswordDialog(Activity activity, String desc) {

        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("忘记密码","重新输入");
        dialog.setMessage(desc);
        dialog.setFooterMode(true);
        dialog.setLeftBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // cancelListener is set by pay; before any pay call it is null.
                cancelListener.onCancel();
            }
        });
        dialog.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (payDialog != null) {
                    payDialog.editText.setText("");
                    payDialog.inputBuffer.delete(0, payDialog.inputBuffer.length()); // 清空
                    payDialog.show();
                }
            }
        });
        dialog.setCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Class-loading holder that gives PaymentSdk lazy, thread-safe singleton creation without
     * locking.
     */
    public static class SingletonHolder {
        public static final PaymentSdk INSTANCE = new PaymentSdk();
    }

    /**
     * 注册SDK
     * @param testEnvironment 是否为测试环境
     * @param merchantId 商户号
     */
    public static void initialize(boolean testEnvironment,String merchantId) {
        // A null notifyUrl leaves any earlier SdkConfig.notifyUrl unchanged.
        setupConfig(testEnvironment,merchantId,null);
    }

    /** As initialize, once per process: a later call keeps the first configuration. */
    public static void init(boolean testEnvironment, String merchantId) {
        // Unlike initialize, which throws when called a second time, this returns quietly once
        // baseUrl is set.
        if (TextUtils.isEmpty(SdkConfig.baseUrl)) {
            initialize(testEnvironment, merchantId);
        }
    }

    /** Colour of the pay dialogs' buttons, "#RRGGBB". */
    public void setThemeColor(String color) {
        SdkConfig.themeColor = color;
    }

    /**
     * 回调地址
     * */
    @Deprecated
    public void setNotifyUrl(String notifyUrl) {
        // Null or empty input is ignored and keeps the previous value.
        if (!TextUtils.isEmpty(notifyUrl)) {
            SdkConfig.notifyUrl = notifyUrl;
        }
    }

    /**
     * 展示错误信息弹框
     * @param content 错误信息
     */
    public void showErrorDialog(Activity activity,String content){
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(content);
        String buttonText="关闭";
        // The label is a non-empty literal, so the single button is always shown with the text
        // "关闭".
        if (!TextUtils.isEmpty(buttonText)) {
            dialog.oneBtnView.setText(buttonText);
            dialog.oneBtnView.setVisibility(View.VISIBLE);
        }
        dialog.setFooterMode(false);
        dialog.setOneBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 交易密码键盘
     * @param activity 应用内当前页面activity
     * @param orderData 请求数据
     */
    public void pay(Activity activity,String amount, final OrderData orderData, final String orderNo, ResultListener resultListener, CancelListener cancelListener, ErrorListener errorListener){
        // Writes the static reference through the instance, so a second pay call replaces the
        // activity for all dialogs and the handler.
        this.activityRef = new WeakReference<>(activity);
        // A Handler made with no arguments binds to the looper of the calling thread, so pay has
        // to be called on a thread with a looper, normally the main thread.
        this.handler = new ResultHandler();
        this.resultListener = resultListener;
        this.cancelListener = cancelListener;
        this.payDialog = new PasswordKeyboardDialog(this.activityRef.get(), amount, orderData, cancelListener, errorListener, new PasswordKeyboardDialog.PasswordCallback() {
            @Override
            public void onPasswordEntered(final String password) {
                // An empty entry is ignored and the keyboard stays open.
                if (TextUtils.isEmpty(password)) return;
                // 调用网络请求
                final Activity activity = activityRef.get();
                if(activity != null){
                    //检查网络状况
                    if (NetworkUtils.getNetworkType(activity) == -1) {
                        LoadingUtils.hideLoading(activity);
                        ToastUtils.showToast(activity,"网络异常，请检查网络设置");
                        return;
                    }
                    // The keyboard is hidden before the request, and the handler hides it again
                    // when a reply arrives.
                    payDialog.dismiss();

                    if(PaymentSdk.activityRef.get() != null){
                        LoadingUtils.showLoading(activity);
                    }
                    TaskExecutor taskExecutor = TaskExecutor.Holder.INSTANCE;
                    // The blocking POST runs off the UI thread; its outcome is handed back only
                    // through handler messages.
                    taskExecutor.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap();
                            params.put("merchant_order_no",orderNo);
                            params.put("trade_pwd",password);
                            params.put("merchant_id", SdkConfig.merchantId);
                            params.put("service","SDK");
                            // apiPath is a shared static, set right before it is joined to baseUrl
                            // for this request.
                            NetworkUtils.apiPath="/member/custmemwithdraw/app/withdraw_submit";
                            String resJson = NetworkUtils.postRequest(params, SdkConfig.baseUrl+NetworkUtils.apiPath);
                            // Code 100 carries the raw reply under "resJson"; code 200 means
                            // postRequest returned null.
                            Message msg = new Message();
                            if(resJson != null){
                                Bundle bundle = new Bundle();
                                bundle.putString("resJson",resJson);
                                msg.setData(bundle);
                                msg.what = 100;
                                handler.sendMessage(msg);
                            }else{
                                msg.what = 200;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                }

            }
        });
        this.payDialog.show();
    }



    /**
     * Runs on the looper thread captured in pay, so it can update dialogs and toasts directly.
     */
    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            // If the activity has been collected, the message is dropped and no listener is
            // called.
            if(activity != null){
                if(msg.what == 100){
                    if(payDialog != null){
                        payDialog.dismiss();
                    }
                    // Loading is hidden before parsing, so it is already gone if the catch block
                    // toasts.
                    LoadingUtils.hideLoading(activity);
                    Bundle bundle = msg.getData();
                    String resJson = bundle.getString("resJson");
                    try {
                        // JSONObject.getString throws when result_code or result_msg is missing,
                        // so both fields are required for any branch to run; without them, or
                        // without JSON, the answer is toasted as unknown.
                        JSONObject data = new JSONObject(resJson);
                        String result_code = data.getString("result_code");
                        String result_msg = data.getString("result_msg");
                        // For example, {"result_code":"3069","result_msg":"..."} reaches
                        // showRetryDialog with that message, while "0000" passes the whole raw
                        // JSON to onSuccess.
                        if("0000".equals(result_code)){//成功
                            resultListener.onSuccess(resJson);
                        }else if("5023".equals(result_code)){//引导是否忘记密码
                            showForgotPasswordDialog(activity,result_msg);
                        }else if("3069".equals(result_code)){//重新输入交易密码
                            showRetryDialog(activity,result_msg);
                        } else {//其他结果，未被处理时弹框提示
                            // handleResult returning true means the caller dealt with this code,
                            // so the error dialog is shown only when it returns false.
                            if (!resultListener.handleResult(resJson))
                                showErrorDialog(activity,result_msg);
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(activity,"未知异常0x002，请稍后重试");
                    }
                }else if(msg.what == 200){
                    LoadingUtils.hideLoading(activity);
                    ToastUtils.showToast(activity,"未知异常0x002，请稍后重试");
                }else if(msg.what == 300){
                    LoadingUtils.hideLoading(activity);
                    // The custom toast view is inflated once and cached in ToastHolder; later
                    // messages only reset its text and show it again.
                    if (ToastHolder.toast == null) {
                        ToastHolder.toast = new Toast(activity);
                        View view = View.inflate(activity, R.layout.rb_toast_layout, null);
                        ToastHolder.toastText = (TextView) view.findViewById(R.id.toast_tv);
                        ToastHolder.toastText.setText("验证码已重新发送");
                        ToastHolder.toast.setView(view);
                        ToastHolder.toast.setGravity(Gravity.CENTER, 0, 0);
                        ToastHolder.toast.setDuration(Toast.LENGTH_SHORT);
                    }else{
                        ToastHolder.toastText.setText("验证码已重新发送");
                    }
                    ToastHolder.toast.show();
                }

            }



        }
    }
    // 配置
    public static void setupConfig(boolean testEnvironment,String merchantId,String notifyUrl){

        // A second call throws instead of overwriting, so a configuration cannot be switched after
        // the first one is made.
        if(!TextUtils.isEmpty(SdkConfig.baseUrl)){
            throw new RuntimeException("The SDK has been initialized");
        }
        // 直接设置
        if(testEnvironment){
            SdkConfig.baseUrl="https://testapi.reapal.com:9443";
        }else{
            SdkConfig.baseUrl="https://api.reapal.com";
        }
        SdkConfig.merchantId=merchantId;

        // The certificate, keystore and key password are written together with the URL, so they
        // are in place before any request can pass the getInstance check.
        SdkConfig.certificate="MIIEOzCCAyOgAwIBAgIUHznWu9UA1D4ylWrVYDxpmGb2w5owDQYJKoZIhvcNAQEFBQAwezELMAkGA1UEBhMCQ04xEzARBgNVBAoMCmlUcnVzQ2hpbmExHDAaBgNVBAsME0NoaW5hIFRydXN0IE5ldHdvcmsxOTA3BgNVBAMMMGlUcnVzQ2hpbmEgQ2xhc3MgMiBFbnRlcnByaXNlIFN1YnNjcmliZXIgQ0EgLSBHMzAeFw0xMzEyMDMwNjUzMzBaFw0xNDEyMDMwNjUzMzBaMIGtMSAwHgYJKoZIhvcNAQkBFhFpdHJ1czAwMUB0ZXN0LmNvbTEVMBMGA1UECwwMVUlEOml0cnVzMDAxMREwDwYDVQQDDAhpdHJ1czAwMTEkMCIGA1UECwwb5oiY55Wl5ZCI5L2c5LqL5Lia6YOo5rWL6K+VMTkwNwYDVQQKDDDljJfkuqzlpKnlqIHor5rkv6HnlLXlrZDllYbliqHmnI3liqHmnInpmZDlhazlj7gwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC50XIXF8WcIK9XYaFsIcTpk6tftYb/R3RrB3MTCxr6HuFKJskk4kHpJJJUfhl382u9Zevr/VIhzsvD3GJcU8QfEd/1n23bg45MIFCa2Sim/BlvyCbCeQyJ30Q62QaWBUcNHKwxWLKlPp10K0m0InsWSAdzMwv3R9XKqUnSd1tmjrpashG6JLesSrzk/X2EVEiMjgxhZUmwmPF2Kl8LMZidt40Wu6H0R+Iucj726TUxkz+5KjyycheDY+rElkD9Kgh4LxL23tkc8lTd4iC95UOOICytl3c0VftLDROd7EaX8lnkIK+BSA6s2KXzczkH2n1HhuA3SUfbfdkQzl49OJuRAgMBAAGjgYMwgYAwCQYDVR0TBAIwADALBgNVHQ8EBAMCBaAwZgYDVR0fBF8wXTBboFmgV4ZVaHR0cDovL3RvcGNhLml0cnVzLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MkMxRDk3Mjg4REUxNEY4NUM2NjQwNjk4RkIyNDczOUFGNDdERkQxQTANBgkqhkiG9w0BAQUFAAOCAQEAg98dhcaki4A/eHJkyXr8eMa9YyfVtxSYP8gaZ8cuHYQUaCmRzeBNUSHAV5mt2rp80Wnc9VXQJk4kwGzoVrfrYpmn7DUH+qAUe2jcxS8tR+OT+iDcYYKofpyKzX6BLXqBspu99KeerJoz6xHJXnsURc04t+1qEYCvgRy2+FB0/Lzu6nouByPmAGQ/Hhlc4h1m4r9kUB2gxEgrD4pDbcsoKG2/2hdWPh50GyvXHnYKz+5m3hPdNYPLFIUSxq9kns8nuU2537TSEik7wXMa7kE8Dg9uxQaPj9pYeTN1E4fS/tddoplxrKVM2jl9sCrvYmjTEc3YOZWBfx94avcNYEJJGg==";
        SdkConfig.keyStore="MIIGuAIBAzCCBnEGCSqGSIb3DQEHAaCCBmIEggZeMIIGWjCCAx4GCSqGSIb3DQEHAaCCAw8EggMLMIIDBzCCAwMGCyqGSIb3DQEMCgECoIICpjCCAqIwHAYKKoZIhvcNAQwBAzAOBAjaFdrSx3yRiQICCAAEggKAS6dBj4EIW7XO9sz0tmqyBTC6VnOV5jkEnsv1p/NNPy+qhHP4lisGKztaRm+b4oR6QhRjQJIKxwF0rGXG+kEcBiiGyv9RtQXQvTpPwBG4nv8/auNf73jiEeVM/TuoXS5kbiTavo9sZmDJTBnWXgVVHAK/YxyulF1tGHhFVULhgjlaKWPGwdZzEUo//T+RrKX8ELT70T0/2kDqeKPOnB9czeV5mNQGJ3HQUFKsA9WvpyBsFcfaoYbFhchi8LUdUR/8Gc/+fvXbIpvLKI31fCNQpBAWrMtqx6bDrOVCzeFx8FGFgEc7WgjX4QIr9mM1VUnwqV57HjYZ+5zOOLJIFPbT61sma/w+tW100RP2y9lMRc5kfu9wM7kBwssPkSus11sOHLM5+R/qCXI9vAVSZ7pOMDsfsFhUXNs3Yu5djCL8DRrgFt3NGhsW/OhetF1bxIlWEixAWfhGotAlA5HWfow3t6YqsPDdhtybYXPICW1kgloYMTWpFZW6wsT/HZZXQAs8byNQZ4yQlja4r3JJCjBrDSLDSC1e925Y6vpvfahTfcUk8yw69qh0G0wnfG2r4V22pkYQaINbhxEzzWaVBzO+nkI1BkUkMflrcAi1sdLCWRNtJGwZnWmyEYv8Rvit13Pz98FFt9F5/uEVmQmWKlQjfR5M4T8YWKS9L5X7DOQELDjU+nHS5eckhtZAPaH5pJqruAQLR+hJJ+kDTm0BKhX3LMyu8PJUed61XeNh9ehteoQnH5crw/J/zuZwbE8smKxPNMCkAS5+WUpFplHXvx+2H0eRhPx9efQodi3+80SGH84MJtUU+ErHi1zIGoPFfgk9U4G+pz70g6CTtD0B4oiXiTFKMCMGCSqGSIb3DQEJFDEWHhQAdABlAHMAdAAtAGEAbABpAGEAczAjBgkqhkiG9w0BCRUxFgQU+/lnrblJfYRpxedb4tKFIbTIjhYwggM0BgkqhkiG9w0BBwagggMlMIIDIQIBADCCAxoGCSqGSIb3DQEHATApBgoqhkiG9w0BDAEGMBsEFFpdIZPxjNPeqqaMTqtyagfewiqUAgMAw1CAggLgBEKGJgTtY7MXfKIUVLyUwm8zKdDRprrAjeAU+EJcRgtT6Ywt8qNfSXAlBIfJcCi5QjdV3HlrxKOGMcWYn8cHBSGg4XKHZ+xkfNldL0twahLDq3YJHbp/AXqIX99O1s7Ja6es9Zmt5l1jcEQIDjZhnP1ilzHDdXpYLDql6BOGgv0AA5ib3jvqGPKWhasFxq+4bYECTxTrguZc3IGHTDChvUnTc6aL1EWDYG/0//pebYBMPdiLfTNMd8Ngv+O2jR/FK6Vzlsps412xPhwyaFthP0FD9ntHDFxuow1EnoQ4JFTnEny0dgk7X1jF6KRn9aA4TnZMI6Bvjhl3GidTSEfW/KRQPkCJyFL+tJptKz8idN3EK4quEJnDtK4Pfj/EAXjJ+/hy2tTN6/qy/CPdDLRd9BMCcm24pgf0kGTO45nkXZJ7ohSq3Jn5T33kO+JRGD2+C/9gHciMa7c+/5507NhH0HP+wf+b1EprrH8tw/Y1pOQjfrJ1kGmyBGrP1sqexYDLHgUs7aQtvm8EyxM8szWBNEAoi/OhG30u1CjoNVnX5G0Nk/1McklIZ41FJcKxijvUxyd4a4O74E8r8S+Hv8VMMIwge1nk2uAlLebkfQ4i7flOnmdjTqNK7y0niiEIja9xp5E/eDRs/HeBEjaQHKv/I+n8Mo3dba4OZiC5QzG/anaOZjkt01JAwcKXYrDeReDKnznxXMVGNidLE+8ZzMR9UMqBe6HKv5vs7HyHPaZRgtGIyjBRtiOHFdZGyFWcKLJg8aYBt/r+g0Q06TtMkSxipQYkzuSc6/9ZPeJzKN8L0OdDTx8AnTuUSLUwQIRpQelYJdz1hnElQ3xCW5lxJSp9zpNrhVxjHdW/uqqcY0ULUeDEk7tkSdtuiVSJXGjgO/kttex6hgOmrg41kMfh9V2rKeGO1bfJGJnriwSikcouUsJ6BQdRYzePSpR7di7UD1NCPDJaIK+x7acpoGhk2hHbyTA+MCEwCQYFKw4DAhoFAAQU+mgVHZrOYSWi72bThi1Ptdb01scEFFH2NNro62BX2p5x6+jG1kchLlVYAgMBhqA=";
        SdkConfig.keyPassword="<KEYSTORE_PASSWORD>";
        // Only a non-empty notifyUrl is stored.
        if (!TextUtils.isEmpty(notifyUrl)) {
            SdkConfig.notifyUrl = notifyUrl;
        }

    }
}
