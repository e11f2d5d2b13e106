/*
 * Holds the views of one summary list row for a RecyclerView, looking each one up once when the
 * holder is built so binding code can set them directly. Besides single views, it groups the three
 * day bars and the three summary texts into parallel lists. It also gathers category views from
 * four rows into categoryViews through CommonHelpers.collectViews, plus a set of age text fields.
 */
package app.money.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import java.util.ArrayList

class SummaryViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Several field names differ from their ids: dividerView uses item_root, incomeText uses
     * tvAgeDay, expenseText uses tvAgeYear and balanceText uses tvDateDay. Go by the id when
     * editing the layout.
     */
    val dividerView: View = view.findViewById(R.id.item_root)
    val vSpaceHead: View = view.findViewById(R.id.vSpaceHead)
    val vSpaceMedium: View = view.findViewById(R.id.vSpaceMedium)
    val headerView: View = view.findViewById(R.id.layoutSummary)
    val footerView: View = view.findViewById(R.id.vSpaceFooter)

    val titleText: TextView = view.findViewById(R.id.tvTimeTitle)
    val amountText: TextView = view.findViewById(R.id.tvCurrMonthValue)
    /**
     * Without a declared type this is a platform type, so unlike the fields declared as non-null,
     * a missing id is not checked here. The same applies to the age fields below.
     */
    val totalText = view.findViewById<TextView>(R.id.tvCategoryAge)
    val incomeText: TextView = view.findViewById(R.id.tvAgeDay)

    val tvDateYear: TextView = view.findViewById(R.id.tvDateYear)
    val balanceText: TextView = view.findViewById(R.id.tvDateDay)
    val expenseText: TextView = view.findViewById(R.id.tvAgeYear)

    val dayBarOne: View = view.findViewById(R.id.ivDay0In)
    val dayBarTwo: View = view.findViewById(R.id.ivDay0Out)
    val dayBarThree: View = view.findViewById(R.id.ivDay0Left)
    val dateText: TextView = view.findViewById(R.id.tvDreamMonthValue)
    val tvSummaryIn: TextView = view.findViewById(R.id.tvSummaryIn)
    val tvSummaryOut: TextView = view.findViewById(R.id.tvSummaryOut)
    val tvSummaryLeft: TextView = view.findViewById(R.id.tvSummaryLeft)
    val chartView: View = view.findViewById(R.id.layoutChartInfo)
    /**
     * The list under construction is passed to each collectViews call in row order 0 to 3,
     * together with that row's id and its tag image and tag text ids.
     */
    val categoryViews = ArrayList<View>().apply {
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
    /**
     * Order is income, expense, balance, the same as summaryTexts, so one index picks the matching
     * bar and text in both lists.
     */
    val dayBars = ArrayList<View>().apply {
        add(dayBarOne)
        add(dayBarTwo)
        add(dayBarThree)
    }
    val summaryTexts = ArrayList<TextView>().apply {
        add(tvSummaryIn)
        add(tvSummaryOut)
        add(tvSummaryLeft)
    }
    /**
     * These age views are looked up without a declared type, like totalText, so their nullability
     * is not checked at construction.
     */
    val ageContainer = view.findViewById<View>(R.id.ageContainer)
    val tvDreamDayAgeValue = view.findViewById<TextView>(R.id.tvDreamDayAgeValue)
    val tvDreamNightAgeValue = view.findViewById<TextView>(R.id.tvDreamNightAgeValue)
    val tvDreamNiceHourAgeValue = view.findViewById<TextView>(R.id.tvDreamNiceHourAgeValue)
    val tvDreamSleepAgeValue = view.findViewById<TextView>(R.id.tvDreamSleepAgeValue)
    val tvDreamStartDateAge = view.findViewById<TextView>(R.id.tvDreamStartDateAge)
}
