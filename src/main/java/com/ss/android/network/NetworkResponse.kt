package com.ss.android.network

import java.io.InputStream

/** A response the app gives a web page in place of the network's: its type, encoding and body. */
class NetworkResponse(val mimeType: String?, val encoding: String?, val data: InputStream?)
