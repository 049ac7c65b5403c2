/*
 * Debug screen for the dynamic feature installer. Two buttons print the installer's system dump
 * and each feature's flattened dependency names. A third button reads two minute values from input
 * fields into DEFAULT_GRAPH's short and long timeouts, and also stores them in
 * DynamicFeatureLocalModel. The current timeouts are shown in minutes when the screen is created
 * and again after each save. Views are looked up by id on each click, so the layout must hold
 * every id used here.
 */
package com.ss.android.application.app.debug.dynamics

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.init.dynamics.DynamicFeatureLocalModel
import com.ss.android.article.master.R
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.utils.kit.Logger
import java.util.concurrent.TimeUnit

class DebugDynamicsActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_dynamics)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.dumpsSystemBt).setOnClickListener(this)
        findViewById<View>(R.id.dumpsGraphBt).setOnClickListener(this)
        findViewById<View>(R.id.saveSettingsBt).setOnClickListener(this)
        // Fills the settings text from DEFAULT_GRAPH's current values at startup, before any save
        // has happened.
        showSettings()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dumpsSystemBt -> {
                findViewById<TextView>(R.id.dumpsSystemText).text = DynamicInstaller.dumpSystem()
            }
            R.id.dumpsGraphBt -> {
                val text = findViewById<TextView>(R.id.dumpsGraphText)
                var info = ""
                // Builds one string with a two-line block per feature. The dependency list prints
                // as null when getFlatDependencies returns null, and distinct drops repeated
                // names.
                DynamicInstaller.allFeatures().forEach { feature ->
                    val deps = feature.getFlatDependencies()?.map { f -> f.name }?.distinct()
                    info += "\nfeatureName: ${feature.name} " +
                            "\nflatList: $deps"
                }
                text.text = info
            }
            R.id.saveSettingsBt -> {
                try {
                    DEFAULT_GRAPH.configure {
                        val ft = findViewById<TextView>(R.id.retryIntervalSetEt).text
                        // Input is in minutes, so 5 becomes 300000 ms. Empty or non-numeric text
                        // gives null and leaves that timeout unchanged.
                        val fi = ft.toString().toLongOrNull()
                        if (fi != null) {
                            shortTimeoutMillis = TimeUnit.MINUTES.toMillis(fi)
                            //缓存DynamicFeatureLocalModel
                            DynamicFeatureLocalModel.getInstance().mFailRetryInterval.setValue(shortTimeoutMillis)
                        }
                        val wt = findViewById<TextView>(R.id.waitIntervalSetEt).text
                        val fw = wt.toString().toLongOrNull()
                        if (fw != null) {
                            longTimeoutMillis = TimeUnit.MINUTES.toMillis(fw)
                            //缓存DynamicFeatureLocalModel
                            DynamicFeatureLocalModel.getInstance().mWaitRetryInterval.setValue(longTimeoutMillis)
                        }
                    }
                    // Refreshes the display only after configure completes. Any throwable from
                    // configure or the view lookups is logged, and the shown values stay as they
                    // were.
                    showSettings()
                } catch (throwable: Throwable) {
                    Logger.d("ignoreCall error", "", throwable)
                }
            }
        }
    }

    private fun showSettings() {
        // Converts back to whole minutes with truncation, so 90000 ms shows as 1/min.
        val settings = "failRetryInterval: ${TimeUnit.MILLISECONDS.toMinutes(DEFAULT_GRAPH.shortTimeoutMillis)}/min\n" +
                " waitRetryInterval: ${TimeUnit.MILLISECONDS.toMinutes(DEFAULT_GRAPH.longTimeoutMillis)}" +
                "/min "
        findViewById<TextView>(R.id.settingsText).text =
            settings
    }
}
