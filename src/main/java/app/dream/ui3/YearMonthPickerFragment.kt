/*
 * Dialog that shows a grid of years and a grid of months and pre-marks the pair given in its
 * yearmonth argument. onCreateView only inflates the layout. onViewCreated parses the argument,
 * fills both item lists, binds each list to its own adapter and wires confirm and cancel to
 * YearMonthClick with codes 0 and 1.
 */
package app.dream.ui3

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter2
import app.step.StepActionHandler
import com.google.android.material.button.MaterialButton
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.view.MonthItem
import nian.so.view.YearItem
import nian.so.view.component.ScopedDialogFragment
import org.threeten.bp.YearMonth

class YearMonthPickerFragment : ScopedDialogFragment() {
    lateinit var yearsRV: RecyclerView
    lateinit var monthsRV: RecyclerView
    lateinit var yearAdapter: MultiTypeAdapter2
    lateinit var monthAdapter: MultiTypeAdapter2
    val yearItems: ArrayList<YearItem> = ArrayList<YearItem>()
    val monthItems: ArrayList<MonthItem> = ArrayList<MonthItem>()
    /**
     * Both stay -1 until onViewCreated parses the argument, and -1 matches no item.
     */
    var selectedYear: Int = -1
    var selectedMonth: Int = -1

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)


        val view: View = inflater.inflate(
            R.layout.dialog_year_month_picker,
            container, false
        )

        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        yearsRV = view.findViewById<RecyclerView>(R.id.years_recycler_view)
        monthsRV = view.findViewById<RecyclerView>(R.id.months_recycler_view)

        val yearStr: String = getArguments()?.getString("yearmonth") ?: ""
        // Without the argument the method returns here. The grids then get no adapters, both
        // lateinit adapters stay uninitialized and neither button gets a listener.
        if (TextUtils.isEmpty(yearStr)) {
            return
        }

        // YearMonth.parse expects ISO text made of a four-digit year, a dash and a two-digit
        // month, and throws DateTimeParseException otherwise.
        val yearMonth = YearMonth.parse(yearStr)
        selectedYear = yearMonth.getYear()
        selectedMonth = yearMonth.getMonthValue()

        yearItems.clear()
        // Years run from 2000 to 2034 inclusive, which is 35 items. A parsed year outside that
        // range leaves every year unmarked.
        for (i in 2000..2034) {
            val item: YearItem
            if (selectedYear == i) {
                item = YearItem(i, true)
            } else {
                item = YearItem(i, false)
            }
            yearItems.add(item)
        }

        monthItems.clear()
        for (i in 1..12) {
            val item: MonthItem
            if (selectedMonth == i) {
                item = MonthItem(i, true)
            } else {
                item = MonthItem(i, false)
            }
            monthItems.add(item)
        }


        yearAdapter = MultiTypeAdapter2(
            monthsRV.getContext(), yearItems,
            StepItemActions(this)
        )

        monthAdapter = MultiTypeAdapter2(
            monthsRV.getContext(), monthItems,
            StepActionHandler(this)
        )

        // Five columns lay out the 35 years in 7 full rows; six columns put the 12 months in 2
        // rows.
        yearsRV.setLayoutManager(GridLayoutManager(getActivity(), 5))
        yearsRV.setAdapter(yearAdapter)
        yearsRV.getAdapter()?.notifyDataSetChanged()

        monthsRV.setLayoutManager(GridLayoutManager(getActivity(), 6))
        monthsRV.setAdapter(monthAdapter)
        monthsRV.getAdapter()?.notifyDataSetChanged()

        val btnConfirm = view.findViewById<MaterialButton>(R.id.pick_confirm)
        btnConfirm.useAccentColor()
        btnConfirm.setOnClickListener(YearMonthClick(this, 0))

        view.findViewById<View>(R.id.pick_cancel)
            .setOnClickListener(YearMonthClick(this, 1))
    }
}
