/*
 * Declares MusicUgcHelper as a UgcBase with no members of its own.
 */
package com.ss.android.application.article.music.ugc

import com.ss.android.article.ugc.base2.UgcBase

class MusicUgcHelper: UgcBase
