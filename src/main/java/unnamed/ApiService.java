/*
 * Declares the app's HTTP calls as a Retrofit interface; Retrofit builds the implementation and
 * resolves each relative path against its base URL. Each method returns an unsent Call that the
 * caller executes or enqueues, often with a BaseCallback. Bodies and results pass through the
 * Retrofit instance's converter. Several methods share one path and differ only in name.
 */
package unnamed;

import com.example.rczyclientapp.model.BalanceBean;
import com.example.rczyclientapp.model.BaseModel;
import com.example.rczyclientapp.model.CheckMiccBean;
import com.example.rczyclientapp.model.CodeBean;
import com.example.rczyclientapp.model.CodeImgModel;
import com.example.rczyclientapp.model.CodeResp;
import com.example.rczyclientapp.model.CommonResponse;
import com.example.rczyclientapp.model.LoginData;
import com.example.rczyclientapp.model.LoginParam;
import com.example.rczyclientapp.model.PayAvaileBean;
import com.example.rczyclientapp.model.PayResultBean;
import com.example.rczyclientapp.model.SearchUserBean;
import com.example.rczyclientapp.model.SplashBean;
import com.example.rczyclientapp.model.TranserPayRespon;
import com.example.rczyclientapp.model.UploadBean;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** The app's API. Every answer is a BaseModel envelope; maps go as JSON bodies. */
public interface ApiService {

    @GET("app/splash/list")
    Call<BaseModel<List<SplashBean>>> getSplashList();

    @POST("app/news/click")
    Call<CommonResponse> recordNewsClick(@Body HashMap<String, Integer> params);

    /**
     * The map is the whole JSON body; its keys are the field names the server reads, so renaming a
     * key changes what is sent.
     */
    @POST("app/captcha")
    Call<BaseModel<CodeImgModel>> getCaptcha(@Body HashMap<Object, String> params);

    @POST("app/sms/send")
    Call<BaseModel<CodeBean>> sendCode(@Body CodeResp codeResp);

    @POST("app/login/password")
    Call<BaseModel<LoginData>> loginByPassword(@Body LoginParam param);

    @POST("app/login/code")
    Call<BaseModel<LoginData>> loginByCode(@Body LoginParam param);

    @POST("app/register")
    Call<BaseModel<LoginData>> register(@Body LoginParam param);

    /** Sets a new login password after an SMS code. */
    @POST("app/password/reset")
    Call<BaseModel> resetPassword(@Body LoginParam param);

    @GET("app/pay/password/forget/url")
    Call<CommonResponse> getForgetPsdUrl();

    /**
     * Multipart: the file goes as one part, while type travels in the query string, not in the
     * form.
     */
    @Multipart
    @POST("app/upload/image")
    Call<BaseModel<UploadBean>> uploadImage(@Part MultipartBody.Part file, @Query("type") int type);

    @GET("app/account/balance")
    Call<BaseModel<BalanceBean>> getBalance();

    @GET("app/account/payways")
    Call<BaseModel<List<PayAvaileBean>>> getPayWays();

    /**
     * The same request as getPayWays, under another name.
     */
    @GET("app/account/payways")
    Call<BaseModel<List<PayAvaileBean>>> getBankList();

    @GET("app/account/withdraw/fee")
    Call<BaseModel<Float>> getWithdrawFee();

    /**
     * The same request as getWithdrawFee; the fee comes back as a Float in the envelope's data.
     */
    @GET("app/account/withdraw/fee")
    Call<BaseModel<Float>> getServiceCharge();

    @GET("app/account/settlement/default")
    Call<BaseModel<String>> getDefaultSettlementNo();

    /**
     * The same request as getDefaultSettlementNo.
     */
    @GET("app/account/settlement/default")
    Call<BaseModel<String>> getSettlementNo();

    @POST("app/account/withdraw")
    Call<CommonResponse> withdraw(@Body HashMap<String, Object> params);

    @POST("app/account/transfer")
    Call<BaseModel<TranserPayRespon>> transferPay(@Body HashMap<Object, String> params);

    /**
     * phone goes as a query parameter, URL-encoded by Retrofit.
     */
    @GET("app/account/user/search")
    Call<BaseModel<SearchUserBean>> searchUser(@Query("phone") String phone);

    /**
     * A GET with no body; the answer carries no typed data, only the common response.
     */
    @GET("app/account/paypassword/update")
    Call<CommonResponse> updatePayPsd();

    @GET("app/account/paypassword/forget")
    Call<CommonResponse> forgetPayPsd();

    @GET("app/account/micc/status")
    Call<BaseModel<CheckMiccBean>> checkMiccPay();

    @GET("app/account/micc/open")
    Call<CommonResponse> requestMiccPay();

    @POST("app/account/micc/close")
    Call<CommonResponse> closeMiccPay();

    @POST("app/account/payresult")
    Call<BaseModel<PayResultBean>> getPayResult(@Body HashMap<String, Object> params);
}
