/*
 * Rows are plain TextViews in a LinearLayout. Each filter call clears the layout and inflates one
 * row per matching city. Cities load once per view: the fetch runs on the IO dispatcher inside a
 * coroutine launched on the main dispatcher, and when it finishes the list is stored and filtered
 * again by whatever has been typed. Until then, typing filters an empty list. A pick posts on the
 * EventBus, and it leaves the host only when that host is a ChangeCityActivity.
 */
package com.ss.android.application.article.local

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ss.android.application.app.event.CategoryChangeEvent
import com.ss.android.application.article.category.CategoryConfig
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.FeedApi
import com.ss.android.article.master.R
import com.ss.android.coremodel.UserLocation
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The city picker of the local module: the cities the location server knows, filtered by the text
 * of the search field as it is typed. A tap moves the category of the "category" argument (without
 * one, the category that shows, CategoryConfig's current one) to that city, as the weather card's
 * own change does: a CategoryChangeEvent whose item's category_parameter is the city's id. The
 * change-city page then closes.
 */
class CityPickFragment : Fragment() {
    /**
     * Starts empty and is replaced whole when the fetch ends.
     */
    private var cities: List<UserLocation.Area> = emptyList()
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.city_pick_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.city_pick_list)
        val search = view.findViewById<EditText>(R.id.city_pick_search)
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                filter(s.toString())
            }
        })
        // Only the fetch leaves the main dispatcher, so the assignment to cities and the refilter
        // run on the main thread, as afterTextChanged does.
        CoroutineScope(ActivityCoroutineContext.of(viewLifecycleOwner) + ThreadPool.mainDispatcher).launch {
            cities = withContext(ThreadPool.ioDispatcher) {
                // Any failure, such as a network error, a missing "data" or "cities" key, or bad
                // JSON, gives an empty list, so the picker shows no rows.
                try {
                    val data = JSONObject(FeedApi.getInstance().fetchCities()).getJSONObject("data")
                    GsonProvider.getGson().fromJson(data.getJSONArray("cities").toString(), Array<UserLocation.Area>::class.java).toList()
                } catch (e: Exception) {
                    emptyList()
                }
            }
            // Filters with the text typed during loading, so a query entered early still applies.
            filter(search.text.toString())
        }
    }

    private fun filter(text: String) {
        list.removeAllViews()
        // A city with a null name never matches. An empty or blank query matches every named city,
        // because contains("") is true. For example, "par " trims to "par" and matches "Paris"
        // with case ignored.
        cities.filter { it.name?.contains(text.trim(), ignoreCase = true) == true }.forEach { city ->
            val row = layoutInflater.inflate(R.layout.city_pick_item, list, false) as TextView
            row.text = city.name
            row.setOnClickListener { pick(city) }
            list.addView(row)
        }
    }

    private fun pick(city: UserLocation.Area) {
        // If neither source gives a category, category stays null and the event is still posted.
        val category = arguments?.getString("category")
                ?: CategoryConfig.getInstance(requireContext()).currentCategory?.category
        val categoryItem = CategoryItem(category, city.name)
        categoryItem.category_parameter = city.id
        EventBus.getDefault().post(CategoryChangeEvent(categoryItem))
        (activity as? ChangeCityActivity)?.finish()
    }
}
