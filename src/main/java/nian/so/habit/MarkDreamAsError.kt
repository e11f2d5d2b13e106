/*
 * Marks the fragment's dream as broken by clearing its menu and setting error, then asks the user
 * in a toast to delete it.
 */
package nian.so.habit

import nian.so.App

fun markDreamAsError(fragment: DreamStepsOfHabitFragment) {
    fragment.dreamMenu = null
    fragment.error = true
    App.toast("请删除该异常记本")
}
