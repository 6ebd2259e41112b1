/*
 * Runs a password reset, set or update through an SMS code; the forget type from the intent picks
 * the title and which event is posted on success. Text watchers on the phone, code and password
 * fields keep the clear icons and the next button in step with the input. obtainCode requests a
 * code, stores the returned CodeBean and starts a 60-second countdown that locks the get-code
 * button. submitClick needs that CodeBean and sends the phone, code, encrypted password and the
 * bean's uuid. The view fields are filled by ForgetPsdActivity_ViewBinding, and onDestroy cancels
 * any running countdown.
 */
package com.example.rczyclientapp.main;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.CodeBean;
import com.example.rczyclientapp.model.CodeResp;
import com.example.rczyclientapp.model.LoginParam;
import com.example.rczyclientapp.view.SeparatorPhoneEditView;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.BaseCallback;
import unnamed.CodeCountDownTimer;
import unnamed.ColorUtil;
import unnamed.Constants;
import unnamed.PasswordEncryptor;
import unnamed.PasswordMaskTransformation;
import unnamed.RefreshEvent;
import unnamed.ResourceUtil;
import unnamed.ToastUtils2;
import unnamed.UpdatePasswordEvent;

public class ForgetPsdActivity extends BaseCompatActivity {

    public TitleBar titleBar;
    public ImageView eyeIv;
    public TextView getcodeTv;
    public TextView nextBtn;
    public SeparatorPhoneEditView mobileEt;
    public EditText codeEt;
    public EditText psdEt;

    public ImageView clearIv;
    public ImageView clearCodeIv;
    public ImageView clearPsdIv;

    /**
     * Intent extra keys, written by start and read back in initView.
     */
    public static String PHONE_KEY = "phone";
    public static String FORGET_TYPE_KEY = "forgetType";
    /**
     * True while psdEt shows masked characters; the eye icon in onClick flips it.
     */
    public boolean psdMasked = true;
    /**
     * Read from the intent, and 0 if the extra is absent. The values 1, 2 and 3 pick different
     * titles; only 1 drives the phone clear icon, and 2 and 3 choose the event posted after a
     * successful reset.
     */
    public int forgetType;
    /**
     * Set only by a successful sendCode response; submitClick refuses to run while it is null and
     * sends its uuid with the reset.
     */
    public CodeBean codeBean;
    /**
     * Non-null while a countdown runs; resetGetCodeButton and onDestroy cancel it and drop it.
     */
    public CodeCountDownTimer timer;

    @Override
    public void initData() {
        addEditListener(mobileEt);
        addEditListener(codeEt);
        addEditListener(psdEt);
    }

    /**
     * The same watcher goes on every field and recomputes all icons and the button, whichever
     * field changed.
     */
    public final void addEditListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // clearIv is updated only for type 1; for other types it keeps whatever visibility
                // the layout gave it.
                if (forgetType == 1) {
                    String phoneNo = mobileEt.getPhoneCode();
                    clearIv.setVisibility(phoneNo.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                clearCodeIv.setVisibility(codeEt.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                clearPsdIv.setVisibility(psdEt.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_psd;
    }

    @Override
    public void initView() {
        // A non-empty phone extra is shown and locked, so the code and the reset go to that
        // number.
        final String phone = getIntent().getStringExtra(PHONE_KEY);
        forgetType = getIntent().getIntExtra(FORGET_TYPE_KEY, 0);
        if (forgetType == 1) {
            titleBar.setTitle(getString(R.string.activity_title_forget));
        } else if (forgetType == 2) {
            titleBar.setTitle(getString(R.string.activity_title_set));
        } else if (forgetType == 3) {
            titleBar.setTitle(getString(R.string.activity_title_update));
        }
        if (!TextUtils.isEmpty(phone)) {
            mobileEt.setText(phone);
            mobileEt.setEnabled(false);
        }
        // The field starts masked, which matches psdMasked starting as true.
        psdEt.setTransformationMethod(new PasswordMaskTransformation());
        setTitleBarListener(titleBar);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye_iv:
                if (psdMasked) {
                    // HideReturnsTransformationMethod shows the password as plain text.
                    psdEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    eyeIv.setImageResource(R.mipmap.eye_hide_icon);
                    psdMasked = false;
                } else {
                    psdEt.setTransformationMethod(new PasswordMaskTransformation());
                    eyeIv.setImageResource(R.mipmap.eye_visible_icon);
                    psdMasked = true;
                }
                // Puts the cursor back at the end of the text after the display change.
                psdEt.setSelection(psdEt.getText().toString().length());
                break;
            case R.id.get_code:
                obtainCode();
                break;
            case R.id.next_btn:
                submitClick();
                break;
            case R.id.clear_iv:
                // setText also fires the text watcher, so the clear icons update as well as the
                // button.
                mobileEt.setText("");
                updateButtons();
                break;
            case R.id.clear_code_iv:
                codeEt.setText("");
                updateButtons();
                break;
            case R.id.clear_psd_iv:
                psdEt.setText("");
                updateButtons();
                break;
        }
    }

    /**
     * Next is enabled only when getPhoneCode returns exactly 11 characters and both the code and
     * the password are non-empty. For example, a 10-digit phone keeps it disabled at 0.4 alpha.
     */
    public final void updateButtons() {
        String code = mobileEt.getPhoneCode();
        int psdLen = psdEt.getText().toString().length();
        int codeLen = codeEt.getText().toString().length();
        if (code.length() == 11 && codeLen > 0 && psdLen > 0) {
            nextBtn.setEnabled(true);
            nextBtn.setAlpha(1.0f);
        } else {
            nextBtn.setEnabled(false);
            nextBtn.setAlpha(0.4f);
        }
    }

    /**
     * The checks run in order: a code must have been requested, then the trimmed password must be
     * at least 8 characters. For example, "  abc1234 " trims to 7 characters and shows a toast.
     */
    public final void submitClick() {
        if (codeBean == null) {
            ToastUtils2.show("请先获取验证码");
            return;
        }
        String psdStr = psdEt.getText().toString().trim();
        if (psdStr.length() < 8) {
            ToastUtils2.show("密码长度不能小于8位");
            return;
        }
        String phoneNo = mobileEt.getPhoneCode();
        LoginParam param = new LoginParam();
        param.code = codeEt.getText().toString();
        param.userPhone = phoneNo;
        // The password is trimmed before encryption, so leading and trailing spaces never become
        // part of it.
        param.password = PasswordEncryptor.encrypt(Constants.ENCRYPT_KEY, psdEt.getText().toString().trim());
        param.uuid = codeBean.uuid;

        showLoading();
        getApi().resetPassword(param).enqueue(new BaseCallback<BaseModel>(this) {
            @Override
            public void onResult(Call<BaseModel> call, Response<BaseModel> response) {
                // On success, type 2 posts RefreshEvent, type 3 posts UpdatePasswordEvent and type
                // 1 posts nothing, but all of them finish. On failure the server message is shown
                // and the screen stays open.
                if (response.body().success) {
                    if (forgetType == 2) {
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                    if (forgetType == 3) {
                        EventBus.getDefault().post(new UpdatePasswordEvent());
                    }
                    finish();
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

    /**
     * 获取验证码
     */
    public final void obtainCode() {
        String phoneNo = mobileEt.getPhoneCode();
        // The phone must be 11 characters and start with "1"; for example, "23812345678" is
        // rejected before any request is made.
        if (phoneNo.length() != 11 || !phoneNo.startsWith("1")) {
            ToastUtils2.show("请输入正确的手机号");
            return;
        }
        showLoading();
        CodeResp codeResp = new CodeResp();
        codeResp.userPhone = phoneNo;
        codeResp.codeType = Constants.CODE_TYPES[2];

        getApi().sendCode(codeResp).enqueue(new BaseCallback<BaseModel<CodeBean>>(this) {

            @Override
            public void onResult(Call<BaseModel<CodeBean>> call, Response<BaseModel<CodeBean>> response) {
                // A non-successful HTTP response shows nothing here. Only a body flagged success
                // stores codeBean and starts the countdown.
                if (response.isSuccessful()) {
                    if (!response.body().success) {
                        showToast(response.body().message);
                    } else {
                        codeBean = response.body().data;
                        showToast(ResourceUtil.getString(R.string.hint_send_code_msg));
                        startCountDown();
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * 发送验证码倒计时
     */
    public final void startCountDown() {
        // The countdown runs 60,000 ms in 1,000 ms ticks, and each tick shows the whole seconds
        // left; for example, 59,400 ms divided by 1000 shows 59.
        timer = new CodeCountDownTimer(1000 * 60, 1000, new CodeCountDownTimer.OnCountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled again on every tick, so it stays locked from the first
                // tick until onFinish.
                getcodeTv.setEnabled(false);
                getcodeTv.setClickable(false);
                getcodeTv.setTextColor(ColorUtil.getColor(R.color.text4_color));
                getcodeTv.setText(ResourceUtil.getString(R.string.code_time_str, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // After the full minute, the button is re-enabled with the resend text.
                resetGetCodeButton();
            }
        });
        timer.start();
    }

    /**
     * 重置验证码发送按钮
     */
    public final void resetGetCodeButton() {
        getcodeTv.setEnabled(true);
        getcodeTv.setClickable(true);
        getcodeTv.setTextColor(ColorUtil.getColor(R.color.remind2_bg_color));
        getcodeTv.setText(R.string.resend_code_str);

        // Dropping the timer lets the next startCountDown create a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks so they no longer update getcodeTv after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Launches the screen. A null or empty phoneNo leaves the phone field editable, and forgetType
     * picks the title and the event posted on success.
     */
    public static void start(Activity activity, String phoneNo, int forgetType) {
        Intent intent = new Intent(activity, ForgetPsdActivity.class);
        intent.putExtra(PHONE_KEY, phoneNo);
        intent.putExtra(ForgetPsdActivity.FORGET_TYPE_KEY, forgetType);
        activity.startActivity(intent);
    }
}
