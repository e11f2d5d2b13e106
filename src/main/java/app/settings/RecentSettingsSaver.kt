/*
 * Copies the fragment's six show flags onto the stored global config and writes it back. It does
 * not suspend, so RecentSettingsSaveJob runs it on the IO dispatcher.
 */
package app.settings

import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

fun RecentSettingsSaver(recentFragment: HomeRecentFragment) {
    // The config is queried fresh, so its other fields keep their stored values.
    NianStore.getInstance().queryGlobalConfig().apply {
        homeRecentShowHabit = recentFragment.showHabit
        homeRecentShowMoney = recentFragment.showMoney
        homeRecentShowClock = recentFragment.showClock
        homeRecentShowIntrospect = recentFragment.showIntrospect
        homeRecentShowLink = recentFragment.showLink
        homeRecentShowTodo = recentFragment.showTodo
        NianStore.getInstance().updateConfig(this)
    }
}
