/*
 * Reports the device's network status for metrics: whether any network is usable, whether it is
 * Wi-Fi or cellular, the carrier name, a 2g/3g/4g label, and whether a string is a dotted IPv4
 * address. Each check gets the ConnectivityManager from the application context. It returns false,
 * "" or NOT_REACHABLE when the context or manager is missing or a platform call throws. Up to API
 * 23 the checks read the older per-type NetworkInfo; above that they read the capabilities of the
 * active network. getNetworkState and getWebViewNetworkState share one decision order:
 * availability first, then cellular before Wi-Fi.
 */
package com.liulishuo.thanossdk.utils

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import com.liulishuo.thanossdk.AppContext
import thanos.NetworkTransactionMetricsRequest
import thanos.WebViewPagePerformance

internal object NetworkUtils {
    /**
     * Returns null when there is no application context or the service is not a
     * ConnectivityManager; callers treat null as no network.
     */
    private fun getConnectivityManager(): ConnectivityManager? {
        val context: Context? = AppContext.getApplicationContext()
        return context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    fun isWifiConnected(): Boolean {
        return try {
            val connectivityManager = getConnectivityManager() ?: return false
            // Up to API 23 this reads the Wi-Fi network's NetworkInfo whether or not it is the
            // active network, and counts CONNECTING as connected.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                return (networkInfo?.state == NetworkInfo.State.CONNECTED
                        || networkInfo?.state == NetworkInfo.State.CONNECTING)
            }
            // Later versions ask only whether the active network uses the Wi-Fi transport; no
            // active network gives null capabilities and so false.
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same two-path check as isWifiConnected but for the cellular transport; the caller passes in
     * the manager it already holds.
     */
    private fun isWwanConnected(connectivityManager: ConnectivityManager): Boolean {
        return try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                return networkInfo?.state == NetworkInfo.State.CONNECTED
                        || networkInfo?.state == NetworkInfo.State.CONNECTING
            }
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isNetworkAvailable(): Boolean {
        return try {
            val connectivityManager = getConnectivityManager() ?: return false
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                val networkInfo = connectivityManager.activeNetworkInfo
                return networkInfo != null && networkInfo.isConnected
            }
            // Above API 23 a network counts only once it is validated, so a connected network that
            // the system has not validated reports unavailable.
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            return networkCapabilities != null && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            )
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Availability is checked first, so an unvalidated network yields NOT_REACHABLE even on Wi-Fi.
     * Cellular is tested before Wi-Fi, so when both pass (possible on the pre-API-23 path) the
     * result is WWAN. A usable network on neither transport also gives NOT_REACHABLE.
     */
    fun getNetworkState(): NetworkTransactionMetricsRequest.NetworkState {
        if (!isNetworkAvailable()) return NetworkTransactionMetricsRequest.NetworkState.NOT_REACHABLE

        val connectivityManager = getConnectivityManager()
        return when {
            connectivityManager != null && isWwanConnected(connectivityManager) -> NetworkTransactionMetricsRequest.NetworkState.WWAN
            connectivityManager != null && isWifiConnected() -> NetworkTransactionMetricsRequest.NetworkState.WIFI
            else -> NetworkTransactionMetricsRequest.NetworkState.NOT_REACHABLE
        }
    }

    /**
     * Same decision order as getNetworkState, mapped onto the WebView performance enum.
     */
    fun getWebViewNetworkState(): WebViewPagePerformance.NetworkState {
        if (!isNetworkAvailable()) return WebViewPagePerformance.NetworkState.NOT_REACHABLE

        val connectivityManager = getConnectivityManager()
        return when {
            connectivityManager != null && isWwanConnected(connectivityManager) -> WebViewPagePerformance.NetworkState.WWAN
            connectivityManager != null && isWifiConnected() -> WebViewPagePerformance.NetworkState.WIFI
            else -> WebViewPagePerformance.NetworkState.NOT_REACHABLE
        }
    }

    /**
     * Falls back to "unknown" only when the TelephonyManager or the name is unavailable; an empty
     * name is returned as is.
     */
    fun getNetworkOperatorName(): String {
        val telephonyManager = AppContext.getApplicationContext()
            ?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephonyManager?.networkOperatorName ?: "unknown"
    }

    /**
     * Returns "" unless a usable cellular network is active. The subtype code picks the label
     * first: NETWORK_TYPE_HSPAP gives "3g" and NETWORK_TYPE_LTE gives "4g". An unlisted code falls
     * back to the subtype name, matched ignoring case, so a name of "wcdma" still gives "3g";
     * anything else gives "".
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun getNetworkGeneration(): String {
        return try {
            val connectivityManager = getConnectivityManager()
            if (connectivityManager == null
                || !isNetworkAvailable()
                || !isWwanConnected(connectivityManager)
            ) return ""

            val networkInfo = connectivityManager.activeNetworkInfo
            val name = networkInfo?.subtypeName ?: ""
            when (networkInfo?.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN -> "2g"

                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP -> "3g"

                TelephonyManager.NETWORK_TYPE_LTE -> "4g"
                else -> {
                    when {
                        name.equals("TD-SCDMA", ignoreCase = true) -> "3g"
                        name.equals("WCDMA", ignoreCase = true) -> "3g"
                        name.equals("CDMA2000", ignoreCase = true) -> "3g"
                        else -> ""
                    }
                }
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Splits on dots, drops trailing empty pieces, then needs exactly four pieces that each parse
     * to 0..255. For "1.2.3.4." the split gives five pieces, and dropping the trailing empty one
     * leaves four valid ones, so the endsWith check is what rejects it. An empty inner piece, as
     * in "1..3.4", or a non-number makes parseInt throw, and the catch returns false.
     */
    fun isValidIpv4Address(ipv4: String?): Boolean { return try {
        if (ipv4.isNullOrEmpty()) {
            false
        } else {
            // 截取符合条件的ip段
            val ipSegment = ipv4.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 前置ip校验
            if (4 != ipSegment.size) {
                false
            } else {
                // 校验ip每一段是否有效
                for (ipPart in ipSegment) {
                    val ipNum = Integer.parseInt(ipPart)
                    if (ipNum < 0 || ipNum > 255) {
                        // Returns from isValidIpv4Address itself on the first out-of-range piece.
                        return false
                    }
                }
                !ipv4.endsWith(".")
            }
        }
    } catch (e: Exception) {
        false
    } }
}
