/*
 * Open base type that every row class in these files extends.
 */
package com.ss.android.notification.ui.item

open class ListItem
