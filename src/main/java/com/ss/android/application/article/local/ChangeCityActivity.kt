package com.ss.android.application.article.local

import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.article.master.R

/**
 * The change-city screen: it hosts the city picker of the local module (LocalModule, which the
 * city module registers at start), with the keyboard shown or not ("show_ime").
 */
class ChangeCityActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.change_city_title)
        val container = FrameLayout(this).apply { id = R.id.change_city_container }
        setContentView(container)
        window.setSoftInputMode(if (intent.getBooleanExtra("show_ime", false))
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE else WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        if (savedInstanceState == null) {
            val picker = runCatching { LocalModule.getInstance().createCityPickFragment() }.getOrNull() ?: return
            picker.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.change_city_container, picker).commitNow()
        }
    }
}
