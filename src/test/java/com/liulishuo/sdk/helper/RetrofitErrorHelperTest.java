/*
 * Checks that RetrofitErrorHelper turns failures into RestErrorModel values. An unknown host maps
 * to the app's network message and an SSL failure to its certificate message. An HTTP error body
 * is parsed into code and message, shown by toString as "code@message". getHttpStatusCode reports
 * the response status.
 */
package com.liulishuo.sdk.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.vira.R;

import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitErrorHelperTest {

    @Test
    public void failuresBecomeMessagesFromTheAppsResources() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected texts come from the application's resources, so the context is set on
        // ContextHolder before any mapping.
        ContextHolder.setContext(app);

        assertEquals(app.getString(R.string.rest_error_net_msg),
                RetrofitErrorHelper.toRestErrorModel(new UnknownHostException("api.example")).error);
        assertEquals(app.getString(R.string.rest_error_cert_msg),
                RetrofitErrorHelper.toRestErrorModel(new SSLException("bad cert")).error);

        // The body holds error_code 10203 and error "sold out". toString joins them with "@" into
        // "10203@sold out".
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"error_code\":10203,\"error\":\"sold out\"}");
        RetrofitErrorHelper.RestErrorModel fromServer = RetrofitErrorHelper.toRestErrorModel(new HttpException(Response.error(409, body)));
        assertEquals("10203@sold out", fromServer.toString());
        // A fresh HttpException is built around the same 409 error response, and its status must
        // come back as 409.
        assertEquals(409, RetrofitErrorHelper.getHttpStatusCode(new HttpException(Response.error(409, body))));
    }
}
