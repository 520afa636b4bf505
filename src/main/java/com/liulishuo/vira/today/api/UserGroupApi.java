/*
 * Fetches the user's group ids as strings and, separately, popups filtered by group ids. Each id
 * is sent as a repeated groupIds[] query key.
 */
package com.liulishuo.vira.today.api;

import com.liulishuo.model.today.PopUpModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface UserGroupApi {
    @GET("user/groups")
    Observable<List<String>> getUserGroups();

    @GET("user/popups")
    Observable<List<PopUpModel>> getUserPopups(@Query("groupIds[]") List<String> groupIds);
}
