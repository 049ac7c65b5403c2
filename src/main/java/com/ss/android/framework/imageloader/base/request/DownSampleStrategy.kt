package com.ss.android.framework.imageloader.base.request

/** How a picture larger than its target is scaled down while decoding. */
enum class DownSampleStrategy {
    /** No larger than the target on either side. */
    AT_MOST,
    /** At least as large as the target on both sides. */
    AT_LEAST,
    /** The loader's own default. */
    DEFAULT
}
