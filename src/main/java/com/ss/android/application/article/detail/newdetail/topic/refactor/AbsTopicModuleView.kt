/*
 * Base ConstraintLayout for every topic module view. The module adapter's holders call bindModule
 * with a module and the shared presenter each time a row is bound.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter

abstract class AbsTopicModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int): ConstraintLayout(context, attrs, defStyle) {

    abstract fun bindModule(data: TopicModule, presenter: TopicPresenter)
}
