package com.ss.android.buzz.audio

import com.ss.android.buzz.audio.AudioService

/**
 * The app's audio service. Holds only what the registry needs now.
 */
class AudioServiceImpl : AudioService
