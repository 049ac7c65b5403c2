/*
 * buildItems creates this row for a type 50 bean without content text.
 */
package com.ss.android.notification.ui.item

import com.ss.android.notification.model.NotificationBean

class SpecialItem(private val notificationBean: NotificationBean): ListItem()
