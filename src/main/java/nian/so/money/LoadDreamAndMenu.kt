/*
 * Loads the dream for dreamId and derives dreamMenu from its sExt2 field. initData is called only
 * after both have been set.
 */
package nian.so.money

import nian.so.habit.getDreamMenu
import nian.so.model.NianStore
import nian.so.model.queryDreamById

private suspend fun DreamStepsOfMoneyFragment.loadDreamAndMenu() {
    dream = NianStore.getInstance().queryDreamById(this.dreamId)
    dreamMenu = this.dream?.sExt2.getDreamMenu()
    initData()
}
