package com.ss.android.application.app.handler

import com.ss.android.application.app.schema.service.api.SchemaHandlerService

/**
 * The app's schema handler service. Holds only what the registry needs now.
 */
class SchemaHandlerServiceImpl : SchemaHandlerService
