/*
 * Completes the WeChat login flow once the app has an authorization code. The code is exchanged
 * for an access token and open id, and those are used to fetch the user's profile, which goes to a
 * static listener. Both calls go through a Retrofit service whose OkHttp client carries that
 * request's parameters in a query-parameter interceptor. The network work runs on the IO scheduler
 * and results are delivered on the Android main thread. Each outcome path clears the static
 * listener afterward.
 */
package com.liulishuo.share.wechat;

import android.util.Log;

import com.liulishuo.share.WeChatShare;
import com.liulishuo.share.api.WechatApi;
import com.liulishuo.share.model.AuthListener;
import com.liulishuo.share.util.SimpleSubscriber;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Help to get user's information from WeChat.
 *
 * Step2: Use the code to get access token of WeChat server.
 * Step3: Use the access token to get user's information of WeChat server.
 */
public class WechatLoginHelper {

    private IWXAPI wxApi;
    private String mAccessToken = null;
    /**
     * Static, so it is shared by all helper instances; the activity creates a new helper for each
     * response, and this field is how the listener reaches it.
     */
    private static AuthListener loginCallback;


    public WechatLoginHelper(IWXAPI wxAPIFactory) {
        wxApi = wxAPIFactory;
    }


    /**
     * Handle the result.
     *
     * Step2: Use the code to get access token of WeChat server.
     *
     * @param code The temporary code,
     *             if user click cancel or cancel to authorize this is not the correct code.
     */
    public void handleAuthResponse(int errorCode, String code) {
        // The listener is captured up front; if none is set, the response is dropped without any
        // network call.
        final AuthListener callback = loginCallback;

        if (callback == null) {
            return;
        }

        // Codes other than ERR_OK and ERR_USER_CANCEL are reported to the listener as errors.
        if (errorCode == BaseResp.ErrCode.ERR_OK) {
            // Step2: Use the code to get access token of WeChat server.
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("appid", WeChatShare.getInstance().getAppId());
            queryParams.put("secret", WeChatShare.getInstance().getAppScheme());
            queryParams.put("code", code);
            queryParams.put("grant_type", "authorization_code");

            // Building the service for this call attaches these parameters to every request made
            // through it; the endpoint paths come from WechatApi.
            createApiService(queryParams)
                    .getAccessToken()
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Response<ResponseBody>, Observable<Response<ResponseBody>>>() {
                        @Override
                        public Observable<Response<ResponseBody>> call(Response<ResponseBody> response) {
                            try {
                                // Any failure here, such as a missing access_token or openid key,
                                // becomes an error observable, so it reaches onError instead of
                                // being thrown on the IO thread.
                                String body = response.body().string();
                                JSONObject jsonObject = new JSONObject(body);
                                // Kept in the field so that onNext can add the token to the result
                                // map after the second call.
                                mAccessToken = jsonObject.getString("access_token");
                                String openId = jsonObject.getString("openid");

                                // Step3: Use the access token to get user's information of WeChat server.
                                Map<String, String> queryParams = new HashMap<>();
                                queryParams.put("access_token", mAccessToken);
                                queryParams.put("openid", openId);

                                return createApiService(queryParams).getUserInfo();
                            } catch (Exception e) {
                                return Observable.error(e);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<Response<ResponseBody>>() {
                        @Override public void onError(Throwable e) {
                            String message = e != null && e.getMessage() != null ? e.getMessage() : "";
                            Log.d("wechat_login_error", message);

                            // Reads the static field rather than the captured callback, so a
                            // listener cleared in the meantime is not notified.
                            if (loginCallback != null) {
                                loginCallback.onError();
                            }
                            clearLoginCallback();
                        }

                        @Override public void onNext(Response<ResponseBody> responseBodyResponse) {
                            try {
                                String userInfo = responseBodyResponse.body().string();

                                JSONObject jsonObject = new JSONObject(userInfo);
                                HashMap<String, Object> userInfoMap = new HashMap<>();
                                userInfoMap.put("nickname", jsonObject.getString("nickname"));
                                // sex is read as an int, so a non-numeric value fails the same way
                                // a missing key does.
                                userInfoMap.put("sex", jsonObject.getInt("sex"));
                                userInfoMap.put("headimgurl", jsonObject.getString("headimgurl"));
                                userInfoMap.put("unionid", jsonObject.getString("unionid"));
                                userInfoMap.put("access_token", mAccessToken);

                                if (loginCallback != null) {
                                    loginCallback.onComplete(userInfoMap);
                                }
                            } catch (Exception e) {
                                // A missing profile key, such as unionid, is routed to onError,
                                // which notifies and clears the listener; the finally block then
                                // clears it again.
                                onError(e);
                            } finally {
                                clearLoginCallback();
                            }
                        }
                    });
        } else if(errorCode == BaseResp.ErrCode.ERR_COMM) {
            callback.onError();
            clearLoginCallback();
        } else if(errorCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            callback.onCancel();
            clearLoginCallback();
        } else {
            callback.onError();
            clearLoginCallback();
        }
    }

    /**
     * Each call builds a new Retrofit instance with its own client, because the query parameters
     * are fixed into that client's interceptor and differ between the token request and the
     * profile request.
     */
    private WechatApi createApiService(Map<String, String> queryParams) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createHttpClient(queryParams))
                .build();

        return retrofit.create(WechatApi.class);
    }

    /**
     * The connect timeout is 10 seconds and the read timeout 30; with null or empty parameters the
     * client gets no interceptor and requests go out unchanged.
     */
    private OkHttpClient createHttpClient(Map<String, String> queryParams) {
        OkHttpClient baseClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        OkHttpClient.Builder builder = baseClient.newBuilder();
        if (queryParams != null && !queryParams.isEmpty()) {
            QueryParamInterceptor queryParamInterceptor = new QueryParamInterceptor();
            queryParamInterceptor.addQueryParams(queryParams);

            builder.addInterceptor(queryParamInterceptor);
        }

        return builder.build();
    }

    private void clearLoginCallback() {
        loginCallback = null;
    }
}
