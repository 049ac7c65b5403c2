/*
 * Holds dependency nodes by name, creating each on first request, along with two timeout values
 * that default to 15 and 5 minutes.
 */
package com.ss.android.commons.dynamic.installer.graph

import java.util.HashMap

class DependencyGraph() {


    internal val nodes = HashMap<String, DependencyNode>()

    var longTimeoutMillis: Long = LONG_TIMEOUT_MILLIS

    var shortTimeoutMillis: Long = SHORT_TIMEOUT_MILLIS

    fun getOrCreateNode(name: String): DependencyNode {
        return nodes[name] ?: DependencyNode(name).also {
            nodes[name] = it
        }
    }

    /**
     * The node is created first if the name is new, then the block runs with it as receiver.
     */
    fun configureNode(name: String, block: DependencyNode.() -> Unit) {
        block.invoke(getOrCreateNode(name))
    }

    fun configure(block: DependencyGraph.() -> Unit) {
        block(this)
    }
}
