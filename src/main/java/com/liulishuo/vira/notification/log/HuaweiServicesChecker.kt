/*
 * Reports whether Huawei Mobile Services are usable on this device by asking
 * HuaweiApiAvailability, and treats any thrown exception as not available.
 */
package com.liulishuo.vira.notification.log

import android.content.Context
import com.huawei.hms.api.HuaweiApiAvailability

object HuaweiServicesChecker {

    fun isHuaweiServicesAvailable(context: Context): Boolean {
        return try {
            val resultCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context, 0)
            // 0 is the success result code
            resultCode == 0
        } catch (e: Exception) {
            false
        }
    }
}
