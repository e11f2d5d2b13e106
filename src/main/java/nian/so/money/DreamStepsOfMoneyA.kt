/*
 * Hosts the money pages of one dream in a tabbed view pager. onCreate reads dreamId and come4 from
 * the intent. A positive id from getDreamIdFromUri("money") replaces that dreamId. The tabs are
 * then set up in a lifecycle-bound coroutine, and loadData runs on every resume.
 */
package nian.so.money

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import app.dream.ui3.BaseNianActivity
import coroutine.coroutinesLifeLaunch
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.setStatusBarColor
import app.money.ui.DreamTabsSetup

class DreamStepsOfMoneyA : BaseNianActivity() {

    var source: String? = null
    /**
     * -1 means no id was passed; it stays unless the uri gives a positive one.
     */
    var dreamId: Long = -1L

    /**
     * Lazy, so the lookup runs only after setContentView in onCreate.
     */
    private val viewPagerLazy = lazy { findViewById<ViewPager2>(R.id.viewPager) }
    val stepsLazy = lazy { findViewById<TabLayout>(R.id.moneyList) }

    val viewPager: ViewPager2
        get() = viewPagerLazy.value

    override fun onRefresh() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dream_money_activity)
        setStatusBarColor()

        dreamId = intent.getLongExtra("dreamId", -1L)
        source = intent.getStringExtra("come4")

        ThemeStore.accentColor(this)

        val originDreamId = getDreamIdFromUri("money")
        if (originDreamId > 0) {
            dreamId = originDreamId
        }

        val dreamTabsSetup = DreamTabsSetup(this)
        coroutinesLifeLaunch {
            with(dreamTabsSetup) { setup() }
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onBackPressed() {
        // Back first moves the pager to page 1 and closes the screen only from that page.
        if (viewPager.currentItem != 1) {
            viewPager.currentItem = 1
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
