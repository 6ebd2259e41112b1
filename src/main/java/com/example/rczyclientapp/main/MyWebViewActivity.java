/*
 * Shows a pay-related web page, or a raw HTML string, in a WebView; the flow is chosen by a
 * Constants.PayType extra. start packs the url and type into the Intent. initView reads them to
 * set the title, shows forgetPsdTv only for UPDATE, starts a 15-minute stay timer only for
 * CHANGEPAYMOBILE, and wires back and close navigation and the WebView clients. Navigations to
 * /transition.html go to handleUrl, which either shows a confirm dialog that posts EventBus events
 * and finishes, or toasts the result message. retryCount is shared by the page-error and
 * error-title handlers, so reloads from both draw on one budget.
 */
package com.example.rczyclientapp.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.model.CommonResponse;
import com.example.rczyclientapp.model.UpdatePayMobileEvent;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.BaseCallback;
import unnamed.CodeCountDownTimer;
import unnamed.ClickUtils;
import unnamed.Constants;
import unnamed.JsBridgeInit;
import unnamed.NetworkUtils;
import unnamed.RefreshEvent;
import unnamed.SafeRefreshEvent;
import com.hjq.bar.OnTitleBarListener;
import unnamed.ToastUtils2;

public class MyWebViewActivity extends BaseCompatActivity {
    public static final String className = MyWebViewActivity.class.getSimpleName();
    /**
     * Intent key for the url or HTML string that start writes and initView loads.
     */
    public static String urlKey = "url";
    /**
     * Intent key for the Constants.PayType; it is read both in initView and in handleUrl's confirm
     * handler.
     */
    public static String typeKey = "hType";
    public TitleBar mTitleBar;
    public ImageView closeIv;
    public TextView forgetPsdTv;
    public WebView webView;
    public ProgressDialog progressDialog = null;
    /**
     * Connectivity as last checked in onPageStarted.
     */
    public boolean connected;
    /**
     * Counts reloads after main-frame errors or error-looking titles and is never reset: at 0 and
     * 1 the page reloads, at 2 the WebView is hidden, so at most two reloads happen.
     */
    public int retryCount;
    /**
     * Holds whichever dialog was built last, by handleUrl or by the stay timer; a newer one
     * replaces the reference.
     */
    public BaseDialog tipDialog;
    /**
     * Created only for CHANGEPAYMOBILE, so it may stay null, which onDestroy checks.
     */
    public CodeCountDownTimer countDownTimer;
    /**
     * 进度提示隐藏
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Only what == 1 dismisses the dialog. Returning false lets Handler go on to its own
            // handleMessage as well.
            if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_web_layout;
    }

    @Override
    public void initView() {
        // 防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Stays 0 when the type matches none of the cases below.
        int titleId = 0;
        Constants.PayType payType = (Constants.PayType) getIntent().getSerializableExtra(typeKey);
        // Only UPDATE reveals forgetPsdTv, and only CHANGEPAYMOBILE starts the stay timer.
        switch (payType) {
            case SET:
                titleId = R.string.set_psd_msg;
                break;
            case UPDATE:
                forgetPsdTv.setVisibility(View.VISIBLE);
                titleId = R.string.update_psd_msg;
                break;
            case FORGET:
                titleId = R.string.forget_psd_msg;
                break;
            case MICCPAY:
                titleId = R.string.open_miccr_title;
                break;
            case CANCELMICCPAY:
                titleId = R.string.cancel_miccr_title;
                break;
            case CHANGEPAYMOBILE:
                titleId = R.string.change_pay_mobile_title;
                startCountDown();
                break;
            default:
                break;
        }
        mTitleBar.setTitle(titleId);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // Rapid repeat taps are ignored, as decided by ClickUtils.isFastClick.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                // Steps back through web history and closes only from the first page, the same
                // rule onKeyDown applies to the back key.
                if (!webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack();
                }
            }
        });
        // The close icon finishes at once, whatever the history.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The WebView is looked up here rather than set by the view binding.
        webView = findViewById(R.id.web_view_container);
        webView.setWebViewClient(new WebViewClient());
        JsBridgeInit.init(webView, this);
        String url = getIntent().getStringExtra(urlKey);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
        } else {
            // 加载字符串表单数据
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The check runs on every page start. Offline hides the view and shows a toast;
                // online shows it again, which can undo the hiding done by the error handlers.
                connected = NetworkUtils.isConnected(MyWebViewActivity.this);
                if (!connected) {
                    view.setVisibility(View.GONE);
                    Toast.makeText(MyWebViewActivity.this, "未联网，请打开网络", Toast.LENGTH_SHORT).show();
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // isForMainFrame needs API 21, hence the version check; failures of subresources
                // never count toward the retries.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (request.isForMainFrame()) {
                        // 重试超过一次后隐藏页面
                        if (retryCount > 1) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.reload();
                            retryCount++;
                        }
                    }
                }
            }

            // true tells the WebView to skip the load because handleUrl consumed it; false lets it
            // load normally.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(String.valueOf(request.getUrl()));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below API 23 the page title is checked instead: one containing 404, 500, Error
                // or either Chinese error phrase draws on the same retry budget.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开"))) {
                    if (retryCount > 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.reload();
                        retryCount++;
                    }
                }
            }
        });
    }

    /**
     * 支付、获取code回调统一地址，返回状态和消息
     */
    public boolean handleUrl(String url) {
        // Only a path equal to /transition.html is consumed. For example
        // ".../transition.html?result_code=0000&result_msg=done" shows a dialog reading "done",
        // any other code shows result_msg as a toast, and every other path returns false so the
        // page loads.
        Uri uri = Uri.parse(url);
        String resultCode = uri.getQueryParameter("result_code");
        String resultMsg = uri.getQueryParameter("result_msg");
        String path = uri.getPath();
        if ("/transition.html".equals(path)) {
            if ("0000".equals(resultCode)) {
                // Back and outside touches cannot close the dialog, so its confirm button is the
                // only way out.
                BaseDialog.Builder builder = new BaseDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(resultMsg);
                builder.setCanceledOnTouchOutside(false);
                builder.setConfirmButton(getString(R.string.back_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is read again from the Intent; CHANGEPAYMOBILE also posts
                        // UpdatePayMobileEvent before the general RefreshEvent, then the page
                        // finishes.
                        Constants.PayType payType = (Constants.PayType) getIntent().getSerializableExtra(typeKey);
                        if (payType == Constants.PayType.CHANGEPAYMOBILE) {
                            EventBus.getDefault().post(new UpdatePayMobileEvent());
                        }
                        EventBus.getDefault().post(new RefreshEvent());
                        finish();
                    }
                });
                tipDialog = builder.create();
                tipDialog.show();
            } else {
                ToastUtils2.show(resultMsg);
            }
            // Returning true keeps the WebView from loading the transition page itself.
            return true;
        } else {
            return false;
        }
    }

    public static void start(Activity activity, String url, Constants.PayType payType) {
        // The type travels as a Serializable extra, which initView casts back to
        // Constants.PayType.
        activity.startActivity(new Intent(activity, MyWebViewActivity.class).putExtra(urlKey, url).putExtra(typeKey, payType));
    }

    /**
     * 请求忘记密码页面地址并打开
     */
    public final void submitRequest() {
        // The loading indicator shown here is dismissed in onComplete whatever the result.
        // Non-empty data opens a new instance with FORGET and finishes this one; otherwise the
        // response message is shown as a toast.
        showLoading();
        getApi().getForgetPsdUrl().enqueue(new BaseCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.body().success) {
                    if (!TextUtils.isEmpty(response.body().data)) {
                        start(MyWebViewActivity.this, response.body().data, Constants.PayType.FORGET);
                        MyWebViewActivity.this.finish();
                    } else {
                        ToastUtils2.show(response.body().message);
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

    /**
     * 页面停留15分钟后提示返回
     */
    public final void startCountDown() {
        // 15 * 60 * 1000 = 900000 ms in total, with 1000 ms ticks. The ticks do nothing, and only
        // onFinish acts.
        countDownTimer = new CodeCountDownTimer(15 * 60 * 1000, 1000, new CodeCountDownTimer.OnCountDownListener() {
            @Override
            public void onFinish() {
                // Once the time runs out, a dialog that cannot be cancelled offers one button, and
                // that button finishes the page.
                BaseDialog.Builder builder = new BaseDialog.Builder(MyWebViewActivity.this);
                builder.setCancelable(false);
                builder.setMessage("您在当前页面停留时间过长，\n请返回重新修改");
                builder.setCanceledOnTouchOutside(false);
                builder.setConfirmButton(getString(R.string.sure_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                tipDialog = builder.create();
                tipDialog.show();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        });
        countDownTimer.start();
    }


    /**
     * The binding's forget_psd_tv listener lands here, and every click starts submitRequest.
     */
    public void onClick(View view) {
        submitRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks web history first and falls through to the default only when no
        // history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy. Pending handler messages are removed and
        // the timer is cancelled, so neither can act on the finished page.
        webView.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 收到安全刷新事件时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSafeFresh(SafeRefreshEvent refreshEvent) {
        // A SafeRefreshEvent delivered on the main thread closes this page.
        finish();
    }
}
