package com.ss.android.application.app.schema.service.api

/**
 * Handles the app's own links (schemas) for the modules. No member is called in the build yet.
 */
interface SchemaHandlerService
