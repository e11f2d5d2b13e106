/*
 * Opens the dream page of IntrospectDreamHomeActivity for its dreamId, or shows a toast and closes
 * the activity when no dream has that id. It builds three fragments for the pager: calendar,
 * introspect and common phrases. Each one gets the dream id in its arguments. The middle one also
 * gets the dream colour, the four bubble colours parsed from the dream's sExt2, and the "come4"
 * source extra. All pages are kept alive, and the pager opens on the middle one.
 */
package app.dashboard

import android.os.Bundle
import app.clock.edit.DreamStepsPagerAdapter
import app.habit.ui.HabitReminderUtils
import app.util2.AppLogHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.model.NianStore
import nian.so.model.findDreamById

suspend fun IntrospectDreamHomeActivity.loadDreamPager() {
    val dream = NianStore.getInstance().findDreamById(dreamId)
    // When the dream is missing, return right after finish() so no pager is built for a closing
    // activity.
    if (dream == null) {
        AppLogHelper.showToast(0, "记本数据异常")
        finish()
        return
    }

    val dreamMenu = HabitReminderUtils.parseMenu(dream.sExt2)
    val dreamColor = dreamMenu.color
    val leftColor = dreamMenu.bubbleLeftColor
    val rightColor = dreamMenu.bubbleRightColor
    val leftNightColor = dreamMenu.bubbleLeftNightColor
    val rightNightColor = dreamMenu.bubbleRightNightColor

    // Set on the activity before the fragments are built so it can go into IntrospectFragment's
    // arguments, where it becomes entrySource; it is an empty string when the extra is absent.
    fromSource = intent.getStringExtra("come4") ?: ""
    val fragments = arrayListOf(
        IntrospectCalendarFragment().apply {
            arguments = Bundle().apply {
                putLong("dreamId", dream.id.toLong())
            }
        },
        IntrospectFragment().apply {
            arguments = Bundle().apply {
                putLong("dreamId", dream.id.toLong())
                putString("dreamColor", dreamColor)
                putString("come4", fromSource)

                putInt("leftColor", leftColor)
                putInt("rightColor", rightColor)
                putInt("leftNightColor", leftNightColor)
                putInt("rightNightColor", rightNightColor)
            }
        },
        CommonPhraseFragment().apply {
            arguments = Bundle().apply {
                putLong("dreamId", dream.id.toLong())
            }
        },
    )

    pager.adapter = DreamStepsPagerAdapter(this, fragments)
    // With three pages this limit keeps every fragment created, so none is recreated while
    // switching tabs.
    pager.offscreenPageLimit = fragments.size
    // The tab configuration lambda is empty, so this mediator only links tab selection and pager
    // position and sets no tab text or icon.
    TabLayoutMediator(tab, pager) { tab: TabLayout.Tab, position: Int ->
    }.attach()
    // Index 1 is the IntrospectFragment; false jumps to it directly instead of smooth-scrolling
    // from page 0.
    pager.setCurrentItem(1, false)
}
