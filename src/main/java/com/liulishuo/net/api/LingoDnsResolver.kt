/*
 * Holds process-wide DNS state. init checks whether this is the main process. Only there does it
 * build a LingoDns client through hookDnsAll, prefetch the known hosts and install
 * AndroidDnsDelegate. resolveHosts then answers from that client, or in other processes through
 * LingoDnsDispatchService with the saved context. dns() ignores all of this.
 */
package com.liulishuo.net.api

import android.annotation.SuppressLint
import android.content.Context
import com.liulishuo.lingodns.LingoDns
import com.liulishuo.lingodns.hook.hookDnsAll
import com.liulishuo.lingodns.util.AndroidDnsDelegate
import com.liulishuo.lingodns.util.DnsDelegate
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.ProcessChecker
import okhttp3.Dns

@SuppressLint("StaticFieldLeak")
object LingoDnsResolver {
    /**
     * This starts as true, so calling resolveHosts before init touches the uninitialized lateinit
     * client and throws, with no fallback.
     */
    private var useLingoDns: Boolean = true

    private lateinit var lingoDns: LingoDns

    /**
     * This is only read by the non-main-process branch, which returns null while it is still null.
     */
    private var context: Context? = null

    fun init(context: Context) {
        useLingoDns = ProcessChecker.isMainProcess(context)
        this.context = context
        if (useLingoDns) {
            lingoDns = LingoDns.hookDnsAll(
                context = context,
                deviceId = DeviceUtils.getDeviceId(context),
                appId = "YOUR_APP_ID",
                appKey = "YOUR_APP_KEY",
                subAppId = "YOUR_SUB_APP_ID",
                filter = DnsBypassDomainFilter
            )

            // The prefetch list is every LMAppConfig.Host value plus three fixed hostnames.
            lingoDns.prefetch(
                LMAppConfig.Host.values().map { it.get() } + listOf(
                    "cdn.assets.example",
                    "media.assets.example",
                    "reading.staging.example"
                )
            )

            DnsDelegate.install(AndroidDnsDelegate)
        }
    }

    fun resolveHosts(domain: String): List<String>? {
        return if (useLingoDns) {
            lingoDns.resolve(domain)
        } else {
            context?.let {
                LingoDnsDispatchService.lookupDns(it, domain)
            }
        }
    }

    /**
     * Always the platform resolver, whatever init decided.
     */
    fun dns(): Dns {
        return Dns.SYSTEM
    }
}
