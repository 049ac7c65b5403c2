package com.ss.android.application.ugc

import com.ss.android.buzz.publish.PublishMarker

/**
 * The app's publish marker. Holds only what the registry needs now.
 */
class PublishMarkerImpl : PublishMarker
