/*
 * Lists share template kinds; Gson reads and writes each one as its string code "1", "2" or "3".
 */
package com.liulishuo.center.share.plan.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum ShareTemplateType {
  @SerializedName("1") CHECKIN_STUDY_SET,
  @SerializedName("2") CHECKIN_REVIEW_SET,
  @SerializedName("3") SHARE_CONTENT_PAGE;
}
