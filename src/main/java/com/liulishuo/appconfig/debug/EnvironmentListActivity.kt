/*
 * Lists the project's environments fetched from a server and lets the user switch the app's config
 * to one of them. onCreate wires the list and pull-to-refresh, then starts loadEnvironments on a
 * worker thread, which fetches and converts the JSON, marks the current environment and posts a
 * redraw to the UI thread. Tapping an unselected row asks AppConfig to load that environment. The
 * ConfigListener, registered in onCreate and removed in onDestroy, then either records the switch
 * and refreshes the header or undoes the row selection when nothing switched.
 */
package com.liulishuo.appconfig.debug

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.liulishuo.appconfig.core.AppConfig
import com.liulishuo.appconfig.core.AppConfigListener
import kotlinx.android.synthetic.main.app_config_activity_environment_list.*
import kotlin.concurrent.thread
import kotlin.math.roundToInt

class EnvironmentListActivity : AppCompatActivity() {

    private lateinit var currentEnvironmentName: String
    private lateinit var currentEnvironmentId: String

    private var environmentRoot: EnvironmentRoot = EnvironmentRoot()
    private lateinit var environmentDataSource: EnvironmentDataSource

    private val onAppConfigLoadedListener by lazy {
        ConfigListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_config_activity_environment_list)
        // The !! throws during creation if no current environment is recorded.
        currentEnvironmentName = AppConfig.getInternalEnv2().getCurrentEnvironment()!!

        AppConfig.addOnLoadedListener(onAppConfigLoadedListener)

        environment_list.run {

            // Reading environmentListAdapter creates the lazy adapter around the still-empty
            // initial root; loadEnvironments later swaps in the fetched one.
            adapter = environmentListAdapter

            // An optional host passed in by the caller overrides the default server
            val host = intent.getStringExtra("appconfig.intent.extra.ENVIRONMENT_LIST_HOST")
            environmentDataSource = if (host != null) {
                EnvironmentDataSource.HttpEnvironmentDataSource(host)
            } else {
                EnvironmentDataSource.HttpEnvironmentDataSource()
            }

            // The divider drawable is transparent, so this decoration only adds a 20 dp gap above
            // every item.
            object : DividerItemDecoration(this@EnvironmentListActivity, DividerItemDecoration.VERTICAL) {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.top = 20.dpToPx()
                }
            }.run {
                setDrawable(ColorDrawable(ContextCompat.getColor(this@EnvironmentListActivity, android.R.color.transparent)))
                addItemDecoration(this)
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {

            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    Log.d("AppConfig.Debug.refresh", "on refresh...")
                    thread {
                        loadEnvironments()
                    }
                }
            })

            // Shows the spinner before the first load; loadEnvironments clears it in its finally
            // block whether or not conversion succeeds.
            isRefreshing = true
            thread {
                loadEnvironments()
            }
        }

        env_name_txt.text = "Config Env: $currentEnvironmentName"
        // The cast fails if the config container holds no String under id.
        currentEnvironmentId = AppConfig.createContainer().get("id") as String
        env_id_txt.text = "Config ID: $currentEnvironmentId"
    }

    /**
     * Runs on a worker thread: the new root is assigned here and only the adapter notification is
     * posted to the UI thread.
     */
    private fun loadEnvironments() {
        val rawJson = environmentDataSource.fetchProjectJson(AppConfig.getProject())
        Log.d("AppConfig.Debug.Data", "raw:$rawJson")
        try {
            // Any exception from conversion lands in the catch below, leaving the previous root
            // and list in place.
            val newRoot = environmentDataSource.converter.fetch(rawJson)
            newRoot.selectByName(currentEnvironmentName, true)
            environmentRoot = newRoot
            // The activity and adapter must share one root, because the click listener indexes the
            // activity's root with the adapter's position.
            environmentListAdapter.environmentRoot = newRoot
            runOnUiThread {
                Log.d("AppConfig.Debug.Data", "root:$newRoot")
                environmentListAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            runOnUiThread {
                refresh_layout.isRefreshing = false
            }
        }

    }

    /**
     * Converts dp to pixels using the display density; for example, 20 dp at density 2.0 gives 40
     * px.
     */
    private fun Int.dpToPx(): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        resources.displayMetrics
    ).roundToInt()

    private val environmentListAdapter: EnvironmentListAdapter by lazy {
        EnvironmentListAdapter(environmentRoot, object : OnDiffItemClickedListener {
            override fun onDiffItemClicked(position: Int) {
                // The spinner started here is stopped by ConfigListener once AppConfig reports the
                // load.
                refresh_layout.isRefreshing = true
                AppConfig.loadEnvironment(environmentRoot.environmentList[position].name)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        AppConfig.removeOnLoadedListener(onAppConfigLoadedListener)
    }

    private inner class ConfigListener : AppConfigListener {
        override fun onLoaded(environment: String, switched: Boolean) {
            runOnUiThread {
                // A switch means AppConfig now uses environment, so it is stored, saved through
                // getInternalEnv2 and the shown ID is re-read from the new config.
                if (switched) {
                    currentEnvironmentName = environment
                    env_name_txt.text = "Config Env: $currentEnvironmentName"
                    AppConfig.getInternalEnv2().setCurrentEnvironment(environment)
                    currentEnvironmentId = AppConfig.createContainer().get("id") as String
                    env_id_txt.text = "Config ID: $currentEnvironmentId"
                } else {
                    // With no switch, the adapter's click has already marked the tapped row, so
                    // selectByName is called with true for the still-current name and then with
                    // false for the loaded name before redrawing.
                    environmentRoot.selectByName(currentEnvironmentName, true)
                    environmentRoot.selectByName(environment, false)
                    environmentListAdapter.notifyDataSetChanged()
                }

                // Runs in both branches, ending the spinner started by the click.
                refresh_layout.isRefreshing = false
                Log.d("AppConfig.Debug", "App Config changed:$switched, current environment:$currentEnvironmentName")
            }
        }

    }
}
