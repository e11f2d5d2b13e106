/*
 * Caches the views of one rate row, looked up once when the holder is created: a month rate chart,
 * a month label, five mood count texts and a separator view.
 */
package app.mood

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.mood.CustomViewMoodAnalyticsMonthRateView

class MoodRateViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {

    val rateView: CustomViewMoodAnalyticsMonthRateView = view.findViewById(R.id.moodAnalyticsView)
    val monthText: TextView = view.findViewById(R.id.monthText)
    val moodText1: TextView = view.findViewById(R.id.moodText1)
    val moodText2: TextView = view.findViewById(R.id.moodText2)
    val moodText3: TextView = view.findViewById(R.id.moodText3)
    val moodText4: TextView = view.findViewById(R.id.moodText4)
    val moodText5: TextView = view.findViewById(R.id.moodText5)
    val separatorView: View = view.findViewById(R.id.separatorView)

}
