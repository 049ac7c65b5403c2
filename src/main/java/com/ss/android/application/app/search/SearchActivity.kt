package com.ss.android.application.app.search

import android.os.Bundle
import android.widget.EditText
import com.ss.android.article.master.R
import com.ss.android.uilib.base.page.AbsActivity

/**
 * The search page: a search box for the category the user came from ("category" extra); the
 * opening page's parameters come as JSON in "search_source".
 */
class SearchActivity : AbsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        val input = findViewById<EditText>(R.id.search_input)!!
        input.requestFocus()
    }

}
