package com.ss.android.ttvideo.wrapper

import com.ss.ttvideoengine.Resolution

/**
 * Maps the place of a resolution in a video's list (lowest first) to the engine's resolution.
 */
object ResolutionMapper {
    /** The engine's resolution at index; indexes past the highest give the highest. */
    fun resolutionAt(index: Int): Resolution {
        val values = Resolution.values()
        return values[index.coerceIn(0, values.size - 1)]
    }
}
