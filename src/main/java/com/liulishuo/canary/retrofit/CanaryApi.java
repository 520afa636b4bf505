package com.liulishuo.canary.retrofit;

import com.liulishuo.canary.data.bean.Canary;
import com.liulishuo.canary.data.bean.Join;
import com.liulishuo.canary.data.bean.JoinBody;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CanaryApi {

    @PUT("api/v1/canary/join")
    Single<Join> join(@Body JoinBody joinBody);

    /**
     * Fetch Canary config
     * @param param request params
     * @param extraParam request extra params, sent as the 'params' query
     */
    @GET("api/v1/canary")
    Single<Canary> fetchCanary(@QueryMap Map<String, String> param,
                          @Query(value = "params") Map<String, String> extraParam);

    /**
     * Fills in omitted arguments for fetchCanary based on the bit mask. handler must be null.
     */
    final class CanaryApiDefaults {
        public static Single fetchCanary(CanaryApi instance,
                                    Map param,
                                    Map extraParam,
                                    int mask,
                                    Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCanary");
            }
            // When bit value 2 is set, extraParam was left out and is sent as null, so no 'params'
            // query is added.
            if ((mask & 2) != 0) {
                extraParam = null;
            }
            return instance.fetchCanary(param, extraParam);
        }
    }
}
