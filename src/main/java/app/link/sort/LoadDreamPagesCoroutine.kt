/*
 * Looks up the dream for activity.dreamId. When found, it parses sExt2 for a colour, records the
 * "come4" intent extra in activity.source, and installs a single LinkFragment carrying dreamId,
 * colour and source in the activity's pager. When no dream is found, it shows a toast and finishes
 * the activity.
 */
package app.link.sort

import android.os.Bundle
import app.clock.edit.DreamStepsPagerAdapter
import app.core.CommonHelpers
import app.habit.ui.HabitReminderUtils.parseMenu
import app.util2.AppLogHelper
import nian.so.App
import nian.so.link.LinkDreamActivity
import nian.so.model.NianStore

/**
 * 加载当前页面的列表
 */
suspend fun loadDreamPages(activity: LinkDreamActivity){
    val homeId = activity.dreamId

    val store = NianStore.getInstance()


    CommonHelpers.findDreamById(store, homeId)?.also { dream ->
        val menu = parseMenu(dream.sExt2)
        val color = menu.color

        activity.source = activity.intent.getStringExtra("come4") ?: ""

        val dreamId = activity.dreamId
        val fragment1 = LinkFragment()
        fragment1.arguments = Bundle().apply {
            putLong("dreamId", dreamId)
            putString("dreamColor", color)
            putString("come4", activity.source)
        }

        val allFragments = arrayListOf(fragment1)

        // 初始化 ViewPager 适配器时传入所有页面
        activity.viewPager.value.adapter = DreamStepsPagerAdapter(activity, allFragments, 4)
        // Tied to the page count, so every page in the list stays alive even if more fragments are
        // added.
        activity.viewPager.value.offscreenPageLimit = allFragments.size

    } ?: App.instance.also {
        AppLogHelper.showToast(0, "记本数据异常")
        activity.finish()
    }
}
