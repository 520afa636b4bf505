/*
 * Retrofit definition that reads a user's OAuth info for one provider, sent as the provider query
 * parameter. A static helper supplies the default provider when the caller omits it.
 */
package com.liulishuo.vira.web.api;

import com.liulishuo.model.common.UserOAuthInfoModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface OAuthApi {
    @GET("user/oauth_info")
    Observable<UserOAuthInfoModel> getOAuthInfo(@Query("provider") int provider);

    @Metadata
    public static final class DefaultImpls {
        // Fills in the default provider (1) when bit 0 of the mask is set
        @GET("user/oauth_info")
        public static Observable getOAuthInfo$default(OAuthApi oAuthApi, int provider, int defaultsMask, Object superCallMarker) {
            // A non-null marker means a super call, which this helper cannot serve, so it throws
            // at once.
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getOAuthInfo");
            }
            // Example: mask 1 with provider 7 sends provider=1, while mask 0 sends 7.
            return oAuthApi.getOAuthInfo((defaultsMask & 1) != 0 ? 1 : provider);
        }
    }
}
