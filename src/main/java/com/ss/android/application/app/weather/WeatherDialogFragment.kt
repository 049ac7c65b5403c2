/*
 * Inflates the forecast dialog and fills it from the parcelable in its arguments, adding one
 * inflated row per forecast day to the list layout; the close view dismisses the dialog.
 */
package com.ss.android.application.app.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.article.master.R

/**
 * The weather card's forecast: the city, the weather now and one row per day to come, from the
 * WeatherModel in its arguments ("weather_data").
 */
class WeatherDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.weather_forecast_dialog, container, false)
        // A missing argument or model leaves weather null, so every text below is set to null and
        // no rows are added, rather than failing.
        val weather = arguments?.getParcelable<WeatherModel>("weather_data")?.weather
        view.findViewById<TextView>(R.id.weather_forecast_city).text = weather?.city?.name
        // listOfNotNull drops missing parts: a temperature of 21 with no description shows just
        // 21, and when both are present they are joined by two spaces.
        view.findViewById<TextView>(R.id.weather_forecast_now).text =
            listOfNotNull(weather?.condition?.temperature, weather?.condition?.description).joinToString("  ")
        val list = view.findViewById<LinearLayout>(R.id.weather_forecast_list)
        weather?.forecasts?.forEach { day ->
            val row = inflater.inflate(R.layout.weather_forecast_item, list, false)
            row.findViewById<TextView>(R.id.weather_forecast_date).text = day.date
            row.findViewById<TextView>(R.id.weather_forecast_temperature).text =
                getString(R.string.weather_forecast_range, day.low, day.high)
            row.findViewById<TextView>(R.id.weather_forecast_description).text = day.description
            list.addView(row)
        }
        view.findViewById<View>(R.id.weather_forecast_close).setOnClickListener { dismiss() }
        return view
    }
}
