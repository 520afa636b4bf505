/*
 * Describes which real-name screen to show as a Parcelable value. Each companion factory fills in
 * one combination of fields, and fold picks a branch from whichever fields are non-null, in a
 * fixed order.
 */
package com.liulishuo.russell.ui.realName

import android.content.Intent
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class RealNameUI(
        val eulaIntent: Intent? = null,
        val mobile: String? = null,
        val msg: String? = null,
        val verified: Boolean) : Parcelable {
    /**
     * Checks in order: an EULA intent wins, then mobile and msg together, then msg alone, and
     * anything else goes to normal. Only the expiring branch receives verified. For example,
     * RealNameUI(mobile = "x", verified = true) goes to normal, because rebind needs both mobile
     * and msg, and expiring needs msg.
     */
    inline fun <T> fold(
            crossinline eula: (Intent) -> T,
            crossinline rebind: (String, String) -> T,
            crossinline expiring: (String, Boolean) -> T,
            crossinline normal: () -> T
    ): T =
            if (eulaIntent != null) eula(eulaIntent)
            else if (mobile != null && msg != null) rebind(mobile, msg)
            else if (msg != null) expiring(msg, verified)
            else normal()

    companion object {
        fun ofEula(eulaIntent: Intent, verified: Boolean): RealNameUI {
            return RealNameUI(eulaIntent = eulaIntent, verified = verified)
        }

        fun ofRebind(mobile: String, msg: String, verified: Boolean): RealNameUI {
            return RealNameUI(mobile = mobile, msg = msg, verified = verified)
        }

        fun ofExpiring(msg: String, verified: Boolean): RealNameUI {
            return RealNameUI(msg = msg, verified = verified)
        }

        fun ofNormal(verified: Boolean): RealNameUI {
            return RealNameUI(verified = verified)
        }

    }
}
