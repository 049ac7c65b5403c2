package com.ss.android.buzz.audio

/**
 * The audio features (voice comments) as a service the registry hands out. No member is called in
 * the build yet.
 */
interface AudioService
