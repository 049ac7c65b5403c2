/*
 * A mutable set of five install options, all false by default, that InstallResult copies and
 * extends.
 */
package com.ss.android.commons.dynamic.installer.model

/**
 * 类描述：安装 & 模型通信相关字段
 *
 */
open class InstallFlags {
    /**
     * 是否延迟安装
     */
    var isDeferred = false

    /**
     * 是否卸载
     */
    var isUninstall = false

    /**
     * 是否取消
     */
    var isCancel = false

    /**
     * 是否首次安装
     */
    var isInception = false

    /**
     * 是否是模拟器
     */
    var isEmulator = false

    override fun toString(): String {
        // Leaves the brace open; subclass toString output continues the string and closes it.
        return "{isDeferred:" + isDeferred +
                ";isUninstall:" + isUninstall +
                ";isCancel:" + isCancel +
                ";isInception:" + isInception +
                ";isEmulator:" + isEmulator +
                ";"
    }
}
