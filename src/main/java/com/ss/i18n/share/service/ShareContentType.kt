package com.ss.i18n.share.service

/**
 * What a share carries; handlers pick the mime type from it, and it travels in parcels by name.
 */
enum class ShareContentType {
    TEXT,
    IMAGE,
    VIDEO,
    GIF
}
