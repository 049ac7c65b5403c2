package com.ss.android.utils

import com.ss.android.framework.image.ImageInfo

/** The image as the server's JSON text gives it (url, width, height), for readers such as Gson's BzImage. */
fun imageToJson(image: ImageInfo): String = image.toJsonObj().toString()
