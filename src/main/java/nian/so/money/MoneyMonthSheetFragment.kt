/*
 * Shows a bottom sheet with a horizontal list of monthly money-in and money-out totals, one entry
 * per month from the seeded start month through the current month. onViewCreated sets up the list
 * and its adapter before calling initData, because initData ends by notifying that adapter.
 * initData works on the IO dispatcher: initYearMonth zero-fills the two shared month maps, each
 * step's money is added to its month, and every total is scaled against the single largest total.
 * The new entries then replace the contents of monthTags and the adapter redraws.
 */
package nian.so.money

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.view.component.BaseBottomSheetFragment

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

import sa.nian.so.R

class MoneyMonthSheetFragment : BaseBottomSheetFragment() {
    private val monthTags = mutableListOf<MoneyInOutSheetMonthItem>()

    private lateinit var recyclerViewMonth: RecyclerView

    private lateinit var monthTagAdapter: MoneyInOutSheetMonthAdapter

    companion object {
        fun newInstance() = MoneyMonthSheetFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_money_month_sheet, container, false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerViewMonth = view.findViewById(R.id.recyclerViewMonth)
        initRV(view)

        initData()
    }

    private fun initRV(view: View) {
        // Items are laid out from the end edge and the data is ordered newest first, so the
        // current month sits at the end edge where the list starts.
        recyclerViewMonth.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.HORIZONTAL
            reverseLayout = true
        }
        monthTagAdapter = MoneyInOutSheetMonthAdapter(requireActivity(), monthTags) {

        }
        recyclerViewMonth.adapter = monthTagAdapter
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initData() {
        launch {
            val newTags = withContext(Dispatchers.IO) {
                val moneys = FilterScopeStore.querySteps()

                val tags = mutableListOf<MoneyInOutSheetMonthItem>()

                initYearMonth()
                // One maximum is shared by the in and out sums so both bars of every month use the
                // same scale.
                var maxMoney = BigDecimal.ZERO
                for (dreamStep in moneys) {
                    val money = getMoneyContent(dreamStep.step)
                    // Each step's createTime is cut down to its year and month, so all days of a
                    // month add into one bucket.
                    val time = YearMonth.from(LocalDate.parse(money.createTime))
                    // Only months seeded by initYearMonth (January 2020 through the current month)
                    // have a bar, so steps dated outside them are skipped.
                    if (!monthInMoney.containsKey(time)) continue
                    // type 0 is money out, type 1 is money in
                    if (money.type == 0) {
                        // The !! cannot fail here: the containsKey check above passed, and both
                        // maps are seeded with the same keys. For example, out steps of 200 and
                        // 300 in one month give 500, which becomes maxMoney unless a larger total
                        // turns up.
                        monthOutMoney[time] = monthOutMoney[time]!!.add(BigDecimal(money.value))
                        if (monthOutMoney[time]!! > maxMoney) {
                            maxMoney = monthOutMoney[time]!!
                        }
                    } else if (money.type == 1) {
                        monthInMoney[time] = monthInMoney[time]!!.add(BigDecimal(money.value))
                        if (monthInMoney[time]!! > maxMoney) {
                            maxMoney = monthInMoney[time]!!
                        }
                    }
                }

                // LinkedHashMap keeps insertion order, so months come out oldest first.
                for (yearMonth in monthInMoney.keys) {
                    // maxMoney is only replaced by a strictly larger sum, so it stays the ZERO
                    // instance when nothing positive was recorded, and this check then avoids
                    // dividing by zero. Scale 3 with ceiling rounding turns 200 of a 500 max into
                    // 0.4, and 1 of 3 into 0.334.
                    val inPercent = if (maxMoney != BigDecimal.ZERO) {
                        monthInMoney[yearMonth]!!.divide(
                            maxMoney,
                            3,
                            BigDecimal.ROUND_CEILING
                        ).toDouble()
                    } else 0.0
                    val outPercent = if (maxMoney != BigDecimal.ZERO) {
                        monthOutMoney[yearMonth]!!.divide(
                            maxMoney,
                            3,
                            BigDecimal.ROUND_CEILING
                        ).toDouble()
                    } else 0.0
                    tags.add(
                        MoneyInOutSheetMonthItem(
                            yearMonth,
                            monthInMoney[yearMonth]!!,
                            monthOutMoney[yearMonth]!!,
                            inPercent,
                            outPercent
                        )
                    )
                }
                // Reversed so that the current month comes first.
                tags.reverse()
                tags
            }
            // After the IO block returns, monthTags, the list handed to the adapter in initRV, is
            // refilled in place rather than replaced, and then the whole list is redrawn.
            monthTags.clear()
            monthTags.addAll(newTags)
            monthTagAdapter.notifyDataSetChanged()
        }
    }

    private val monthInMoney = LinkedHashMap<YearMonth, BigDecimal>()
    private val monthOutMoney = LinkedHashMap<YearMonth, BigDecimal>()
    /**
     * Both maps are cleared before reseeding so a repeated initData does not add onto old totals.
     * One zero entry is seeded per month, the start and current months included, so a month with
     * no steps still gets a bar at 0.
     */
    private fun initYearMonth() {
        monthInMoney.clear()
        monthOutMoney.clear()
        var yearMonth = YearMonth.of(2020, 1)
        val now = YearMonth.now()
        while (yearMonth <= now) {
            monthInMoney[yearMonth] = BigDecimal.ZERO
            monthOutMoney[yearMonth] = BigDecimal.ZERO
            yearMonth = yearMonth.plusMonths(1)
        }
    }

    /**
     * These overrides give the base sheet its corner radius, status bar and background colors, and
     * peek height, all taken from resources.
     */
    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun getPeekHeight(): Int {
        return requireContext().resources.getDimension(R.dimen.dpOf288).toInt()
    }
}
