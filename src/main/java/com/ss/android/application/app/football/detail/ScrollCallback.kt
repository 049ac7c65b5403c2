/*
 * Receives the scroll direction of each list scroll event.
 */
package com.ss.android.application.app.football.detail

interface ScrollCallback {
    fun onScrollUp()
    fun onScrollDown()
}
