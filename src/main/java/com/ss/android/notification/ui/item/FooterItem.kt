/*
 * createFooterItem builds this row, which holds the requested footer type.
 */
package com.ss.android.notification.ui.item

import com.ss.android.notification.util.FooterType

class FooterItem(private val footerStatus: FooterType) : ListItem()
