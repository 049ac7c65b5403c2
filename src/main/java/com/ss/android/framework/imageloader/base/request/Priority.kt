package com.ss.android.framework.imageloader.base.request

/** How soon a load runs among the others; the order is that of the priority attribute. */
enum class Priority {
    NORMAL,
    HIGH,
    LOW,
    IMMEDIATE
}
