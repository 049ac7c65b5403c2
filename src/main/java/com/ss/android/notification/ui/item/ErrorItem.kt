/*
 * showStatus creates this row for any status other than HAS_DATA.
 */
package com.ss.android.notification.ui.item

import com.ss.android.notification.util.NotificationDataStatus

class ErrorItem(private val errorStatus: NotificationDataStatus) : ListItem()
