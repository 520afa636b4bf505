/*
 * Turns failures from Retrofit calls into an HTTP status code or a RestErrorModel carrying a
 * message for the user. For HTTP errors the server's error body is parsed as JSON. Network
 * exceptions map to fixed messages chosen by exception type, and anything else gets the default
 * message.
 */
package com.liulishuo.sdk.helper;

import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.annotations.SerializedName;
import com.liulishuo.sdk.ResourceIds;
import com.liulishuo.sdk.runtime.ContextHolder;

public class RetrofitErrorHelper {
    /**
     * Gets http status code.
     *
     * @param throwable the throwable
     * @return the http status code, -1 if not is {@link HttpException}
     */
    public static int getHttpStatusCode(Throwable throwable) {
        // When the throwable is not an HttpException or has no response, the result is -1, which
        // matches RestErrorModel's default errorCode.
        if(throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            Response response = httpException.response();
            if(response != null) {
                return response.code();
            }
        }
        return -1;
    }

    /**
     * 转换 Retrofit 错误类型为 {@link RestErrorModel}
     * @param t throwable
     * @return {@link RestErrorModel}
     */
    public static RestErrorModel toRestErrorModel(Throwable t) {
        RestErrorModel result = new RestErrorModel();

        if(t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            try {
                // A null response throws here and is handled by the catch below, like a body that
                // fails to parse.
                ResponseBody responseBody = httpException.response().errorBody();

                // With no error body, the result keeps errorCode -1 and an empty error.
                if(responseBody != null) {
                    Converter<ResponseBody, ?> converter
                            = GsonConverterFactory.create().responseBodyConverter(RestErrorModel.class,
                            new Annotation[0], null);
                    // The parsed model replaces the default one, with "error_code" from the JSON
                    // read into errorCode.
                    result = (RestErrorModel) converter.convert(responseBody);
                }
            } catch (Exception e) {
                // The assignment above did not happen, so result is still the default model, with
                // errorCode -1.
                result.error = ContextHolder.getString(ResourceIds.StringIds.rest_error_default_msg);
            }
        } else if(t instanceof SocketTimeoutException) {
            // Unlike the other branches, this message is a literal rather than a string resource.
            result.error = "网络连接超时，请诊断网络";
        } else if(t instanceof UnknownHostException
                || t instanceof ConnectException) {
            result.error = ContextHolder.getString(ResourceIds.StringIds.rest_error_net_msg);
        } else if(t instanceof SSLException) {
            result.error = ContextHolder.getString(ResourceIds.StringIds.rest_error_cert_msg);
        } else {
            result.error = ContextHolder.getString(ResourceIds.StringIds.rest_error_default_msg);
        }

        return result;
    }

    /**
     * Error payload with the JSON "error_code" mapped to errorCode. toString joins code and
     * message: code 401 with error "bad" gives "401@bad", and a default model gives "-1@".
     */
    public static class RestErrorModel {
        @SerializedName("error_code")
        public int errorCode = -1;

        public String error = "";

        public int getErrorCode() {
            return errorCode;
        }

        public String getError() {
            return error;
        }

        @Override
        public String toString() {
            return getErrorCode() + "@" + getError();
        }
    }
}
