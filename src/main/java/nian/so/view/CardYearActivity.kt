/*
 * Shows one calendar year of step data as a three-column grid, with the year taken from the intent
 * and shown in both the app bar and the year label. Intent extras are read lazily on first access,
 * so yearDate, dayCount and the other derived values follow whatever intent started the activity.
 * onCreate binds the views and attaches the adapter, then starts CardYearLoader in a coroutine.
 * The per-day collections below are public, and this class never fills them itself. The menu
 * toggles a color picker or picks a picture, and a chosen color goes to ColorUpdateTask.
 */
package nian.so.view

import app.action.ClickDispatcher
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cards.CardYearAdapter
import org.threeten.bp.YearMonth
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.initAppBar
import nian.so.helper.pickPic
import nian.so.helper.setStatusBarColor
import org.threeten.bp.LocalDate
import app.dream.ui3.CardYearLoader
import app.dream.ui3.ColorUpdateTask
import app.dream.ui3.LongClickPickPicListener

class CardYearActivity : app.dream.ui3.BaseActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CardYearAdapter
    lateinit var progressBar: ProgressBar
    var yearLabel: TextView? = null

    var isSyncing = false
    var lastClickTime = 0L

    /**
     * The year of the "yearMonth" extra that toYearCard passes, else the "year" extra, else the
     * current calendar year.
     */
    val yearValue: Int by lazy {
        (intent.getSerializableExtra("yearMonth") as? YearMonth)?.year
            ?: intent.getIntExtra("year", LocalDate.now().year)
    }
    /** Only this dream's steps count when positive. */
    val dreamId: Long by lazy { intent.getLongExtra("dreamId", -1L) }
    /**
     * Like the other Int and Long extras below, this falls back to 0 when the intent lacks the
     * key.
     */
    val monthSpan: Int by lazy { intent.getIntExtra("monthSpan", 0) }
    /**
     * Always January 1 of yearValue, so a yearValue of 2024 gives 2024-01-01.
     */
    val yearDate: LocalDate by lazy { LocalDate.ofYearDay(yearValue, 1) }
    val cellColumns: Int by lazy { intent.getIntExtra("cellColumns", 0) }
    val firstDayIndex: Int by lazy { intent.getIntExtra("firstDayIndex", 0) }
    /**
     * This is 366 for a leap year such as 2024, otherwise 365.
     */
    val dayCount: Int by lazy { yearDate.lengthOfYear() }
    val colorScheme: Int by lazy { intent.getIntExtra("colorScheme", 0) }
    val maxSteps: Long by lazy { intent.getLongExtra("maxSteps", 0L) }
    var isStepsLoaded = false

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * One day cell. The date is fixed, while stepCount and color are var so a cell can be updated
     * in place.
     */
    data class DayOfNianYear(val date: LocalDate, var stepCount: Long, var color: Int)

    /**
     * Keyed by LocalDate, which compares by value, so any LocalDate for the same day finds the
     * same cell.
     */
    val dayMap = HashMap<LocalDate, DayOfNianYear>()
    val dayList = arrayListOf<DayOfNianYear>()
    val monthList = arrayListOf<Int>()
    val weekList = arrayListOf<Int>()
    /** ISO weekday (1 = Monday) of each month's first day. */
    val firstDayOffsets = arrayListOf<Int>()

    /** One day grid per month, in month order. */
    val colorList = arrayListOf<nian.so.view.CardYearAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_year)
        setStatusBarColor()
        initAppBar(yearDate.year.toString())

        recyclerView = findViewById(R.id.rv_lists)
        progressBar = findViewById(R.id.progress_bar)
        yearLabel = findViewById(R.id.tv_year_label)
        yearLabel?.text = yearDate.year.toString()

        /**
         * Three cells per row, filled left to right.
         */
        val layoutManager = GridLayoutManager(this, 3)
        recyclerView.layoutManager = layoutManager
        adapter = CardYearAdapter(this)
        recyclerView.adapter = adapter

        /**
         * Launched only after the layout manager and adapter are attached, so the loader starts
         * with a ready list.
         */
        launch { CardYearLoader(this@CardYearActivity).load() }
        /**
         * imageView comes from the base class. A long press goes to LongClickPickPicListener and a
         * tap goes to ClickDispatcher, and both receive this activity.
         */
        imageView.setOnLongClickListener(LongClickPickPicListener(this, 0))
        imageView.setOnClickListener(ClickDispatcher(27, this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.nian_year, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handled items return true so the event stops here, and unknown ids fall through to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.action_pick_color -> {
                toggleColorPicker()
                true
            }

            // The picture pick is skipped while hasColorPicker() is true, but the item still
            // counts as handled.
            R.id.action_set_pic -> {
                if (!hasColorPicker()) {
                    pickPic(1)
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onImagesSelected() {
        // do nothing
    }

    /**
     * Each chosen color starts its own ColorUpdateTask coroutine, and no earlier task is cancelled
     * here.
     */
    override fun onColorSelected(color: Int) {
        launch { ColorUpdateTask(this@CardYearActivity, color).run() }
    }

}
