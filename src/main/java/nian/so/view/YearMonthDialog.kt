/*
 * Shows a bottom-sheet picker with a grid of years and a grid of months, starting from a
 * year-month string passed in the arguments bundle. The companion instance method builds that
 * bundle and shows the dialog. onViewCreated parses the string, fills the item lists and wires
 * adapters whose selection callbacks update currentYear and currentMonth. Pressing submit posts
 * those two values on the default EventBus as a YearMonthSelectedEvent and closes the dialog.
 */
package nian.so.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import nian.so.helper.YearMonthSelectedEvent
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog

import org.greenrobot.eventbus.EventBus
import org.threeten.bp.YearMonth

import sa.nian.so.R

class YearMonthDialog : BaseBottomDialog() {

    private val years = ArrayList<YearItem>()
    private val months = ArrayList<MonthItem>()

    /**
     * Both stay -1 until a valid argument is parsed; initYears and initMonths compare against
     * them, so they must be set before those calls.
     */
    private var currentYear = -1
    private var currentMonth = -1

    private lateinit var yearsRV: RecyclerView
    private lateinit var monthsRV: RecyclerView

    private lateinit var yearAdapter: YearMonthOfYearAdapter
    private lateinit var monthAdapter: YearMonthOfMonthAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_year_month, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        yearsRV = view.findViewById(R.id.years)
        monthsRV = view.findViewById(R.id.months)


        val stringYearAndMonth = arguments?.getString("yearmonth") ?: ""

        // With no argument, the method returns before the adapters, layout managers and button
        // listeners are set, so the grids stay empty and neither button responds.
        if (TextUtils.isEmpty(stringYearAndMonth)) {
            return
        }
        // YearMonth.parse expects the ISO form, such as 2021-03, which gives year 2021 and month
        // 3; any other format throws here.
        val yearmonth = YearMonth.parse(stringYearAndMonth)

        currentYear = yearmonth.year
        currentMonth = yearmonth.monthValue

        initYears()
        initMonths()

        yearAdapter = YearMonthOfYearAdapter(monthsRV.context, years, object : SelectedListener {
            override fun onSelected(pos: Int) {
                // Rewrites the selected flag on every item so only the tapped position stays
                // selected, then redraws the whole grid.
                years.forEachIndexed { index, _item ->
                    _item.selected = index == pos
                    if (_item.selected) {
                        currentYear = _item.year
                    }
                }
                yearsRV.adapter?.notifyDataSetChanged()
            }
        })

        monthAdapter =
            YearMonthOfMonthAdapter(monthsRV.context, months, object : SelectedListener {
                override fun onSelected(pos: Int) {
                    months.forEachIndexed { index, _item ->
                        _item.selected = index == pos
                        if (_item.selected) {
                            currentMonth = _item.month
                        }
                    }
                    monthsRV.adapter?.notifyDataSetChanged()
                }

            })

        // With three columns, the twelve years and the twelve months each fill four rows.
        yearsRV.layoutManager = GridLayoutManager(activity, 3)
        yearsRV.adapter = yearAdapter
        yearsRV.adapter?.notifyDataSetChanged()

        monthsRV.layoutManager = GridLayoutManager(activity, 3)
        monthsRV.adapter = monthAdapter
        monthsRV.adapter?.notifyDataSetChanged()

        val submitBtn: MaterialButton = view.findViewById(R.id.submit)
        submitBtn.useAccentColor()
        submitBtn.setOnClickListener {
            // Posts the last tapped values, or the parsed ones if nothing was tapped; a year
            // outside 2018 to 2029 is posted unchanged even though no year cell shows as selected.
            EventBus.getDefault().post(YearMonthSelectedEvent(currentYear, currentMonth))
            dismiss()
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun initYears() {
        years.clear()
        for (i in 2018..2029) {
            if (currentYear == i) years.add(YearItem(i, true)) else years.add(YearItem(i, false))
        }
    }

    private fun initMonths() {
        months.clear()
        for (i in 1..12) {
            if (currentMonth == i) months.add(MonthItem(i, true)) else months.add(MonthItem(i, false))
        }
    }

    companion object {
        fun instance(activity: FragmentActivity, yearMonth: String) {
            val dialog = YearMonthDialog()
            val bundle = Bundle().apply {
                putString("yearmonth", yearMonth)
            }
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "YearMonthDialog")
        }
    }


}
