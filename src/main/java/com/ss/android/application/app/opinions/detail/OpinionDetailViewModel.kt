package com.ss.android.application.app.opinions.detail

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.CellRef
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout

/**
 * What an opinion's page shows: the opinion's cell, first the one of the list the page was opened
 * from (if that list was handed over), then the one loaded from the server.
 */
class OpinionDetailViewModel : ViewModel() {
    val cellRefData: MutableLiveData<CellRef>? = MutableLiveData()
    val fullScreenHelper = FullScreenHelper()
    var scrollView: CoordinateScrollLinearLayout? = null
        private set

    /**
     * Takes the opened cell from the list cached under [listType] and [dataKey], when there is one;
     * the page loads the opinion from the server otherwise.
     */
    fun setDetailViewModel(listType: Int, dataKey: String) {
        val list = AppData.getArticleCache().getList(listType, dataKey) ?: return
        val cell = list.cells?.getOrNull(list.position) ?: return
        cellRefData?.value = cell
    }

    /** The page's scrolling layout, for the detail fragments that scroll it. */
    fun bindScrollView(scrollView: CoordinateScrollLinearLayout) {
        this.scrollView = scrollView
    }

    override fun onCleared() {
        scrollView = null
        fullScreenHelper.bindFullScreenLayout(null)
    }

    /** Holds the layout that a video of the opinion is moved into when shown full screen. */
    class FullScreenHelper {
        var fullScreenLayout: View? = null
            private set

        fun bindFullScreenLayout(layout: View?) {
            fullScreenLayout = layout
        }
    }
}
