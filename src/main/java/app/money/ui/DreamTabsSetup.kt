/*
 * Builds the three tabs of the money activity from the dream with the activity's id. If no such
 * dream exists, it shows a toast and finishes the activity before any page is made. Each page
 * fragment gets the dream id in its arguments. The first two also get the activity's source under
 * "come4", which is empty when absent, and the statistics page gets today's year and month. The
 * fragments go to a pager adapter, the pager opens on the middle page, and a tab mediator labels
 * each tab by its position.
 */
package app.money.ui

import android.os.Bundle
import app.clock.edit.DreamStepsPagerAdapter
import app.dream.ui3.BaseStepFragment
import app.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.money.DreamStepsOfMoneyA
import org.threeten.bp.LocalDate

class DreamTabsSetup(private val activity: DreamStepsOfMoneyA) {
    fun CoroutineScope.setup() {
        val nianStore = NianStore.getInstance()
        val dream = nianStore.queryDreamById(activity.dreamId)
        if (dream == null) {
            ToastUtil.show(0, "记本数据异常")
            activity.finish()
            return
        }
        val now = LocalDate.now()
        val stepMoneyFragment = StepMoneyFragment()
        stepMoneyFragment.arguments = Bundle().apply {
            putLong("dreamId", dream.id.toLong())
            putString("come4", activity.source ?: "")
        }
        val cartonFragment = CartonFragment()
        cartonFragment.arguments = Bundle().apply {
            putLong("dreamId", dream.id.toLong())
            putString("come4", activity.source ?: "")
        }
        val statisticsFragment = StatisticsFragment()
        statisticsFragment.arguments = Bundle().apply {
            putLong("dreamId", dream.id.toLong())
            putInt("year", now.year)
            putInt("month", now.monthValue)
        }
        val fragmentList = arrayListOf<BaseStepFragment>(
            stepMoneyFragment,
            cartonFragment,
            statisticsFragment,
        )
        activity.viewPager.adapter = DreamStepsPagerAdapter(
            activity, fragmentList, 5
        )
        // Index 1 is the card page, so the activity opens there and the jump is not animated.
        activity.viewPager.setCurrentItem(1, false)
        TabLayoutMediator(
            activity.stepsLazy.value,
            activity.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            when (position) {
                0 -> {
                    tab.text = "流水"
                }

                1 -> {
                    tab.text = "卡片"
                }

                2 -> {
                    tab.text = "统计"
                }
            }
        }.attach()
        // The limit equals the page count, three, so every page stays built while the user swipes
        // between them.
        activity.viewPager.offscreenPageLimit = fragmentList.size
    }
}
