package nian.so.money

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.dream.ui3.BaseNianActivity
import coroutine.coroutinesLifeLaunch
import nian.so.helper.ThemeStore
import nian.so.helper.setStatusBarColor
import app.money.ui.DreamTabsSetup

class DreamStepsOfMoneyA : BaseNianActivity() {

    private var source: String? = null
    private var dreamId: Long = -1L

    /**
     * Lazy so the lookups run only after setContentView.
     */
    private val viewPagerLazy = lazy { view(R.id.viewPager) as ViewPager2 }
    private val stepsLazy = lazy { view(R.id.moneyList) as AutoRecyclerView }

    val viewPager: ViewPager2
        get() = viewPagerLazy.value

    override fun onRefresh() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dream_money_activity)
        setStatusBarColor()

        // -1 means no dream id was passed.
        dreamId = intent.getLongExtra("dreamId", -1L)
        source = intent.getStringExtra("come4")

        ThemeStore.accentColor(this)

        // A positive id from the "money" uri overrides the intent extra.
        val originDreamId = getDreamIdFromUri("money")
        if (originDreamId > 0) {
            dreamId = originDreamId
        }

        val dreamTabsSetup = DreamTabsSetup(this)
        coroutinesLifeLaunch(
            block = dreamTabsSetup
        )
    }

    /**
     * Data reloads on every resume, not only on creation.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Back first returns to page 1. It leaves the activity only when page 1 is already showing.
     */
    override fun onBackPressed() {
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
