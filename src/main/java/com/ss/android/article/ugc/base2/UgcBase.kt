/*
 * Declares UgcBase, an empty interface with no members.
 */
package com.ss.android.article.ugc.base2

interface UgcBase
