/*
 * Runs a phone-number sign-in screen that works in one of two modes, login or registration, chosen
 * by a boolean intent extra. Text watchers on the phone, code and password fields re-run
 * updateLoginButton, which enables the submit button only when the active mode's fields are
 * filled. In registration the user first passes an image captcha dialog before an SMS code is
 * sent; in login the SMS code is requested directly, or a password is used instead. A successful
 * code send stores a CodeBean whose uuid must accompany the later code login or registration, and
 * starts a 60-second resend countdown. Any successful sign-in saves the returned login data and
 * opens MainActivity.
 */
package com.example.rczyclientapp.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.example.rczyclientapp.MainActivity;
import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.dialog.CodeImgDialog;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.CodeBean;
import com.example.rczyclientapp.model.CodeImgModel;
import com.example.rczyclientapp.model.CodeResp;
import com.example.rczyclientapp.model.LoginData;
import com.example.rczyclientapp.model.LoginParam;
import com.example.rczyclientapp.model.PricityBean;
import com.example.rczyclientapp.view.SeparatorPhoneEditView;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.OnClick;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.SafeRefreshEvent;
import unnamed.BaseCallback;
import unnamed.PasswordEncryptor;
import unnamed.ClearUserEvent;
import unnamed.ResourceUtil;
import unnamed.CodeCountDownTimer;
import com.hjq.bar.OnTitleBarListener;
import unnamed.Constants;
import unnamed.AppConfig;
import unnamed.AgreementListDialog;
import unnamed.AgreementDialog;
import unnamed.IntentHelper;
import unnamed.ErrorToaster;
import unnamed.UserStore;
import unnamed.PasswordMaskTransformation;
import unnamed.RefreshEvent;
import unnamed.ColorUtil;
import unnamed.ToastUtils2;

/**
 * Description: 登录页
 */
public class LoginActivity extends BaseCompatActivity {
    /**
     * Intent extra key written by startLogoutActivity; initView reads only isLoginKey, so this
     * flag does not change the mode.
     */
    public static String logoutFlagKey="logoutFlag";
    /**
     * Intent extra key for the mode; when it is missing, initView falls back to true, which means
     * login mode.
     */
    public static String isLoginKey = "isLogin";

    @BindView(R.id.title_bar)
    public TitleBar titleBar;
    @BindView(R.id.register_rl)
    public RelativeLayout registerRl;
    /**
     * Every check and request reads the number through getPhoneCode rather than getText, so length
     * rules such as 11 apply to that value.
     */
    @BindView(R.id.phone_et)
    public SeparatorPhoneEditView phonEt;
    @BindView(R.id.clear_iv)
    public ImageView clearIv;
    @BindView(R.id.code_et)
    public EditText codeEt;
    @BindView(R.id.clear_code_iv)
    public ImageView clearCodeIv;
    @BindView(R.id.get_code)
    public TextView codeTv;
    @BindView(R.id.psd_et)
    public EditText psdEt;
    @BindView(R.id.psd_fl)
    public FrameLayout psdFl;
    @BindView(R.id.code_fl)
    public FrameLayout codeFl;
    @BindView(R.id.clear_psd_iv)
    public ImageView clearPsdIv;
    @BindView(R.id.eye_iv)
    public ImageView eyeIv;
    @BindView(R.id.priciry_tv)
    public TextView pricityTv;
    @BindView(R.id.check_pricity)
    public CheckBox checkBox;
    @BindView(R.id.login_btn)
    public TextView loginBtn;
    @BindView(R.id.psd_login_tv)
    public TextView loginTypeTv;
    @BindView(R.id.hello_tv)
    public TextView helloTv;

    /**
     * Fixed for the life of the screen by initView; switching to registration opens a new instance
     * instead of flipping this flag.
     */
    public boolean isLogin;//登录or注册
    /**
     * Only consulted when isLogin is true; registration always follows the code rules whatever
     * this holds.
     */
    public int loginType;//0验证码，1密码；
    public boolean psdMasked=true;
    /**
     * Null until sendSmsCode succeeds; loginWithSmsCode and registerAccount refuse to proceed
     * without it because they send its uuid.
     */
    public CodeBean codeBean;
    /**
     * Null whenever no countdown is running; resetCodeButton and onDestroy cancel it and clear it.
     */
    public CodeCountDownTimer countDownTimer;
    /**
     * The captcha answer from the last confirm in the dialog, sent by sendSmsCode only in
     * registration mode.
     */
    public String captchaCode;
    /**
     * The last captcha fetched by requestCaptcha; its captchaId is paired with captchaCode when
     * registering, so it must be set before a registration code send.
     */
    public CodeImgModel captchaModel;
    /**
     * Null whenever no captcha dialog is open; callbacks test this to decide whether to update the
     * dialog or fall back to a toast.
     */
    public CodeImgDialog codeImgDialog=null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings while
        // the phone and password are entered.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setStatusBarMode(this,true);
        // Registration mode relabels the button and greeting and hides the row that links to
        // registration, since the user is already there.
        isLogin= getIntent().getBooleanExtra(isLoginKey,true);
        if(!isLogin){
            loginBtn.setText("下一步");
            helloTv.setText("欢迎注册");
            registerRl.setVisibility(View.GONE);
        }
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // The right title slot only shows text in password mode (set by the psd_login_tv
                // toggle), where it leads to the password recovery screen.
                ForgetPsdActivity.start(LoginActivity.this, null, 1);
            }

            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });
        // The password starts masked, matching psdMasked being true.
        psdEt.setTransformationMethod(new PasswordMaskTransformation());
    }

    @Override
    public void initData() {
        phonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon uses INVISIBLE rather than GONE so the layout keeps its space and
                // the field does not shift as it appears.
                clearIv.setVisibility(phonEt.getPhoneCode().length()>0? View.VISIBLE: View.INVISIBLE);
                // Every edit re-evaluates the button, so it stays in step with the field contents
                // without a separate validation pass on submit.
                updateLoginButton();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the phone field: the clear icon tracks whether the code field
                // has text.
                clearCodeIv.setVisibility(codeEt.getText().toString().length()>0? View.VISIBLE: View.INVISIBLE);
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        psdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password field follows the same pattern; its 16-character upper limit is
                // enforced only inside updateLoginButton.
                clearPsdIv.setVisibility(psdEt.getText().toString().length()>0? View.VISIBLE: View.INVISIBLE);
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Enables or dims the login button. In password login it needs an 11-character phone and a
     * non-empty password of at most 16 characters. In code login and in registration it needs an
     * 11-character phone and a non-empty code.
     */
    public final void updateLoginButton(){
        // An empty phone number disables the button before any mode is examined, for example right
        // after the clear icon empties the field.
        if(phonEt.getPhoneCode().length()>0){
            String phon = phonEt.getPhoneCode();
            if(isLogin&&1==loginType){
                // Example: phone "13800000000" (11 chars) with a 17-character password leaves the
                // button dimmed at alpha 0.4 even though both fields are filled.
                if(phon.length()==11&&psdEt.getText().toString().length()>0&&psdEt.getText().toString().length()<=16){
                    loginBtn.setEnabled(true);
                    loginBtn.setAlpha(1.0f);
                }else{
                    loginBtn.setEnabled(false);
                    loginBtn.setAlpha(0.4f);
                }
            }else{
                if(phon.length()==11&&codeEt.getText().toString().length()>0){
                    loginBtn.setEnabled(true);
                    loginBtn.setAlpha(1.0f);
                }else{
                    loginBtn.setEnabled(false);
                    loginBtn.setAlpha(0.4f);
                }
            }
        }else{
            loginBtn.setEnabled(false);
            loginBtn.setAlpha(0.4f);
        }
    }

    public final void requestCaptcha(boolean isDialog){
        // The captcha is requested for the phone currently typed; no length check happens here,
        // unlike sendSmsCode.
        HashMap<Object, String> map = new HashMap<>();
        map.put("phone", phonEt.getPhoneCode());
        getApi().getCaptcha(map).enqueue(new BaseCallback<BaseModel<CodeImgModel>>(this) {
            @Override
            public void onSuccess(Call<BaseModel<CodeImgModel>> call, Response<BaseModel<CodeImgModel>> response) {
                // A success flag with null data shows nothing at all; a false flag toasts the
                // server message.
                if (response.body().success) {
                    if (response.body().data != null) {
                        captchaModel=response.body().data;
                        if(isDialog){
                            // The refresh path reuses the dialog if it is still open. isDialog is
                            // true only from that dialog's refresh listener; a dialog cancelled
                            // before the answer stays closed.
                            if(codeImgDialog!=null) {
                                codeImgDialog.showCaptcha(captchaModel.captchaText);
                                codeImgDialog.show();
                            }
                        }else {
                            // The first fetch, from the get-code button, always builds a fresh
                            // dialog via showCodeImgDialog.
                            showCodeImgDialog();
                        }
                    }
                } else {
                    ToastUtils2.show(response.body().message);
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    public final void showCodeImgDialog(){
        // Dismissing and dropping any older dialog first keeps at most one captcha dialog alive
        // and referenced.
        if(codeImgDialog!=null){
            codeImgDialog.dismiss();
            codeImgDialog=null;
        }
        codeImgDialog = new CodeImgDialog(this, captchaModel.captchaText);
        codeImgDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field on cancel is what later callbacks rely on to know the dialog
                // is gone.
                if(codeImgDialog!=null) {
                    codeImgDialog.dismiss();
                    codeImgDialog=null;
                }
            }
        });
        codeImgDialog.setOnSureClickListener(new CodeImgDialog.OnSureListener() {
            @Override
            public void onSure(String code) {
                // An empty answer is ignored and the dialog stays open, so no code request is sent
                // without a captcha answer.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                captchaCode=code;
                // sendSmsCode reads captchaCode and captchaModel.captchaId from the fields, so
                // both must be stored before this call.
                sendSmsCode();
            }
        });
        codeImgDialog.setFreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新验证码
                requestCaptcha(true);
            }
        });
        codeImgDialog.show();
    }

    /**
     * 验证码倒计时
     */
    public final void startCountDown(){
        // 60000 ms total with 1000 ms ticks; onTick shows whole seconds left, so a tick with l =
        // 59000 shows 59.
        countDownTimer = new CodeCountDownTimer(60000L,1000L, new CodeCountDownTimer.OnCountDownListener() {
            @Override
            public void onTick(long l) {
                // The get-code button stays disabled and unclickable for the whole countdown,
                // which blocks repeated sends from it.
                codeTv.setEnabled(false);
                codeTv.setClickable(false);
                codeTv.setTextColor(ColorUtil.getColor(R.color.text4_color));
                codeTv.setText(ResourceUtil.getString(R.string.code_time_str,Long.valueOf(l/1000L)));
            }

            @Override
            public void onFinish() {
                // When time runs out the button is re-enabled with the resend label.
                resetCodeButton();
            }
        });
        countDownTimer.start();
    }

    public final void resetCodeButton(){
        codeTv.setEnabled(true);
        codeTv.setClickable(true);
        // Restores the active colour that onTick replaced with the greyed one.
        codeTv.setTextColor(ColorUtil.getColor(R.color.remind2_bg_color));
        codeTv.setText(R.string.resend_code_str);
        // Also reached from onFinish, so the finished timer is cancelled and its reference cleared
        // here.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the screen is closed, because they write to its views.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void sendSmsCode() {
        // The number must be 11 characters and start with "1"; anything else only toasts and sends
        // nothing.
        if(phonEt.getPhoneCode().length()==11&&phonEt.getPhoneCode().startsWith("1")){
            String phone = phonEt.getPhoneCode();
            CodeResp resp=new CodeResp();
            resp.userPhone=phone;
            // The code type is taken from Constants.CODE_TYPES, index 0 for login and index 1 for
            // registration.
            resp.codeType= isLogin? Constants.CODE_TYPES[0]:Constants.CODE_TYPES[1];
            if(isLogin) {
                // Only the login branch calls showLoading before the request. onComplete calls
                // dismissLoading in both modes.
                showLoading();
            }else{
                // Registration sends the captcha answer with the id of the captcha it answers,
                // both taken from the last captcha fetch.
                resp.captchaCode=captchaCode;
                resp.captchaId=captchaModel.captchaId;
            }
            getApi().sendCode(resp).enqueue(new BaseCallback<BaseModel<CodeBean>>(this) {
                @Override
                public void onSuccess(Call<BaseModel<CodeBean>> call, Response<BaseModel<CodeBean>> response) {
                    // A response that is not HTTP-successful falls through here with no toast;
                    // only onComplete runs.
                    if (response.isSuccessful()) {
                        if (response.body().success) {
                            // The stored CodeBean's uuid ties the later login or registration
                            // request to this send.
                            codeBean = response.body().data;
                            showToast(ResourceUtil.getString(R.string.hint_send_code_msg));
                            // In registration a successful send closes the captcha dialog before
                            // the countdown starts.
                            if(!isLogin&&codeImgDialog!=null){
                                codeImgDialog.dismiss();
                                codeImgDialog=null;
                            }
                            startCountDown();
                        }else{
                            if(isLogin||codeImgDialog==null) {
                                showToast(response.body().message);
                            }else{
                                // On a failed send during registration, the error is shown inside
                                // the captcha dialog while it is still open, so the user can retry
                                // there; once it is cancelled, the error is toasted.
                                codeImgDialog.showError(response.body().message);
                                codeImgDialog.show();
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {
                    dismissLoading();
                }
            });
        }else{
            ToastUtils2.show("请输入正确的手机号");
        }
    }

    public final void loginWithPassword(){
        String phone = phonEt.getPhoneCode();
        LoginParam param=new LoginParam();
        param.userPhone=phone;
        // The trimmed password is encrypted with PasswordEncryptor and Constants.ENCRYPT_KEY
        // before it leaves the device, so leading and trailing spaces never count.
        param.password= PasswordEncryptor.encrypt(Constants.ENCRYPT_KEY, psdEt.getText().toString().trim());
        showLoading();
        // This is a plain Callback rather than BaseCallback, so there is no onComplete. dismissLoading
        // has to be called on both the response and the failure path.
        getApi().loginByPassword(param).enqueue(new Callback<BaseModel<LoginData>>() {
            @Override
            public void onResponse(Call<BaseModel<LoginData>> call, Response<BaseModel<LoginData>> response) {
                dismissLoading();
                if(response.isSuccessful()){
                    if(response.body().success){
                        // A successful reply with an empty token does nothing further; the user
                        // stays on this screen.
                        if(!TextUtils.isEmpty(response.body().data.token)) {
                            UserStore.saveLoginData(response.body().data);
                            // NEW_TASK plus CLEAR_TASK removes this screen and everything beneath
                            // it, so back does not return to login after signing in.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(IntentHelper.KEY_URL, AppConfig.getInstance().getHomeUrl(LoginActivity.this));
                            // KEY_TYPE 1 marks entry through login; registerAccount passes 2
                            // through IntentHelper.
                            intent.putExtra(MainActivity.KEY_TYPE, 1);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        showToast(response.body().message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel<LoginData>> call, Throwable t) {
                dismissLoading();
                ErrorToaster.showError(LoginActivity.this, t);
            }
        });
    }

    public final void loginWithSmsCode() {
        // Without a prior successful code send there is no uuid to send, so the user is asked to
        // request a code first.
        if(codeBean==null){
            showToast(getString(R.string.pls_get_code_msg));
            return;
        }
        String phone=phonEt.getPhoneCode();
        LoginParam param=new LoginParam();
        // The code is sent exactly as typed here, while registerAccount strips spaces from it.
        param.code=codeEt.getText().toString();
        param.userPhone=phone;
        param.uuid=codeBean.uuid;
        showLoading();
        getApi().loginByCode(param).enqueue(new BaseCallback<BaseModel<LoginData>>(LoginActivity.this) {
            @Override
            public void onSuccess(Call<BaseModel<LoginData>> call, Response<BaseModel<LoginData>> response) {
                // Handles the reply the same way as loginWithPassword, but BaseCallback's
                // onComplete dismisses the loading view instead.
                if(response.body().success){
                    if(!TextUtils.isEmpty(response.body().data.token)) {
                        UserStore.saveLoginData(response.body().data);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(IntentHelper.KEY_URL, AppConfig.getInstance().getHomeUrl(LoginActivity.this));
                        intent.putExtra(MainActivity.KEY_TYPE, 1);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    showToast(response.body().message);
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    public final void registerAccount(){
        if(codeBean==null){
            showToast(getString(R.string.pls_get_code_msg));
            return;
        }
        String phone=phonEt.getPhoneCode();
        LoginParam param=new LoginParam();
        // Spaces are removed so, for example, "12 34" is sent as "1234".
        param.code=codeEt.getText().toString().replace(" ", "");
        param.userPhone=phone;
        param.uuid=codeBean.uuid;
        showLoading();
        getApi().register(param).enqueue(new BaseCallback<BaseModel<LoginData>>(this) {
            @Override
            public void onSuccess(Call<BaseModel<LoginData>> call, Response<BaseModel<LoginData>> response) {
                if(response.body().success){
                    UserStore.saveLoginData(response.body().data);
                    // The two events go out on the default EventBus before MainActivity starts, so
                    // existing subscribers can clear old user state and refresh.
                    EventBus.getDefault().post(new ClearUserEvent());
                    EventBus.getDefault().post(new RefreshEvent());
                    // The token is appended directly to the web URL from AppConfig, and the type
                    // passed is 2.
                    IntentHelper.start(LoginActivity.this, AppConfig.getInstance().getWebUrl()+ response.body().data.token,2, MainActivity.class);
                    finish();
                }else{
                    ToastUtils2.show(response.body().message);
                }
            }
            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * 协议弹窗
     */
    public final void showAgreements(){
        // Five agreements in a fixed order; the first three URLs come from AppConfig and the last
        // two are fixed addresses.
        List<PricityBean> list=new ArrayList<>();
        list.add(new PricityBean("《平台隐私协议》",AppConfig.getInstance().getPrivacyPolicyUrl()));
        list.add(new PricityBean("《用户服务协议》",AppConfig.getInstance().getUserAgreementUrl()));
        list.add(new PricityBean("《平台交易规则》",AppConfig.getInstance().getTradeRuleUrl()));
        list.add(new PricityBean("《银行卡快捷支付服务协议》","https://app-cdn.company.example/static/template/bankFastPayPricity.html"));
        list.add(new PricityBean("《融宝支付隐私政策》","https://app-cdn.company.example/static/template/rbPayPricity.html"));
        AgreementDialog.getInstance().show(this, list, new AgreementListDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                checkBox.setChecked(true);
            }
        });
    }

    /**
     * The screen opens in login mode here, because isLoginKey is not set and defaults to true.
     */
    public static void startLogoutActivity(Context context, boolean isLogout) {
        context.startActivity(new Intent(context, LoginActivity.class).putExtra(logoutFlagKey, isLogout));
    }

    /**
     * Passing false opens this screen in registration mode; the register_tv click uses this.
     */
    public static void startLoginActivity(Context context, boolean isLogin){
        context.startActivity(new Intent(context, LoginActivity.class).putExtra(isLoginKey,isLogin));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSafeFresh(SafeRefreshEvent event){
        // Setting the text fires the code watcher, which re-runs updateLoginButton; the lines
        // after it then force the button disabled regardless of that result.
        codeEt.setText("");
        loginBtn.setEnabled(false);
        loginBtn.setAlpha(0.4f);
    }

    @OnClick({R.id.psd_login_tv,R.id.eye_iv,R.id.login_btn,R.id.register_tv,R.id.get_code, R.id.clear_code_iv,R.id.hint_tv,R.id.clear_psd_iv, R.id.clear_iv, R.id.priciry_tv, R.id.privity_hint_tv})
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.get_code:
                // Login sends the SMS code straight away; registration first fetches a captcha,
                // and the code is sent only after the dialog is confirmed.
                if(isLogin)sendSmsCode();else requestCaptcha(false);
                break;
            case R.id.eye_iv:
                // psdMasked tracks which transformation is active so each tap swaps to the other
                // and flips the icon.
                if(psdMasked){
                    psdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIv.setImageResource(R.mipmap.eye_hide_icon);
                    psdMasked=false;
                }else{
                    psdEt.setTransformationMethod(new PasswordMaskTransformation());
                    eyeIv.setImageResource(R.mipmap.eye_visible_icon);
                    psdMasked=true;
                }
                // Moves the cursor back to the end of the password after the transformation is
                // swapped.
                psdEt.setSelection(psdEt.getText().toString().length());
                break;
            case R.id.clear_iv:
                // setText also fires the field's watcher, so the button is updated by both that
                // watcher and the explicit call.
                phonEt.setText("");
                updateLoginButton();
                break;
            case R.id.clear_code_iv:
                codeEt.setText("");
                updateLoginButton();
                break;
            case R.id.clear_psd_iv:
                psdEt.setText("");
                updateLoginButton();
                break;
            case R.id.register_tv:
                // Registration opens as a new instance of this screen, and the current one
                // finishes so back does not return to it.
                LoginActivity.startLoginActivity(this,false);
                finish();
                break;
            case R.id.psd_login_tv:
                // Switches between code login (0) and password login (1). updateLoginButton runs afterwards
                // because the two modes enable the button under different rules.
                if(0==loginType){
                    loginTypeTv.setText("验证码登录");
                    titleBar.setRightTitle("忘记密码？");
                    psdFl.setVisibility(View.VISIBLE);
                    codeFl.setVisibility(View.GONE);
                    loginType=1;
                }else{
                    titleBar.setRightTitle("");
                    loginTypeTv.setText("密码登录");
                    psdFl.setVisibility(View.GONE);
                    codeFl.setVisibility(View.VISIBLE);
                    loginType=0;
                }
                updateLoginButton();
                break;
            case R.id.privity_hint_tv:
            case R.id.hint_tv:
                // Tapping either hint text toggles the agreement checkbox, as a larger tap target.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.priciry_tv:
                showAgreements();
                break;
            case R.id.login_btn:
                // Unless the agreement box is ticked, nothing is sent; the user is only reminded
                // to read the agreements.
                if(!checkBox.isChecked()){
                    showToast(getString(R.string.pls_read_pricity_msg));
                    return;
                }
                // The mode and login type pick exactly one request: code login, password login or
                // registration.
                if(isLogin){
                    if(loginType==0){
                        loginWithSmsCode();
                    }else{
                        loginWithPassword();
                    }
                }else{
                    registerAccount();
                }
                break;
        }
    }
}
