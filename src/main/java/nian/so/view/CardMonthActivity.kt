/*
 * Shows one month as a grid of day cells, six to a row, titled year/month from monthLabel.
 * onCreate builds one DayOfNianYear per day with a step count of 0 and the accent color, hands the
 * list to ItemAdapter and hides the progress bar. dayList is the same list object the adapter
 * holds, so onColorSelected recolors each day in place and then only notifies. The menu toggles a
 * color picker, or picks a picture when no picker is shown, and the progress bar shows again once
 * images are selected.
 */
package nian.so.view

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.initAppBar
import nian.so.helper.pickPic
import nian.so.helper.setStatusBarColor
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CardMonthActivity : app.dream.ui3.BaseActivity() {

    /**
     * Columns in the grid: 30 days fill five full rows, and 31 days put one cell on a sixth row.
     */
    private val daysPerRow = 6
    /**
     * The first day of the "yearMonth" extra that toMonthCard passes, else today. Fixed on first
     * use, so a screen left open past month end keeps the old month.
     */
    private val monthLabel by lazy {
        (intent.getSerializableExtra("yearMonth") as? YearMonth)?.atDay(1) ?: LocalDate.now()
    }
    private val emptyView by lazy { findViewById<TextView>(R.id.emptyView) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.progressLayout) }
    private val progressView by lazy { findViewById<ProgressBar>(R.id.progress) }

    /**
     * The same list object the adapter holds, so changes made here show after
     * notifyDataSetChanged.
     */
    val dayList = arrayListOf<DayOfNianYear>()
    private var adapter: ItemAdapter? = null
    /**
     * isLoading and hasLoaded are set only in the coroutine below.
     */
    var isLoading = false
    var hasLoaded = false

    var primaryColor = 0
    var secondaryColor = 0
    var accentColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_day_all)
        setStatusBarColor()

        initAppBar("${monthLabel.year}/${monthLabel.monthValue}")

        // The colors are read before launch is called, so accentColor is already set when the
        // cells are built.
        primaryColor = ContextCompat.getColor(this, R.color.card_month_primary)
        secondaryColor = ContextCompat.getColor(this, R.color.card_month_secondary)
        accentColor = ContextCompat.getColor(this, R.color.card_month_accent)

        launch {
            isLoading = true
            dayList.clear()
            // monthLabel is already the 1st when it comes from the extra; when it is today's date,
            // this moves it back to the 1st.
            val startDate = monthLabel.withDayOfMonth(1)
            // Example: February 2024 has a lengthOfMonth of 29, which gives days 1 to 29.
            for (i in 0 until monthLabel.lengthOfMonth()) {
                dayList.add(DayOfNianYear(startDate.plusDays(i.toLong()), 0L, accentColor))
            }
            adapter = ItemAdapter(accentColor, dayList)
            recyclerView.layoutManager = GridLayoutManager(this@CardMonthActivity, daysPerRow)
            recyclerView.adapter = adapter
            // The empty view cannot show here, because every month adds at least 28 days.
            emptyView.visibility = if (dayList.isEmpty()) View.VISIBLE else View.GONE
            progressView.visibility = View.GONE

            hasLoaded = true
            isLoading = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.content_card_month, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_color -> {
                toggleColorPicker()
                return true
            }
            R.id.action_photo -> {
                // No picture is picked while the color picker is open, but the tap still counts as
                // handled.
                if (!hasColorPicker()) {
                    pickPic(1)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onImagesSelected() {
        progressView.visibility = View.VISIBLE
    }

    override fun onColorSelected(@ColorInt color: Int) {
        // Sets one color on every day, then redraws the whole grid.
        for (day in dayList) {
            day.color = color
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * One cell a day: the day of the month on the day's color (the accent color while it has
     * none); days that have steps show their count under the date.
     */
    class ItemAdapter(@ColorInt private val accentColor: Int, private val days: List<DayOfNianYear>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = days.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                // 48 dp converted to pixels: for example, 144 px at a density of 3.0.
                minHeight = (48 * resources.displayMetrics.density).toInt()
                setTextColor(Color.WHITE)
            }
            // An anonymous holder, since each cell is a bare TextView with nothing to cache.
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val day = days[position]
            val cell = holder.itemView as TextView
            // Color 0 counts as unset, so a color picked as 0 also shows the accent.
            cell.setBackgroundColor(if (day.color == 0) accentColor else day.color)
            // Example: day 5 with 3 steps reads "5" over "3", and with 0 steps just "5"; onCreate
            // sets every count to 0.
            cell.text = if (day.stepCount > 0) "${day.date.dayOfMonth}\n${day.stepCount}" else "${day.date.dayOfMonth}"
        }
    }

    /**
     * Kept for code shrinking, with the backing field of date kept too. stepCount and color are
     * var so the list can be changed in place.
     */
    @Keep
    data class DayOfNianYear(
        @field:Keep
        val date: LocalDate,
        var stepCount: Long,
        var color: Int
    ) {

    }
}
