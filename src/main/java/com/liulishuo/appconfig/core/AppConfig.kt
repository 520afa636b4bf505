/*
 * Loads the config table of an environment and serves it to readers. init must run before any
 * other call, since it sets the builder and the InternalEnv that those calls read. loadEnvironment
 * works on a background thread: it combines the data source's table with the bundled one, swaps in
 * a new Root, and tells each listener. createContainer wraps the Root current at that moment, so a
 * Container keeps reading that table even after later loads.
 */
package com.liulishuo.appconfig.core

import android.app.Application
import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * 按环境加载配置表：最新配置表来自数据源，预置配置表来自assets中的"appconfig/<环境>.json"
 */
object AppConfig {

    class Builder(val application: Application, val project: String) {
        internal var dataSource: ConfigSource? = null

        fun setDataSource(source: ConfigSource): Builder = apply { dataSource = source }
    }

    /**
     * 本地记录的环境和当前加载的环境
     */
    class InternalEnv internal constructor(private val context: Context) {
        private val prefs get() = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

        @Volatile
        private var current: String? = null

        fun getSavedEnvironment(): String? = prefs.getString("environment", null)

        fun saveEnvironment(environment: String) {
            prefs.edit().putString("environment", environment).apply()
        }

        /**
         * The environment loaded in this process wins. Before any load it falls back to the saved
         * one, and it is null when neither exists.
         */
        fun getCurrentEnvironment(): String? = current ?: getSavedEnvironment()

        fun setCurrentEnvironment(environment: String) {
            current = environment
            saveEnvironment(environment)
        }

        /**
         * Only the in-memory value changes, so a load never overwrites the saved environment;
         * setCurrentEnvironment is what persists it.
         */
        internal fun loaded(environment: String) {
            current = environment
        }
    }

    /**
     * 某一时刻的配置表
     */
    class Container internal constructor(private val root: Root) {
        fun getString(key: String): String? = root.getString(key)

        fun getValue(key: String): Any? = root.getExtra(key)

        fun getUrl(key: String, params: Params? = null): String? = root.resolveUrl(key, params)

        fun get(key: String): Any? = root.getRawValue(key)

        fun mergedConfig(): Map<String, Any> = root.mergedConfig()
    }

    private lateinit var builder: Builder
    private lateinit var env: InternalEnv

    @Volatile
    private var root = Root(null, null)
    private val listeners = CopyOnWriteArrayList<AppConfigListener>()
    /**
     * A single thread, so loads run one at a time in the order they were requested, and the last
     * successful one leaves its root in place.
     */
    private val loader = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun init(builder: Builder) {
        this.builder = builder
        env = InternalEnv(builder.application)
    }

    @JvmStatic
    fun getProject(): String = builder.project

    @JvmStatic
    fun getInternalEnv2(): InternalEnv = env

    @JvmStatic
    fun addOnLoadedListener(listener: AppConfigListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeOnLoadedListener(listener: AppConfigListener) {
        listeners.remove(listener)
    }

    /**
     * 在后台线程加载环境的配置表，结果通过AppConfigListener通知；加载失败时保留之前的配置表
     */
    @JvmStatic
    fun loadEnvironment(environment: String) {
        loader.execute {
            val prebundle = try {
                builder.application.assets.open("appconfig/$environment.json").bufferedReader().use { Node.parse(it.readText()) }
            } catch (e: Exception) {
                null
            }
            // A missing data source, a null fetch result and a parse error all give null here.
            val fresh = try {
                builder.dataSource?.fetch(environment, builder.project)?.let { Node.parse(it) }
            } catch (e: Exception) {
                null
            }
            // One table is enough to build a root, for example only the bundled one when the fetch
            // fails. With both missing, the previous root and current environment stay.
            val loaded = fresh != null || prebundle != null
            if (loaded) {
                root = Root(fresh, prebundle)
                env.loaded(environment)
            }
            // Listeners run on the loader thread and are called on failure too, with loaded false.
            listeners.forEach { it.onLoaded(environment, loaded) }
        }
    }

    /**
     * 重新加载本地记录的环境
     */
    @JvmStatic
    fun initEnvironment() {
        // With neither a current nor a saved environment, nothing loads and no listener is called.
        env.getCurrentEnvironment()?.let { loadEnvironment(it) }
    }

    @JvmStatic
    fun createContainer(): Container = Container(root)
}
