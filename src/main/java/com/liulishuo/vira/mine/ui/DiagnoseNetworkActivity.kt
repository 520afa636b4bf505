/*
 * Runs a network diagnosis against a fixed host list. It shows each host's result in a list and
 * lets the user copy the collected text. For each host, a HostProbe Single resolves DNS, times a
 * TCP connect to port 80 and, when that fails, captures a route trace, then emits a TraceItem.
 * Success callbacks add the item to the adapter, set resultReceived, show the copy view and hide
 * the progress view. A separate ten-second timer reads resultReceived and closes the screen if no
 * host has succeeded. Every subscription goes through addDisposable.
 */
package com.liulishuo.vira.mine.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.net.api.DnsProvider
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.adapter.DiagnoseAdapter
import com.liulishuo.vira.mine.model.IpResult
import com.liulishuo.vira.mine.model.TraceItem
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.observers.DisposableSingleObserver
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit

@Route(path = "/mine/diagnose_network")
class DiagnoseNetworkActivity : BaseActivity() {
    /**
     * This flag is shared between the probe observers, which set it, and the timeout observer,
     * which reads it. Nothing resets it.
     */
    var resultReceived = false

    override fun getLayoutId(): Int {
        return R.layout.activity_network_diagnose
    }

    override fun initView() {
        initToolbarWithNav(findViewById(R.id.toolbar), View.OnClickListener { onBackPressed() })

        val recyclerView = findViewById<RecyclerView>(R.id.mine_network_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter is attached to the RecyclerView before the probes start, so results land in
        // the displayed list.
        DiagnoseAdapter(this).let {
            recyclerView.adapter = it
            startHostChecks(it)
        }

        // The timer is scheduled after all the probe subscriptions have been made.
        scheduleTimeout()
    }

    private fun startHostChecks(diagnoseAdapter: DiagnoseAdapter) {
        val copyView = findViewById<View>(R.id.mine_network_copy_view)
        copyView.setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard receives whatever text the adapter's getResult() builds at the moment
            // of the click, labelled with TRACE_TAG.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(TRACE_TAG, diagnoseAdapter.getResult()))
            ToastHelper.showTextRes(ContextHolder.getContext(), R.string.mine_network_debug_copied)
        }
        val progressView = findViewById<View>(R.id.mine_network_progress_view)
        // Each host becomes its own Single with its own observer, so one host's outcome does not
        // affect the others.
        testHosts
            .map { Single.create(HostProbe(it, this)) }
            .forEach {
                addDisposable(it
                    .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())
                    .observeOn(DefaultRxSchedulers.getTraceScheduler())
                    .subscribeWith(object : DisposableSingleObserver<TraceItem>() {
                        // Every success repeats these steps, but only the first one changes what
                        // is visible. notifyDataSetChanged redraws the whole list for each new
                        // item.
                        override fun onSuccess(traceItem: TraceItem) {
                            resultReceived = true
                            diagnoseAdapter.addTrace(traceItem)
                            diagnoseAdapter.notifyDataSetChanged()
                            copyView.visibility = View.VISIBLE
                            progressView.visibility = View.GONE
                        }

                        // A failed probe is only logged. It adds no row and leaves the progress
                        // view alone.
                        override fun onError(e: Throwable) {
                            Logger.logException("Network diagnose", e, "network debug error")
                        }
                    }))
            }
    }

    // Closes the screen when no host result has arrived within ten seconds
    private fun scheduleTimeout() {
        // 10000 ms is the ten-second limit. The result is delivered on the trace scheduler, the
        // same one the probe results use.
        addDisposable(Single.timer(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(DefaultRxSchedulers.getComputationScheduler())
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object : DisposableSingleObserver<Long>() {
                override fun onSuccess(aLong: Long) {
                    // If even one host has succeeded, the timer does nothing.
                    if (!resultReceived) {
                        ToastHelper.showTextRes(ContextHolder.getContext(), R.string.mine_network_debug_error)
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.logException(TRACE_TAG, e, "Count down error: ")
                }
            }))
    }

    companion object {
        /**
         * This value is used both as the clipboard label and as a log tag.
         */
        private const val TRACE_TAG = "DebugNetWorkResult"

        /**
         * There are nineteen hosts, so nineteen probes start at once.
         */
        private val testHosts = listOf(
            "cdn.cdn-host.example",
            "faas.cdn-host.example",
            "faas-b.cdn-host.example",
            "cc-ali.cdn-host.example",
            "cc-b.cdn-host.example",
            "apineo.app-host.example",
            "app.app-host.example",
            "reading.fe.web-host.example",
            "tinder.fe.web-host.example",
            "app-commerce.fe.web-host.example",
            "app-pt-hybrid.fe.web-host.example",
            "book-hybrid.fe.web-host.example",
            "anthem.app-host.example",
            "flm3.app-host.example",
            "reading.web-host.example",
            "www.web-host.example",
            "www.baidu.com",
            "www.taobao.com",
            "www.weibo.com"
        )

    }

    /**
     * The subscribe method blocks on DNS, the socket and the child process, so it relies on being
     * subscribed on the network scheduler.
     */
    private class HostProbe(
        private val host: String,
        private val activity: DiagnoseNetworkActivity
    ) : SingleOnSubscribe<TraceItem> {
        override fun subscribe(e: SingleEmitter<TraceItem>) {
            val items: MutableList<IpResult> = mutableListOf()
            try {
                val dnsStart = System.currentTimeMillis()
                // Only the first resolved address is probed. An empty result gives a null ip,
                // which measure turns into -1 and traceroute turns into an empty string.
                val ip = DnsProvider.getOkHttpDns().lookup(host).firstOrNull()

                val dnsDelay = System.currentTimeMillis() - dnsStart

                val tcpDelay = ip.measure()

                // Trace the route only when the TCP probe failed
                val trace = if (tcpDelay == -1L) {
                    ip?.hostAddress.traceroute()
                } else {
                    null
                }
                // The items list holds at most one IpResult. If anything above throws, it stays
                // empty and the TraceItem carries no address data.
                items.add(IpResult(ip?.hostAddress, dnsDelay, tcpDelay, trace))
            } catch (ex: Exception) {
                if (!e.isDisposed) {
                    e.onError(ex)
                } else {
                    Logger.logException("Network diagnose", ex, "network debug error")
                }
            }
            val item = TraceItem(
                host,
                items
            )
            e.onSuccess(item)
        }

        /**
         * This connects to port 80 with a 10000 ms timeout, then writes and flushes one zero byte.
         * The returned time covers the connect plus that write; for example, a 35 ms connect and
         * an instant write return 35. The use block closes the socket, and any exception yields
         * -1.
         */
        private fun InetAddress?.measure(): Long {
            return if (this == null) -1L else {
                try {
                    Socket().use {
                        it.tcpNoDelay = true
                        val before = System.currentTimeMillis()
                        it.connect(InetSocketAddress(this, 80), 10000)
                        it.getOutputStream().write(0)
                        it.getOutputStream().flush()
                        return System.currentTimeMillis() - before
                    }
                } catch (e: Exception) {
                    -1L
                }
            }
        }

        /**
         * The executable is taken from nativeLibraryDir and marked executable before it runs. It
         * is given -w 1 and the address. All of its stdout is read before waitFor, so the child
         * cannot stall on a full output pipe.
         */
        private fun String?.traceroute(): String {
            return if (this == null) "" else {
                val assetFile = File(
                    activity.applicationInfo.nativeLibraryDir,
                    "traceroute.so"
                )
                assetFile.setExecutable(true)
                val process = ProcessBuilder(assetFile.absolutePath, "-w", "1", this).start()
                val result = process.inputStream.bufferedReader().readText()
                process.waitFor()
                result
            }
        }
    }
}
