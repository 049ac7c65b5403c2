package com.ss.android.uilib.toast

import android.widget.Toast
import com.ss.android.application.app.core.BaseApplication

/** Toasts shown from anywhere, on the application's context. */
object ToastUtils {
    @JvmStatic
    fun show(textRes: Int, duration: Int) {
        show(BaseApplication.getInst().getString(textRes), duration)
    }

    /** Shows the text; no text, no toast. */
    @JvmStatic
    fun show(text: CharSequence?, duration: Int) {
        if (text == null) {
            return
        }
        Toast.makeText(BaseApplication.getInst(), text, duration).show()
    }

    @JvmStatic
    fun showToast(text: CharSequence?, duration: Int) {
        show(text, duration)
    }

    @JvmStatic
    fun showToast(textRes: Int, duration: Int) {
        show(textRes, duration)
    }
}
