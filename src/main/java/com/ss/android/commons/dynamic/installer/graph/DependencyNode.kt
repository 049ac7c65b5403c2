/*
 * Stores the names a feature depends on and resolves them, depth first through the global default
 * graph, into a list where each dependency comes before its dependents. The result is cached after
 * the first resolution.
 */
package com.ss.android.commons.dynamic.installer.graph

import java.util.HashSet
import java.util.LinkedList

/**
 * 依赖节点
 */
class DependencyNode(
    val name: String
) {
    private val dependencies = LinkedList<String>()
    private var name2: LinkedList<DependencyNode>? = null

    /**
     * Built once on the first call; names added later through addDependencies do not change the
     * cached list.
     */
    fun getFlatDependencies(): LinkedList<DependencyNode>? {
        return name2 ?: resolveDependencies().also {
            name2 = it
        }
    }

    private fun resolveDependencies(): LinkedList<DependencyNode> {
        val list = LinkedList<DependencyNode>()
        collectDependencies(name, list, HashSet<String>())
        return list
    }

    private fun collectDependencies(
        nodeName: String,
        list: LinkedList<DependencyNode>,
        processed: HashSet<String>
    ) {
        val node = DEFAULT_GRAPH.getOrCreateNode(nodeName)
        if (processed.contains(nodeName)) {
            return
        }
        node.dependencies.forEach {
            collectDependencies(it, list, processed)
        }
        // Adding after the recursion gives post-order: if A needs B and C and B needs C,
        // flattening A yields [C, B, A].
        list.add(node)
        processed.add(nodeName)
    }

    fun addDependencies(vararg nameList: String) {
        dependencies.addAll(nameList)
    }

    override fun toString(): String {
        return super.toString() + ":" + name
    }
}
