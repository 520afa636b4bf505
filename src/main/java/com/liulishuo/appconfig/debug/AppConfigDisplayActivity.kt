/*
 * Debug screen that lists the merged config as text rows. onCreate wires the list, loads the
 * current values once and registers a load listener with AppConfig. onDestroy removes that
 * listener again. A swipe calls AppConfig.initEnvironment, and when AppConfig reports a load, the
 * listener reloads the list on the UI thread.
 */
package com.liulishuo.appconfig.debug

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.liulishuo.appconfig.core.AppConfig
import com.liulishuo.appconfig.core.AppConfigListener

/**
 * 配置表展示Activity
 */
internal class AppConfigDisplayActivity : AppCompatActivity() {

    private var configValues: MutableMap<String, Any> = mutableMapOf()

    /**
     * The adapter starts with the initial map; later loads replace configValues with a new map, so
     * the adapter must be handed it through setItems.
     */
    private val configDisplayListAdapter by lazy { ConfigDisplayListAdapter(configValues) }
    private val onAppConfigLoadedListener by lazy { OnAppConfigLoadedListenerImpl() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_config_activity_app_config_display)

        findViewById<RecyclerView>(R.id.app_config_display_list).apply {
            adapter = configDisplayListAdapter
        }
        findViewById<RecyclerView>(R.id.app_config_display_list).apply {
            addItemDecoration(DividerItemDecoration(this@AppConfigDisplayActivity, DividerItemDecoration.VERTICAL))
        }

        loadConfigValues()

        // Registered after the first load, so only later loads trigger a reload.
        AppConfig.addOnLoadedListener(onAppConfigLoadedListener)

        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(RefreshListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppConfig.removeOnLoadedListener(onAppConfigLoadedListener)
    }

    private fun loadConfigValues() {
        configValues = AppConfig.createContainer().mergedConfig().toMutableMap()
        configDisplayListAdapter.setItems(configValues)
        configDisplayListAdapter.notifyDataSetChanged()
    }

    private inner class OnAppConfigLoadedListenerImpl : AppConfigListener {

        /**
         * onLoaded may run off the main thread, hence runOnUiThread. succeed is ignored, and the
         * list reloads either way. Setting isRefreshing false at the end stops the spinner a swipe
         * started.
         */
        override fun onLoaded(environment: String, succeed: Boolean) {
            runOnUiThread {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
                loadConfigValues()
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        }
    }

    /**
     * Holds no reference to the activity; it only starts a reload, whose result comes back through
     * the load listener.
     */
    private object RefreshListener : SwipeRefreshLayout.OnRefreshListener {

        override fun onRefresh() {
            AppConfig.initEnvironment()
        }
    }
}
