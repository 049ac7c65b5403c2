package com.ss.android.framework.imageloader.base.source

import java.io.BufferedInputStream
import java.io.InputStream

/**
 * A picture's bytes as a stream whose head is buffered, so that a decoder can read the header
 * (type and size) and start again from the beginning.
 */
class HeaderPreloadInputStream(input: InputStream) : BufferedInputStream(input)
