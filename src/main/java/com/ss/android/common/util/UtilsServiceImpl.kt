package com.ss.android.common.util

import com.ss.android.utils.UtilsService

/**
 * The app's utils service. Holds only what the registry needs now.
 */
class UtilsServiceImpl : UtilsService
