/*
 * Sets up the host activity's two-tab habit screen. It looks up the dream by the host's `dreamId`
 * and stores its parsed menu on the host. It then builds a habit fragment and a check-in list
 * fragment and wires the tab layout, indicator color and pager to show them. If the dream is not
 * found, the host is closed with a toast instead.
 */
package app.habit.ui

import android.os.Bundle
import app.clock.edit.DreamStepsPagerAdapter
import app.util.toast
import nian.so.habit.DreamStepsOfHabitA
import nian.so.model.NianStore
import nian.so.model.findDreamById

class DreamStepsLoader(
    private val dreamSteps: DreamStepsOfHabitA
) {

    fun load() {
        val nianStore = NianStore.getInstance()
        // Get dream info first to parse menu settings
        val dream = nianStore.findDreamById(dreamSteps.dreamId)
        // Runs before the null check, and `parseMenu` returns a default `DreamMenu` for a null
        // `sExt2`, so `menu` is set even when the dream is missing.
        dreamSteps.menu = HabitReminderUtils.parseMenu(dream?.sExt2)

        if (dream == null) {
            toast(0, "记本数据异常")
            dreamSteps.finish()
            return
        }

        val dreamId = dream.id
        // An intent without "come4" passes an empty string on to the habit fragment.
        val come4 = dreamSteps.intent.getStringExtra("come4") ?: ""

        val cartonFragment = DreamHabitFragment().apply {
            arguments = Bundle().apply {
                putLong("dreamId", dreamId)
                putString("come4", come4)
            }
        }

        val stepsFragment = HabitCheckinFragment().apply {
            arguments = Bundle().apply {
                // No "date": the check-in list shows every record of the habit.
                putLong("dreamId", dreamSteps.dreamId)
            }
        }

        val fragments = arrayListOf(cartonFragment, stepsFragment)
        dreamSteps.tabLayout.addOnTabSelectedListener(dreamSteps.onTabChangedListener)
        dreamSteps.updateColor { color: Int -> dreamSteps.tabLayout.setSelectedTabIndicatorColor(color) }
        // Swiping is off, so the page changes only when code sets the pager's current item.
        dreamSteps.viewPager.isUserInputEnabled = false
        // Mode 0 selects the tab whose index matches the shown page, so the tab strip follows the
        // pager.
        dreamSteps.viewPager.registerOnPageChangeCallback(PageChangeDispatcher(0, dreamSteps))
        // The adapter is set only after the callback is registered.
        dreamSteps.viewPager.adapter = DreamStepsPagerAdapter(dreamSteps, fragments, 2)
    }
}
