/*
 * Defines the default timeout lengths and a shared global graph. It also adds a helper that
 * returns a graph's nodes and can log each node's flattened dependency order.
 */
package com.ss.android.commons.dynamic.installer.graph

import com.ss.android.milevik.tools.dynamic.base.debug.log.LogSwitch
import com.ss.android.milevik.tools.dynamic.base.log.logD
import java.util.concurrent.TimeUnit

val LONG_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(15L)
val SHORT_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5L)

/**
 * 全局默认依赖图
 */
internal val DEFAULT_GRAPH = DependencyGraph()

/**
 * 返回依赖图中的全部节点；日志开关打开时，打印每个节点扁平化后的依赖。
 */
fun DependencyGraph.flattenNodes(): List<DependencyNode> {
    // Copies the map's values into a new list, so nodes added to the graph later do not appear in
    // it.
    val nodeCollection = nodes.values.toList()
    // Logging calls getFlatDependencies, which builds and caches each node's flattened list as a
    // side effect.
    if (LogSwitch.shouldLog) {
        logD("===== DumpGraph ======= ")
        nodeCollection.forEach {
            logD(
                "DumpGraph",
                "\nfeatureName: ${it.name} " +
                        "\nflatList: ${it.getFlatDependencies()?.map { node -> node.name }?.toList()}"
            )
        }
    }
    return nodeCollection
}
