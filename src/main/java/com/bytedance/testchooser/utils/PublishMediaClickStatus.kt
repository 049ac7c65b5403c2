package com.bytedance.testchooser.utils

/**
 * Why a tap on a chooser cell could not pick it: the selection is full, or the file breaks a limit.
 */
enum class PublishMediaClickStatus(val value: String) {
    OUT_NUMBER("out_number"),
    INVALID_FILE("invalid_file")
}
