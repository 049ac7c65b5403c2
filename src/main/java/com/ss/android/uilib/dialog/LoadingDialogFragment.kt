package com.ss.android.uilib.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog with a spinner that shows while work goes on. show and dismiss may be called from any
 * thread: they run on the main thread, in the order they were called.
 */
class LoadingDialogFragment : DialogFragment() {
    private var keyListener: DialogInterface.OnKeyListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AppCompatDialog(requireContext()).apply {
            setContentView(ProgressBar(context))
            setCanceledOnTouchOutside(false)
            setOnKeyListener(keyListener)
        }

    fun show(manager: FragmentManager) {
        mainHandler.post {
            if (!isAdded && !manager.isStateSaved && !manager.isDestroyed) {
                showNow(manager, TAG)
            }
        }
    }

    override fun dismiss() {
        mainHandler.post {
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        }
    }

    /** Hears the keys the dialog gets, such as back. */
    fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        keyListener = listener
        dialog?.setOnKeyListener(listener)
    }

    companion object {
        private const val TAG = "LoadingDialogFragment"

        @JvmStatic
        fun create(): LoadingDialogFragment = LoadingDialogFragment()
    }
}
