/*
 * Turns notification beans into typed list rows and drives the notification view for taps, status
 * and footers. buildItems picks one row class per bean, and showStatus replaces the list with a
 * single error row when there is no data. handleData opens a tapped notification and marks it
 * read. Extra request params come from an optional provider, and cached items are never supplied.
 */
package com.ss.android.notification.presenter

import android.text.TextUtils
import com.ss.android.notification.model.NotificationBean
import com.ss.android.notification.model.NotificationData
import com.ss.android.notification.ui.item.AudioItem
import com.ss.android.notification.ui.item.BeanItem
import com.ss.android.notification.ui.item.DefaultItem
import com.ss.android.notification.ui.item.ErrorItem
import com.ss.android.notification.ui.item.FooterItem
import com.ss.android.notification.ui.item.ListItem
import com.ss.android.notification.ui.item.SpecialItem
import com.ss.android.notification.util.FooterType
import com.ss.android.notification.util.NotificationDataStatus

open class DefaultNotificationPresenter: BaseNotificationPresenter() {

    private lateinit var hashMapProvider: () -> HashMap<String, Any>

    override fun createFooter(footerType: FooterType): Any {
        return createFooterItem(footerType)
    }

    /**
     * firstTabIndex is ignored. A notification with a null id does nothing; otherwise its detail
     * opens before it is marked read.
     */
    override fun handleData(data: NotificationData, firstTabIndex: Int) {
        data.id?.let {
            openNotificationDetail(it)
            makeNotificationAsRead(it)
        }
    }

    override fun onIndexChanged(index: Int) {
    }

    override fun getExtraParams(): HashMap<String, Any>? {
        // hashMapProvider is lateinit, so no extra params are returned while it is unassigned.
        if (!::hashMapProvider.isInitialized) {
            return null
        }
        return hashMapProvider.invoke()
    }

    override fun getCachedItems(): MutableList<ListItem>? {
        return null
    }

    /**
     * HAS_DATA leaves the current list alone; any other status replaces it with a one-row list
     * holding an ErrorItem for that status.
     */
    override fun showStatus(status: NotificationDataStatus) {
        if (status == NotificationDataStatus.HAS_DATA) {
            return
        }
        val tempList = mutableListOf<ListItem>()
        tempList.add(ErrorItem(status))
        getNotificationView().showItems(tempList)
    }

    fun createFooterItem(footerType: FooterType): FooterItem {
        return FooterItem(footerType)
    }

    /**
     * Checks run in order, so non-empty content text wins over type: a bean of type 110 with text
     * becomes an AudioItem, not a BeanItem. A null input yields an empty list.
     */
    override fun buildItems(allNotifications: MutableList<NotificationBean>?): ArrayList<ListItem> {
        val listItems = arrayListOf<ListItem>()
        allNotifications?.run {
            for (bean in this) {
                if (!TextUtils.isEmpty(bean.content?.text)) {
                    listItems.add(AudioItem(bean))
                }else if(bean.type == 110) {
                    listItems.add(BeanItem(bean))
                }else if(bean.type == 50) {
                    listItems.add(SpecialItem(bean))
                }else {
                    listItems.add(DefaultItem(bean))
                }

            }
        }
        return listItems
    }
}
