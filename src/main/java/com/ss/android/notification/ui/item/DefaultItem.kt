/*
 * buildItems creates this row for a bean that matches no other row case.
 */
package com.ss.android.notification.ui.item

import com.ss.android.notification.model.NotificationBean

class DefaultItem(private val notificationBean: NotificationBean): ListItem()
