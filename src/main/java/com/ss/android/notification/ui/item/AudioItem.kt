/*
 * buildItems creates this row for any bean with non-empty content text.
 */
package com.ss.android.notification.ui.item

import com.ss.android.notification.model.NotificationBean

class AudioItem(private val notificationBean: NotificationBean): ListItem()
