/*
 * Draws a grid with one box per month from startMonth up to endMonth: past months get random
 * palette colours and later months are black. onViewCreated reads the stored start and end months,
 * keeping defaults if parsing fails, then fills the header and calls load. load rebuilds months on
 * the IO dispatcher, refreshes the adapter, and starts a single 500 ms loop that recolours the
 * current month's box. Tapping the start or end label opens a date picker whose confirmed choice
 * is passed to DateSelectionListener along with its tag.
 */
package app.dream.ui2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.carton.ui.DateSelectionListener
import app.dream.ui3.NoOpStepListener
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.helper.dfYYYY_MM
import nian.so.helper.getLifeBoxEnd
import nian.so.helper.getLifeBoxStart
import nian.so.helper.toEpochMilliUTC
import nian.so.helper.toPixel
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class LifeBoxFragment : NoOpStepListener() {

    /**
     * Defaults used when stored values do not parse: January 2000 to January 2080, which is 960
     * months.
     */
    var startMonth = YearMonth.of(2000, 1)
    var endMonth = startMonth.plusYears(80)

    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

    /**
     * The picker opens at 23:00 on the given date, converted by toEpochMilliUTC. The same tag is
     * used for show and for DateSelectionListener, which runs only on confirm.
     */
    fun showDatePicker(defaultDate: LocalDate, tag: String) {

        val year = defaultDate.year
        val month = defaultDate.monthValue
        val day = defaultDate.dayOfMonth
        val builder = MaterialDatePicker.Builder.datePicker()

        // 默认打开时显示的日期
        val defaultSelection = LocalDateTime.of(year, month, day, 23, 0)
        builder.setSelection(defaultSelection.toEpochMilliUTC())

        val datePicker: MaterialDatePicker<Long> = builder.build()
        datePicker.show(childFragmentManager, tag)
        datePicker.addOnPositiveButtonClickListener(DateSelectionListener(7, tag, this))
    }

    /**
     * The percentage is months from start to now divided by total months, then truncated. For
     * example, 293 of 960 gives 30.52, shown as 30%. If start equals end, total is 0, and the
     * double division gives Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
     */
    fun updateHeader() {
        requireView().findViewById<TextView>(R.id.start).text =
            dfYYYY_MM.format(startMonth)
        requireView().findViewById<TextView>(R.id.end).text = dfYYYY_MM.format(endMonth)
        val total = ChronoUnit.MONTHS.between(startMonth, endMonth)
        val current = ChronoUnit.MONTHS.between(startMonth, YearMonth.now())
        requireView().findViewById<TextView>(R.id.percent).text =
            "${(current * 100.0 / total).toInt()}%"

        // Whole years from start to end, toasted on every header update.
        val years = ChronoUnit.YEARS.between(startMonth, endMonth)
        App.instance.showToast("共${years}年")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_lifebox, container, false)

    /**
     * Colour of every box after the current month's past boxes.
     */
    private val lazyColor by lazy { Color.BLACK }
    /**
     * Box that the polling loop recolours; -1 means none.
     */
    private var selectedIndex = -1L

    // 正在重新计算格子时为 true，轮换颜色时跳过
    private var refreshing = false
    /**
     * Set once the recolour loop starts, so later load calls start no second loop.
     */
    private var polling = false

    /**
     * Rebuilt in place by load; the polling loop indexes into it.
     */
    val months = arrayListOf<LifeBox>()

    /**
     * Palette filled once, on the first load; every random box colour is drawn from it.
     */
    private val colors = arrayListOf<Int>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initAppbar(view, "")
        val lifeBoxStart = getLifeBoxStart(requireContext())
        // A failed parse keeps the current value, which is the default on first use.
        startMonth = try {
            YearMonth.parse(lifeBoxStart)
        } catch (e: Exception) {
            e.printStackTrace()
            startMonth
        }
        val lifeBoxEnd = getLifeBoxEnd(requireContext())
        endMonth = try {
            YearMonth.parse(lifeBoxEnd)
        } catch (e: Exception) {
            e.printStackTrace()
            endMonth
        }
        updateHeader()

        // Width handed to the adapter: displayMetricsWidth minus the component_gap dimension in
        // pixels.
        val maxPageWidth = displayMetricsWidth - R.dimen.component_gap.toPixel()
        recyclerView.run {
            // The grid has 24 columns, so 960 months fill 40 rows.
            layoutManager = GridLayoutManager(
                context, WEEKS_PER_YEAR
            )
            adapter = MultiTypeAdapter(this@LifeBoxFragment, maxPageWidth)
        }

        launch { load() }

        // The picker opens on the first day of the current start month; the end label does the
        // same for endMonth.
        requireView().findViewById<TextView>(R.id.start).setOnClickListener {
            showDatePicker(
                LocalDate.of(startMonth.year, startMonth.monthValue, 1),
                "lifebox.start"
            )
        }
        requireView().findViewById<TextView>(R.id.end).setOnClickListener {
            showDatePicker(
                LocalDate.of(endMonth.year, endMonth.monthValue, 1),
                "lifebox.end"
            )
        }
    }

    /**
     * Builds the month boxes from startMonth to endMonth and starts recolouring the current month;
     * run again after a new start or end month is picked.
     */
    suspend fun load() {

        // refreshing is set before the rebuild so the polling loop leaves months alone until the
        // adapter has been refreshed.
        withContext(Dispatchers.IO) {
            refreshing = true

            // The palette is built only while empty, so repeated loads reuse it.
            if (colors.size <= 0) {
                val context = requireContext()
                colors.add(ContextCompat.getColor(context, R.color.moneyColors_3b4))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_3b5))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_3b6))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_38a))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_38b))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_38c))

                colors.add(ContextCompat.getColor(context, R.color.moneyColors_37c))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_37d))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_37e))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0ce))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_cf))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0d0))

                colors.add(ContextCompat.getColor(context, R.color.moneyColors_40b))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_40c))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_40d))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_045))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_046))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_047))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_161))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_162))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_163))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_153))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_154))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_155))

                colors.add(ContextCompat.getColor(context, R.color.moneyColors_11a))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_11b))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_11c))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_3d8))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_3d9))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_3da))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0c0))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_c1))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0c2))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_145))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_146))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_147))

                colors.add(ContextCompat.getColor(context, R.color.moneyColors_82))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_83))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_084))

                colors.add(ContextCompat.getColor(context, R.color.moneyColors_137))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_138))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_139))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0dc))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0dd))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0de))

                colors.add(ContextCompat.getColor(context, R.color.moneyColors_3a4))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_3a5))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_3a6))

                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0a0))
                colors.add(ContextCompat.getColor(context, R.color.clockSummaryLoader_a1))
                colors.add(ContextCompat.getColor(context, R.color.lifeBox_0a2))
            }

            // Both counts start from startMonth. For example, total 960 and current 293 give 293
            // coloured boxes followed by 667 black ones.
            val total = ChronoUnit.MONTHS.between(startMonth, endMonth)
            selectedIndex = -1L
            val lifes = arrayListOf<LifeBox>()
            // If the end is not after the start, months ends up empty and selectedIndex stays -1.
            if (total > 0) {

                val current = ChronoUnit.MONTHS.between(startMonth, YearMonth.now())

                val future = total - current
                // If now falls before start or after end, no boxes are built at all.
                if (current >= 0 && future >= 0) {
                    var index = 0L
                    // (0 until current).count() equals current, so this numbers boxes 0 to
                    // current-1.
                    for (i in 0 until (0 until current).count()) {
                        val lifeBox = LifeBox(index++, true, colors.random())
                        lifes.add(lifeBox)
                        // The check runs after the increment, so on the last past box
                        // selectedIndex becomes current, the first black box, which is the current
                        // month. When current is 0 this loop never runs and nothing is selected.
                        if (index == current) {
                            //当前月，用随机色呈现
                            selectedIndex = index
                        }
                    }
                    // Runs total - current times, continuing the numbering up to total-1.
                    for (i in 0 until (0 until future).count()) {
                        lifes.add(LifeBox(index++, false, lazyColor))
                    }
                }
            }
            // months is a val, so it is cleared and refilled rather than reassigned.
            months.clear()
            months.addAll(lifes)

        }

        // After withContext, this runs back in the caller's context.
        recyclerView.adapter?.notifyDataSetChanged()

        refreshing = false
        //开始自动刷新当前月的颜色
        if (!polling) {
            try {
                // The loop runs while its coroutine is active. Every 500 ms it gives box
                // selectedIndex a new random colour and redraws only that item.
                this@LifeBoxFragment.launch {
                    polling = true
                    while (isActive) {
                        delay(500)
                        // Skips when nothing is selected, the index is out of range, or a rebuild
                        // is under way.
                        if (selectedIndex >= 0 && months.size > 0 && selectedIndex < months.size && !refreshing) {
                            months[selectedIndex.toInt()].color = colors.random()
                            recyclerView.adapter?.notifyItemChanged(selectedIndex.toInt())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

/**
 * Column count of the month grid.
 */
private const val WEEKS_PER_YEAR = 24
