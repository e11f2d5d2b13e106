/*
 * Shows one calendar day across several years as swipeable year tabs, with pages built by
 * HistoryDayFragmentAdapter from the "date" and "dreamId" extras that newIntent packs. onCreate
 * titles the app bar with the date, copies it into updateDate, then wires the pager to the tab
 * layout. The left and right menu items step updateDate by one day, retitle the bar and post a
 * NianEvent on the default EventBus. The pages are not rebuilt here, so any change in their
 * content depends on the event's subscribers.
 */
package nian.so.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import nian.so.helper.NianEvent
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.showWithoutYear
import nian.so.model.Dream
import nian.so.view.BaseDefaultActivity
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import sa.nian.so.R

class HistoryDayActivity : BaseDefaultActivity() {

  val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
  val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }

  /**
   * The cast throws if the extra is absent, so the activity must be started with a LocalDate under
   * "date", as newIntent does.
   */
  val date by lazy { intent.getSerializableExtra("date") as LocalDate }

  /**
   * The default of -1 matches what newIntent writes for a null dream, so both paths mean "no
   * dream".
   */
  val dreamId by lazy { intent.getLongExtra("dreamId", -1) }

  val barTitle by lazy { findViewById<TextView>(R.id.appbar_title) }

  /**
   * Starts as today, but onCreate replaces it with date before any menu click can step it.
   */
  private var updateDate = LocalDate.now()

  companion object {
    fun newIntent(activity: Activity, date: LocalDate, dream: Dream?): Intent {
      return Intent(activity, HistoryDayActivity::class.java).apply {
        putExtra("date", date)
        putExtra("dreamId", dream?.id ?: -1L)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_settings2)
    ButterKnife.bind(this)

    setStatusBarColor()
    initAppBar(date.showWithoutYear(), needBack = false)
    updateDate = date

    initView()

  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.history_day, menu)
    return super.onCreateOptionsMenu(menu)
  }

  private fun initView() {
    viewPager.adapter = HistoryDayFragmentAdapter(supportFragmentManager, date, dreamId)
    tabLayout.setupWithViewPager(viewPager)


    // tabs are ordered from the newest year, so older years sit further right
    when (date.year) {
      // For example, a 2019 date selects index 2, its page when all four years exist; any other
      // year leaves the pager on page 0.
      2018 -> viewPager.currentItem = 3
      2019 -> viewPager.currentItem = 2
      2020 -> viewPager.currentItem = 1
    }
  }


  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        finish()
        return true
      }
      R.id.menu_right -> {
        updateDate = updateDate.plusDays(1)
        barTitle.text = updateDate.showWithoutYear()
        EventBus.getDefault().post(NianEvent(102))
      }
      R.id.menu_left -> {
        updateDate = updateDate.minusDays(1)
        barTitle.text = updateDate.showWithoutYear()
        EventBus.getDefault().post(NianEvent(101))
      }
    }
    // The arrow items fall through to the superclass after handling, while home returns true.
    return super.onOptionsItemSelected(item)
  }
}
