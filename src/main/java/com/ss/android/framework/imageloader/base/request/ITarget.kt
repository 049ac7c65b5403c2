package com.ss.android.framework.imageloader.base.request

/** What the loader's own targets implement, so that callbacks can name them. */
interface ITarget : ImageRequest2
