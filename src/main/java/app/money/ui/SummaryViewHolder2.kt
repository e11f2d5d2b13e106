package app.money.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import java.util.ArrayList

class SummaryViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val layoutRoot: View = view.findViewById(R.id.item_root)
    val vSpaceHead: View = view.findViewById(R.id.vSpaceHead)
    val vSpaceMedium: View = view.findViewById(R.id.vSpaceMedium)
    val layoutSummary: View = view.findViewById(R.id.layoutSummary)
    val vSpaceFooter: View = view.findViewById(R.id.vSpaceFooter)

    val tvTimeTitle: TextView = view.findViewById(R.id.tvTimeTitle)
    val tvCurrMonthValue: TextView = view.findViewById(R.id.tvCurrMonthValue)
    val tvCategoryAge = view.findViewById<TextView>(R.id.tvCategoryAge)
    val tvAgeDay: TextView = view.findViewById(R.id.tvAgeDay)

    val tvDateYear: TextView = view.findViewById(R.id.tvDateYear)
    val tvDateDay: TextView = view.findViewById(R.id.tvDateDay)
    val tvAgeYear: TextView = view.findViewById(R.id.tvAgeYear)

    val ivDay0In: View = view.findViewById(R.id.ivDay0In)
    val ivDay0Out: View = view.findViewById(R.id.ivDay0Out)
    val ivDay0Left: View = view.findViewById(R.id.ivDay0Left)
    val tvDreamMonthValue: TextView = view.findViewById(R.id.tvDreamMonthValue)
    val tvSummaryIn: TextView = view.findViewById(R.id.tvSummaryIn)
    val tvSummaryOut: TextView = view.findViewById(R.id.tvSummaryOut)
    val tvSummaryLeft: TextView = view.findViewById(R.id.tvSummaryLeft)
    val layoutChart: View = view.findViewById(R.id.layoutChartInfo)
    val categoryLists = ArrayList<View>().apply {
        CommonHelpers.collectViews(
            view,
            R.id.item_day0_1,
            this,
            R.id.ivTagDay0,
            R.id.tvTagDay0
        )
        CommonHelpers.collectViews(
            view,
            R.id.item_day1_1,
            this,
            R.id.ivTagDay1,
            R.id.tvTagDay1
        )
        CommonHelpers.collectViews(
            view,
            R.id.item_day2_1,
            this,
            R.id.ivTagDay2,
            R.id.tvTagDay2
        )
        CommonHelpers.collectViews(
            view,
            R.id.item_day3_1,
            this,
            R.id.ivTagDay3,
            R.id.tvTagDay3
        )
    }
    val bars = ArrayList<View>().apply {
        add(ivDay0In)
        add(ivDay0Out)
        add(ivDay0Left)
    }
    val tvSummary = ArrayList<TextView>().apply {
        add(tvSummaryIn)
        add(tvSummaryOut)
        add(tvSummaryLeft)
    }
    val ageContainer = view.findViewById<View>(R.id.ageContainer)
    val tvDreamDayAgeValue = view.findViewById<TextView>(R.id.tvDreamDayAgeValue)
    val tvDreamNightAgeValue = view.findViewById<TextView>(R.id.tvDreamNightAgeValue)
    val tvDreamNiceHourAgeValue = view.findViewById<TextView>(R.id.tvDreamNiceHourAgeValue)
    val tvDreamSleepAgeValue = view.findViewById<TextView>(R.id.tvDreamSleepAgeValue)
    val tvDreamStartDateAge = view.findViewById<TextView>(R.id.tvDreamStartDateAge)
}
