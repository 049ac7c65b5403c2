package com.ss.android.uilib.base.page

import androidx.appcompat.app.AppCompatDialogFragment

/**
 * The UI library's base of dialog pages. Shown with show() it is a dialog; added to a container
 * of its activity it is a plain part of the page.
 */
abstract class AbsDialogFragment : AppCompatDialogFragment()
