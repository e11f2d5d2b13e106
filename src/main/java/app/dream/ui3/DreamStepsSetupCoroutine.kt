/*
 * Coroutine body that finds the dream by the activity's dreamId and fills the two-page pager with
 * a calendar page and a steps page. It loads DreamStore data first if the store's dream map is
 * empty. If no dream is found, it shows a toast and finishes the activity. Otherwise it stores the
 * dream on the activity before building the pages.
 */
package app.dream.ui3

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import app.core.CommonHelpers
import app.dream.ui.DreamCalendarFragment
import app.dream.ui.DreamStepsFragment
import kotlinx.coroutines.CoroutineScope
import nian.so.helper.DreamStore
import nian.so.model.NianStore
import nian.so.view.DreamStepsA
import app.clock.edit.DreamStepsPagerAdapter
import app.util2.AppLogHelper

class DreamStepsSetupCoroutine(
    private val steps: DreamStepsA
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val store = NianStore.getInstance()
    val dream = CommonHelpers.findDreamById(store, steps.dreamId)
    val dreamStore = DreamStore
    // This load runs before the null check, so DreamStore is filled even when the dream lookup
    // fails.
    if (dreamStore.dreamMap.isEmpty()) {
      dreamStore.iniData(AppLogHelper.app)
    }

    if (dream == null) {
      AppLogHelper.showToast(0, "记本数据异常")
      steps.finish()
      return
    }

    steps.dream = dream
    val calendarDreamId: Long = dream.id
    val calendarFragment: Fragment = DreamCalendarFragment()
    calendarFragment.arguments = bundleOf("dreamId" to calendarDreamId)

    val stepsDreamId: Long = dream.id
    val entrySource = steps.entrySource
    val stepsFragment: Fragment = DreamStepsFragment()
    val bundle = Bundle()
    bundle.putLong("dreamId", stepsDreamId)
    // The activity's entrySource goes to the steps page under the key "come4".
    bundle.putString("come4", entrySource)
    stepsFragment.arguments = bundle

    val fragments = arrayListOf(calendarFragment, stepsFragment)
    steps.pager.setAdapter(DreamStepsPagerAdapter(steps, fragments, 8))
    TabLayoutMediator(steps.tabs, steps.pager, ClickDispatcher(0)).attach()
    // Setting the offscreen limit to the page count (2) keeps both pages alive while the user
    // swipes.
    steps.pager.setOffscreenPageLimit(fragments.size)
    // Opens on index 1, the steps page, without animation. The calendar page is index 0.
    steps.pager.setCurrentItem(1, false)
  }
}
