/*
 * buildItems creates this row for a type 110 bean without content text.
 */
package com.ss.android.notification.ui.item

import com.ss.android.notification.model.NotificationBean

class BeanItem(private val notificationBean: NotificationBean): ListItem()
