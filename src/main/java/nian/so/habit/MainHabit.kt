package nian.so.habit

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import app.habit.ui.HabitCalendarFragment
import app.habit.ui.HabitCalendarFragment2
import app.habit.ui.MainHabitFragmentAdapter
import app.habit.ui.PageChangeListener
import app.habit.ui.PagerClickListener
import nian.so.R
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.view.BaseDefaultActivity

/**
 * The habit overview: the check-ins of all habits by week, month and year, one page each. The
 * arrows step the shown page back or forward.
 */
class MainHabit : BaseDefaultActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val pager by lazy { findViewById<ViewPager>(R.id.page_container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_habit)
        setStatusBarColor()
        initAppBar("")

        val week = HabitCalendarFragment().apply { arguments = bundleOf("calendarIndex" to 0, "pageType" to 0) }
        val month = HabitCalendarFragment().apply { arguments = bundleOf("calendarIndex" to 1, "pageType" to 1) }
        pager.adapter = MainHabitFragmentAdapter(supportFragmentManager, listOf(week, month, HabitCalendarFragment2()))
        pager.offscreenPageLimit = 2
        pager.addOnPageChangeListener(PageChangeListener(pager, this))
        findViewById<TextView>(R.id.habit_prev).setOnClickListener(PagerClickListener(pager, 0))
        findViewById<TextView>(R.id.habit_next).setOnClickListener(PagerClickListener(pager, 1))
        // The lab setting mainHabitStyle names the page it opens on: the week when on, the month when off.
        pager.currentItem = if (NianStore.getInstance().queryGlobalConfig().mainHabitStyle) DEFAULT_INDEX else 1
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
