/*
 * Holds a nullable code and a nullable errorCode, and neither has a default, so both must be
 * passed.
 */
package com.liulishuo.vira.web.model

data class VoucherConsumeModel(
  val code: String?,
  val errorCode: Int?
)
