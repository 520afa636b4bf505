package com.liulishuo.russell

import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils

/**
 * A started captcha SDK and the configuration it runs with.
 */
data class GeetestSession(val geetest: GT3GeetestUtils, val config: GT3ConfigBean)
