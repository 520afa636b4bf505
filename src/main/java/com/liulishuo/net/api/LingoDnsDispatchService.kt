/*
 * Resolves a domain's IP addresses inside an Android Service and hands them back to a caller that
 * blocks on a latch. lookupDns starts the service with the domain and a ResultReceiver, then waits
 * up to 100 ms. onStartCommand resolves the host through LingoDnsResolver and sends the list back
 * under the "ips" key. The latch and domainData are shared between the waiting caller and the
 * receiver callback.
 */
package com.liulishuo.net.api

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.ResultReceiver
import com.liulishuo.logging.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class LingoDnsDispatchService: Service() {

    companion object {

        /**
         * Started on first use and never quit, so every lookup's receiver callback runs on this
         * one thread and not on the blocked caller's.
         */
        private val handlerThread by lazy {
            HandlerThread("lingoDnsDispatch").apply {
                this.start()
            }
        }

        fun lookupDns(context: Context, domain:String): List<String>?{

            try {
                Logger.logDebug(LingoDnsResolver.javaClass, "getDnsFromCache domain = $domain")

                var domainData: ArrayList<String>? = null
                val lock = CountDownLatch(1)
                val intent = Intent(context, LingoDnsDispatchService::class.java)
                intent.putExtra("domain", domain)
                intent.putExtra("resultReceiver", object : ResultReceiver(Handler(handlerThread.looper)) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        domainData = resultData?.getStringArrayList("ips")
                        lock.countDown()
                    }
                })

                context.startService(intent)

                // On timeout the method still returns whatever domainData holds at that moment,
                // usually null.
                if(!lock.await(100, TimeUnit.MILLISECONDS)) {
                    Logger.logDebug(LingoDnsResolver.javaClass, "getDnsFromCache lock timeout")
                } else {
                    Logger.logDebug(LingoDnsResolver.javaClass, "getDnsFromCache ips = ${(domainData ?: emptyList<String>()).joinToString()}")
                }
                return domainData
            } catch (e: Exception) {
                Logger.logException(LingoDnsResolver.javaClass, e, "getDnsFromCache")
                return null
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // A missing domain or receiver sends no reply, so that caller's wait ends only by
            // timeout.
            val domain = it.getStringExtra("domain") ?: return START_STICKY
            val receiver = it.getParcelableExtra<ResultReceiver>("resultReceiver") ?: return START_STICKY
            val bundle = Bundle()
            val ips = ArrayList<String>()
            // A null from the resolver still sends an empty list, so the caller gets an empty list
            // rather than null.
            LingoDnsResolver.resolveHosts(domain)?.forEach {
                ips.add(it)
            }
            bundle.putStringArrayList("ips", ips)
            receiver.send(0, bundle)
        }
        return START_STICKY
    }


}
