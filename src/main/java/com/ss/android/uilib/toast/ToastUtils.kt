package com.ss.android.uilib.toast

import android.widget.Toast
import com.ss.android.application.app.core.BaseApplication

/** Toasts shown from anywhere, on the application's context. */
object ToastUtils {
    @JvmStatic
    fun show(textRes: Int, duration: Int) {
        show(BaseApplication.getInst().getString(textRes), duration)
    }

    @JvmStatic
    fun show(text: CharSequence, duration: Int) {
        Toast.makeText(BaseApplication.getInst(), text, duration).show()
    }
}
