package com.ss.android.framework.imageloader.base.request

/** The target a load delivers to, as load callbacks name it. */
interface ImageRequest2
