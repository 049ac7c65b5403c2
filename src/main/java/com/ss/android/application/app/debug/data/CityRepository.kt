/*
 * Parses a city list from a stored JSON preference once, when the object is first used, and
 * indexes it by city name and language. The list methods build option lists that each start with a
 * fixed placeholder entry. They narrow the cities by the chosen language, tier and state, where an
 * empty value or the placeholder means no restriction.
 */
package com.ss.android.application.app.debug.data

import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.utils.GsonProvider

object CityRepository {
    private val cityMap = HashMap<String, CityInfo>()
    /**
     * This is null when the stored JSON parses to null, so readers use orEmpty.
     */
    private var cities: List<CityInfo>? = emptyList()
    private val languages = mutableSetOf<String>()

    init {
        cities = GsonProvider.getDefaultGson().fromJson(
            BuzzSpModel.debugSelectCityList.value,
            object : TypeToken<List<CityInfo>>() {}.type)
        cities?.forEach {
            // The set keeps insertion order and drops repeats, so the placeholder comes first
            // whenever any city exists.
            languages.add("语言")
            languages.add(it.language)
            // A later entry with the same city name replaces the earlier one.
            cityMap[it.city] = it
        }
    }

    fun findCity(city: String): CityInfo? = cityMap[city]

    // An empty filter value or the placeholder entry ("语言", "级别", "州邦") matches everything.
    fun listStates(language: String?, tier: String?): List<String> {
        return listOf("州邦").plus(cities.orEmpty()
            .filter { language.isNullOrEmpty() || language == "语言" || it.language == language }
            .filter { tier.isNullOrEmpty() || tier == "级别" || it.tierLabel() == tier }
            .filter { it.state.isNotEmpty() }
            .map { it.state }).distinct()
    }

    fun listCities(language: String?, tier: String?, state: String?): List<String> {
        // Names are sorted but not deduplicated, and the placeholder stays first because it is
        // added outside the sort.
        return listOf("城市").plus(cities.orEmpty()
            .filter { language.isNullOrEmpty() || language == "语言" || it.language == language }
            .filter { tier.isNullOrEmpty() || tier == "级别" || it.tierLabel() == tier }
            .filter { state.isNullOrEmpty() || state == "州邦" || it.state == state }
            .filter { it.city.isNotEmpty() }
            .map { it.city }
            .sorted())
    }

    fun getLanguages() = languages.toList()

    fun listTiers(language: String?): List<String> {
        return listOf("级别").plus(cities.orEmpty()
            .filter { language.isNullOrEmpty() || language == "语言" || it.language == language }
            .filter { it.tier > 0 }
            .map { it.tierLabel() }).distinct()
    }
}
