/*
 * Describes the shape of the remote environment response so that Gson can map it, with each
 * @SerializedName tying a property to its JSON key. gsonFetcher reads data.envs and
 * data.unpublishedEnvs from it.
 */
package com.liulishuo.appconfig.debug

import com.google.gson.annotations.SerializedName

data class EnvironmentRemoteConfig(
        @SerializedName("code" ) var code: Int,
        @SerializedName("data" ) var data: RemoteEnvironmentData,
        @SerializedName("message" ) var message: String?
) {
    /**
     * This is the object under the "data" key; envs and unpublishedEnvs are the lists that
     * gsonFetcher iterates to build and flag Environment2 entries.
     */
    data class RemoteEnvironmentData (
            @SerializedName("creatorId"           ) var creatorId: Int,
            @SerializedName("creatorName"         ) var creatorName: String?,
            @SerializedName("envs"                ) var envs: List<String>,
            @SerializedName("unpublishedEnvs"     ) var unpublishedEnvs: List<String>,
            @SerializedName("id"                  ) var id: Int,
            @SerializedName("name"                ) var name: String?,
            @SerializedName("notificationEmails"  ) var notificationEmails: List<String>?,
            @SerializedName("updateDate"          ) var updateDate: String?
    )
}
