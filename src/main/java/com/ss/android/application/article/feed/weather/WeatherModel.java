package com.ss.android.application.article.feed.weather;

/**
 * The weather a feed card is handed (the "weather_info" JSON a breaking-news page is opened with),
 * read by Gson. Nothing in this build reads its fields yet: the weather card (WeatherFeedViewHolder)
 * comes with the profile part, and its fields with it.
 */
public class WeatherModel {
}
