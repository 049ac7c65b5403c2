/*
 * Checks how DEFAULT_GRAPH flattens a node's dependencies. Dependencies come before their
 * dependents, each name appears once and the node comes last. configureNode adds to a node's
 * dependencies instead of replacing them. The list from the first call is kept after later
 * changes. The graph is shared, so each test uses its own dn_ names.
 */
package com.ss.android.commons.dynamic.installer.graph

import org.junit.Assert.assertEquals
import org.junit.Test

class DependencyNodeTest {

    private fun flat(name: String) = DEFAULT_GRAPH.getOrCreateNode(name).getFlatDependencies()!!.map { it.name }

    @Test
    fun dependenciesComeFirstAndOnceEach() {
        DEFAULT_GRAPH.configureNode("dn_app") { addDependencies("dn_ui", "dn_base") }
        DEFAULT_GRAPH.configureNode("dn_ui") { addDependencies("dn_base") }

        // dn_base is reached both directly and through dn_ui, yet it is listed once, ahead of
        // dn_ui.
        assertEquals(listOf("dn_base", "dn_ui", "dn_app"), flat("dn_app"))
    }

    @Test
    fun configuringANodeTwiceAddsUpItsDependencies() {
        DEFAULT_GRAPH.configureNode("dn_live") { addDependencies("dn_a") }
        DEFAULT_GRAPH.configureNode("dn_live") { addDependencies("dn_b") }

        assertEquals(listOf("dn_a", "dn_b", "dn_live"), flat("dn_live"))
    }

    @Test
    fun theFlatListIsKeptFromTheFirstCall() {
        DEFAULT_GRAPH.configureNode("dn_cached") { addDependencies("dn_x") }
        flat("dn_cached")
        DEFAULT_GRAPH.configureNode("dn_cached") { addDependencies("dn_y") }

        assertEquals(listOf("dn_x", "dn_cached"), flat("dn_cached"))
    }
}
