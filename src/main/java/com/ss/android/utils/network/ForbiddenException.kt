package com.ss.android.utils.network

/**
 * The server refused the call for lack of permission (permission_status 403).
 */
class ForbiddenException(val permissionStatus: Int) : Exception("forbidden: $permissionStatus")
