/*
 * Shows one topic module as a titled vertical list of article cells. The constructor inflates the
 * layout and sets up the list. bindModule runs later through the module adapter's holder: it
 * builds an ArticleListAdapter tied to the presenter's topic fragment, registers it with that
 * fragment and gives it the module's articles. The item decoration reads that same adapter's cells
 * to decide which dividers and icons of each cell stay visible, so it only works once bindModule
 * has assigned mAdapter.
 */
package com.ss.android.application.article.detail.newdetail.topic.feed

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.mainpage.BottomTabConstants
import com.ss.android.application.article.category.CategoryConfig
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailPresenter
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleListContext
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.article.master.R
import com.ss.android.framework.impression.ImpressionHelper
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import java.lang.ref.WeakReference

class TopicRecentView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AbsTopicModuleView(context, attrs, defStyle) {
    /**
     * The first two lateinit fields are set in initViews during construction. The adapter and list
     * context are set only by a successful bindModule, so touching them before that throws.
     */
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTitle: SSTextView
    private lateinit var mAdapter: ArticleListAdapter
    private lateinit var mArticleListContext: TopicArticleListContext
    /**
     * These hold 1 dp and 16 dp converted to pixels. The decoration uses the first to size an
     * opinion cell's bottom divider and the second for that divider's margins.
     */
    private val smallSpacing = DimensionUtils.dpToPx(1, BaseApplication.getInst()).toInt()
    private val largeSpacing = DimensionUtils.dpToPx(16, BaseApplication.getInst()).toInt()

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with this view as the root attaches the layout's children here and returns
        // this view itself.
        val recycleViewGroup: View = View.inflate(context, R.layout.topic_detail_recent_view, this)
        mRecyclerView = recycleViewGroup.findViewById(R.id.topic_recent_list)
        mTitle = recycleViewGroup.findViewById(R.id.topic_recent_header_text)
        mRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The view fills its parent's width, and its height follows the list's content.
        layoutParams = LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun bindModule(module: TopicModule, presenter: TopicPresenter) {
        // Only TopicDetailPresenter supplies the topic fragment. With any other presenter, or a
        // null fragment, an error is reported and the view stays unbound.
        if (presenter !is TopicDetailPresenter) {
            ErrorReporter.report(Throwable("Not Supported!"))
            return
        }

        val fragment = presenter.getTopicFragment()
        if (fragment != null) {
            // This derives a child event helper named after this class and marks it as inside the
            // topic detail page, so events from these cells carry that source.
            val eventHelper = EventParamHelper(fragment.getEventParamHelper(), this@TopicRecentView::class.java.simpleName)
                    .apply {
                        putBoolean("is_in_topic_detail", true)
                        putString("enter_from", "topic_detail_page")
                    }
            mArticleListContext = TopicArticleListContext(fragment, eventHelper)
            mAdapter = ArticleListAdapter(BaseApplication.getInst(), mArticleListContext, rootView, fragment, 16, eventHelper, ImpressionHelper())
            // The category is looked up from the bottom tab id, defaulting to 0, and the category
            // name, defaulting to that tab's default category. When no item matches, the adapter's
            // category is left unchanged.
            val viewTab = eventHelper.getInt("bottom_tab_id", 0)
            val categoryName = eventHelper.getString("category_name", BottomTabConstants.getDefaultCategoryId(viewTab))
            CategoryConfig.getInstance(BaseApplication.getInst()).findItem(categoryName, viewTab).let {
                if (it != null) {
                    mAdapter.setCategory(it)
                }
            }
            // The adapter is first attached to the list, bound to the list context and registered
            // with the fragment. Only then does the list get the adapter, the divider decoration
            // and the module's articles.
            mAdapter.attachRecyclerView(mRecyclerView)
            mArticleListContext.bindAdapter(mAdapter)
            fragment.addAdapter(mAdapter, mArticleListContext)
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addItemDecoration(itemDecoration)
            mAdapter.setData(module.articles, true)
            mTitle.text = module.name
            // The weak reference lets the adapter reach this host view without keeping it alive.
            mAdapter.hostViewRef = WeakReference(this@TopicRecentView)
            mAdapter.isInTopicDetail = true
        } else {
            ErrorReporter.report(Throwable("No TopicDetailFragment!"))
        }

    }

    /**
     * This decoration sets no offsets. Each time RecyclerView asks for a child's offsets, it hides
     * or shows parts of that cell's view based on the cell's position and article kind.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Views not yet bound to an adapter position are skipped, and so are lists with no
            // items.
            if (position < 0 || position == RecyclerView.NO_POSITION) {
                return
            }
            if (state.itemCount <= 0) {
                return
            }
            // The count is 0 when the adapter has no cells. The pre-decrement below turns it into
            // the last index, so with 4 cells only position 3 hides its bottom divider.
            var itemCount = mAdapter.getCellRefs()?.size ?: 0
            val viewGroup = view as? ViewGroup
            if (viewGroup != null && viewGroup.childCount > 0) {
                // For opinion cells, the pop icon and both upper dividers are hidden. The bottom
                // divider is hidden on the last cell; elsewhere it is shown, resized with
                // smallSpacing and given largeSpacing margins.
                if ((mAdapter.getCellRefs()?.getOrNull(position)?.article)?.isOpinion() == true) {
                    viewGroup.findViewById<SSImageView>(R.id.opinion_pop_icon)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                    viewGroup.findViewById<View>(R.id.divider_above_opinion_info_view)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                    viewGroup.findViewById<View>(R.id.opinion_top_divider)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                    viewGroup.findViewById<View>(R.id.opinion_bottom_divider)?.let {
                        if (position == --itemCount) {
                            ViewUtils.setViewVisibility(it, View.GONE)
                        } else {
                            ViewUtils.setViewVisibility(it, View.VISIBLE)
                            ViewUtils.updateLayout(it, -3, smallSpacing)
                            ViewUtils.updateLayoutMargin(it, largeSpacing, 0, largeSpacing, 0)
                        }
                    }
                } else {
                    // For other cells, the last child counts as the bottom divider only if its id
                    // matches; it is hidden on the last cell and shown elsewhere. The info pop
                    // icon and the topic entrance are always hidden.
                    viewGroup.getChildAt(viewGroup.childCount - 1)?.takeIf { it.id == R.id.feed_cell_bottom_divider }?.also {
                        ViewUtils.setViewVisibility(it, if (position == --itemCount) View.GONE else View.VISIBLE)
                    }
                    viewGroup.findViewById<View>(R.id.info_pop_icon)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                    viewGroup.findViewById<View>(R.id.info_mileVik_topic_entrance)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                }
            }
        }
    }

}
