/*
 * An empty interface with no members, implemented by types as a marker.
 */
package com.ss.android.buzz.publish

interface PublishMarker
