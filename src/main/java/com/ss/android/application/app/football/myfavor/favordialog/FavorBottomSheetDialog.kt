/*
 * Shows a Material bottom sheet dialog held at a fixed pixel height. onCreate finds the sheet view
 * and its behavior, sets both the peek height and the sheet's layout height to peekHeight, expands
 * the sheet, and sizes the window to peekHeight plus the navigation bar height, pinned to the
 * bottom. onStart expands the sheet again and attaches a layout listener that keeps the peek
 * height in step with the sheet's laid-out size. onStop removes that listener, so each start is
 * paired with one stop.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ss.android.article.master.R

/**
 * peekHeight is used as pixels, because it is assigned both to the behavior's peek height and to
 * the sheet view's layout height.
 */
open class FavorBottomSheetDialog(context: Context,
                                  theme: Int,
                                  private val peekHeight: Int)
    : BottomSheetDialog(context, theme) {

    private var bottomSheetView: View? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // the window height also covers the navigation bar
        val navigationBarResId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val navHeight = context.resources.getDimensionPixelSize(navigationBarResId)

        // design_bottom_sheet is the sheet container inside the Material BottomSheetDialog layout,
        // and BottomSheetBehavior.from reads its behavior from that view.
        bottomSheetView = window?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView!!) as? BottomSheetBehavior<View>
        bottomSheetBehavior?.peekHeight = peekHeight
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetView?.layoutParams?.height = peekHeight

        // For example, a peekHeight of 1200 and a 126 px navigation bar give a 1326 px window,
        // which leaves the full 1200 px sheet above the bar.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, peekHeight + navHeight)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun onStart() {
        super.onStart()
        // The sheet is expanded again on every start, so a dialog shown again opens at full height
        // instead of in whatever state it was left.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

        layoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val curState = bottomSheetBehavior?.state
                if (curState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior?.let {
                        val originHeight = bottomSheetView?.layoutParams?.height ?: 0
                        // When collapsed, the peek height is capped at the height the sheet was
                        // actually laid out to. For example, a layout height of 1200 with the view
                        // laid out 800 tall gives a peek height of 800.
                        val finalHeight = Math.min(originHeight, bottom - top)
                        it.peekHeight = finalHeight
                    }
                } else if (curState == BottomSheetBehavior.STATE_EXPANDED) {
                    // On return to expanded, both values go back to the constructor's peekHeight,
                    // which undoes any shrink made in the collapsed branch.
                    bottomSheetBehavior?.peekHeight = peekHeight
                    bottomSheetView?.layoutParams?.height = peekHeight
                }
            }
        }
        bottomSheetView?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onStop() {
        super.onStop()
        // onStart builds a new listener each time, so without this removal the listeners would
        // pile up on the sheet view.
        bottomSheetView?.removeOnLayoutChangeListener(layoutChangeListener)
    }
}
