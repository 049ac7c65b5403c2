/*
 * Holds a shared loading flag; the nearby header refreshes whenever it becomes true.
 */
package com.ss.android.application.article.nearby.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PoiLocationViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()

}
