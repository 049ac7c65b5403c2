/*
 * Loads a user's posts into a list of titles, with an empty view when there are none. onCreateView
 * sets mIsSelf, inflates the subclass's layout and calls initViews, which binds the views and an
 * adapter over titles. It then calls the subclass's refresh(false), which may call loadData.
 * loadData fetches and parses on the IO dispatcher, then goes back to Main to replace titles and
 * choose between the list and the empty view. The mIsLoading and mIsRefreshing flags are shared
 * with subclasses and are cleared when a load ends or the view is destroyed.
 */
package com.ss.android.application.app.nativeprofile

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.article.master.R
import com.ss.android.framework.config.ApiConstants
import com.ss.android.network.NetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The base of a profile's list of a user's posts: loads the user's articles (GET
 * api/v1/user/posts/?user_id=) into a list of titles, or shows the empty view. A subclass names
 * its layout (with a RecyclerView "recycler_view" and an empty view "profile_empty_view") and may
 * page (loadMore).
 */
abstract class ProfileFeedFragment : Fragment() {
    /**
     * onDestroyView cancels only this scope's children, not the scope, so loadData can launch
     * again once the view is recreated.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    @JvmField protected var mUserId: String? = null
    @JvmField protected var mIsSelf = false
    @JvmField protected var mIsLoading = false
    @JvmField protected var mIsRefreshing = false
    @JvmField protected var mForceRefresh = false
    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var mEmptyView: View
    private val titles = ArrayList<String>()

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If mUserId is null or not a number, 0 is passed, and isCurrentUser returns false for 0.
        // For example, "123" with signed-in id 123 gives true.
        mIsSelf = NativeProfileNavigator.isCurrentUser(mUserId?.toLongOrNull() ?: 0)
        val view = inflater.inflate(getLayoutId(), container, false)
        initViews(view)
        // refresh runs after initViews, so mRecyclerView and mEmptyView are set before a subclass
        // touches them. A lateinit read before that would throw.
        refresh(false)
        return view
    }

    open fun initViews(v: View?) {
        mRecyclerView = v!!.findViewById(R.id.recycler_view)
        mEmptyView = v.findViewById(R.id.profile_empty_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // onBindViewHolder casts itemView to TextView, so profile_post_item's root view has to
            // be a TextView.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.profile_post_item, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = titles[position]
            }

            override fun getItemCount() = titles.size
        }
    }

    abstract fun showEmptyView()

    abstract fun hideEmptyView()

    abstract fun refresh(forceRefresh: Boolean)

    abstract fun loadMore()

    /** Loads the user's posts; the list or the empty view shows them. */
    protected fun loadData() {
        // Without a user id nothing loads, and mIsLoading keeps its value.
        val userId = mUserId ?: return
        mIsLoading = true
        scope.launch {
            // Any exception returns null instead of reaching the main thread. This covers a
            // network error, a body that is not JSON, and a missing data or items.
            val loaded = withContext(Dispatchers.IO) {
                try {
                    val body = NetworkClient.getInstance()
                        .get(ApiConstants.toAbsoluteUrl("api/v1/user/posts/?user_id=$userId"))
                    val items = JSONObject(body).getJSONObject("data").getJSONArray("items")
                    (0 until items.length()).map { items.getJSONObject(it).optString("title") }
                } catch (e: Exception) {
                    Log.w("ProfileFeedFragment", "Failed to load posts", e)
                    null
                }
            }
            // The flags are reset before the view check, so a result that arrives after the view
            // is gone still clears them.
            mIsLoading = false
            mIsRefreshing = false
            if (view == null) return@launch
            // A failed load keeps the titles already shown, and shows the empty view only if the
            // list holds nothing.
            if (loaded == null) {
                if (titles.isEmpty()) showEmptyView()
                return@launch
            }
            // The loaded titles replace the list rather than being added to it.
            titles.clear()
            titles.addAll(loaded)
            mRecyclerView.adapter?.notifyDataSetChanged()
            if (titles.isEmpty()) showEmptyView() else hideEmptyView()
        }
    }

    override fun onDestroyView() {
        // Cancelling the running load stops it from touching the views of a destroyed view
        // hierarchy.
        scope.coroutineContext.cancelChildren()
        mIsLoading = false
        mIsRefreshing = false
        super.onDestroyView()
    }
}
