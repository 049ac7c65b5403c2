package com.ss.android.application.app.opinions.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDeletedView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostNoImageView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.master.R

/**
 * The body of a repost's page: the reposting text over the original, or a note that the original
 * was deleted. The other detail fragments show other bodies the same way.
 */
open class OpinionDetailNormalFragment : Fragment(), OpinionDetailPresenter {
    private var bodyView: AbsOpinionBodyView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.opinion_detail_body_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProviders.of(requireActivity())[OpinionDetailViewModel::class.java]
        viewModel.cellRefData?.observe(viewLifecycleOwner, Observer { cell -> cell?.let { bindBody(it) } })
    }

    /** The body view is made for the first cell shown and bound again for each later one. */
    private fun bindBody(cell: CellRef) {
        val container = view as? ViewGroup ?: return
        val article = cell.article ?: return
        val body = bodyView ?: createBodyView(requireContext(), article).also {
            it.mIsContentExpandable = true
            container.addView(it)
            bodyView = it
        }
        body.bindData(cell, null, requireActivity().intent.getIntExtra("list_type", 1), 0)
    }

    /** A repost whose original is gone shows the deleted note. */
    protected open fun createBodyView(context: Context, article: Article): AbsOpinionBodyView {
        val original = article.mRepostArticle
        return if (original == null || original.isDeleted) {
            OpinionBodyRepostDeletedView(context)
        } else {
            OpinionBodyRepostNoImageView(context)
        }
    }

    override fun handleBackPressed(): Boolean = false
}
