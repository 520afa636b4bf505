/*
 * Title, share config and click string are nullable with no defaults; the three flags default to
 * false.
 */
package com.liulishuo.vira.web.model

import com.liulishuo.center.share.model.ShareConfigV2_1Model

data class ConfigNavbarParamsModel(
    val title: String?,
    val hasShareBtn: Boolean = false,
    val hasCloseBtn: Boolean = false,
    val closeOnBack: Boolean = false,
    val shareConfig: ShareConfigV2_1Model?,
    val onShareBtnClick: String?
)
