/*
 * Android ViewModel whose only state is a private MutableLiveData of CommunityContent, kept across
 * configuration changes.
 */
package com.ss.android.application.commentbusiness.comment.compose

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ss.android.buzz.CommunityContent

class CommunityDetailContentViewModel:ViewModel() {

    private val contentData = MutableLiveData<CommunityContent>()
}
