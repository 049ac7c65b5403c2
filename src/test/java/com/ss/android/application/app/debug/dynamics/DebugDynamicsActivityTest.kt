package com.ss.android.application.app.debug.dynamics

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.init.dynamics.DynamicFeatureLocalModel
import com.ss.android.application.app.debug.DebugActivity
import com.ss.android.article.master.R
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.graph.LONG_TIMEOUT_MILLIS
import com.ss.android.commons.dynamic.installer.graph.SHORT_TIMEOUT_MILLIS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugDynamicsActivityTest {

    @After
    fun tearDown() {
        DEFAULT_GRAPH.shortTimeoutMillis = SHORT_TIMEOUT_MILLIS
        DEFAULT_GRAPH.longTimeoutMillis = LONG_TIMEOUT_MILLIS
        DEFAULT_GRAPH.nodes.remove("debug_feature_a")
        DEFAULT_GRAPH.nodes.remove("debug_feature_b")
    }

    @Test
    fun theDebugRowOpensTheScreenWhichSavesMinutesAndDumpsTheGraph() {
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val list = debug.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Row 3 of the debug list is the dynamic features entry; the list must be measured and
        // laid out before its view holders exist.
        val row = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("Dynamic features", row.findViewById<TextView>(R.id.debug_item_title)!!.text.toString())
        row.performClick()
        val started: Intent = shadowOf(debug).nextStartedActivity
        assertEquals(DebugDynamicsActivity::class.java.name, started.component!!.className)

        // Builds the screen from the intent the row started, so it gets the same extras the click
        // passed.
        val screen = Robolectric.buildActivity(DebugDynamicsActivity::class.java, started).setup().get()
        val settings = screen.findViewById<TextView>(R.id.settingsText)!!
        // Before any save, the retry interval shows its default of 5 minutes.
        assertTrue(settings.text.startsWith("failRetryInterval: 5/min"))

        screen.findViewById<EditText>(R.id.retryIntervalSetEt)!!.setText("2")
        screen.findViewById<EditText>(R.id.waitIntervalSetEt)!!.setText("soon")
        screen.findViewById<TextView>(R.id.saveSettingsBt)!!.performClick()
        // 2 minutes are kept in ms; text that is no number leaves the wait interval as it was.
        assertEquals(120_000L, DEFAULT_GRAPH.shortTimeoutMillis)
        // The same 120000 ms is stored in the local model, not only in the graph.
        assertEquals(120_000L, DynamicFeatureLocalModel.getInstance().mFailRetryInterval.value)
        assertEquals(LONG_TIMEOUT_MILLIS, DEFAULT_GRAPH.longTimeoutMillis)
        // The settings text is refreshed on save: it shows the new 2 minutes and leaves the wait
        // interval's text unchanged.
        assertTrue(settings.text.startsWith("failRetryInterval: 2/min\n waitRetryInterval: 15/min"))

        // Node a depends on b, so the dump's flatList puts b before a, dependencies first.
        DEFAULT_GRAPH.configureNode("debug_feature_a") { addDependencies("debug_feature_b") }
        screen.findViewById<TextView>(R.id.dumpsGraphBt)!!.performClick()
        val graph = screen.findViewById<TextView>(R.id.dumpsGraphText)!!.text.toString()
        assertTrue(graph, graph.contains("\nfeatureName: debug_feature_a \nflatList: [debug_feature_b, debug_feature_a]"))

        // The system dump shows the saved 2 minutes as 120000 ms.
        screen.findViewById<TextView>(R.id.dumpsSystemBt)!!.performClick()
        val system = screen.findViewById<TextView>(R.id.dumpsSystemText)!!.text.toString()
        assertTrue(system, system.contains("shortTimeoutMillis: 120000"))
    }
}
