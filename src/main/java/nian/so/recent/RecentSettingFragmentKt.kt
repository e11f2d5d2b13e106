/*
 * Defines integer codes for recent-dream types and picks a display name, falling back to each
 * type's default name.
 */
@file:JvmName("RecentSettingFragmentKt")

package nian.so.recent


const val RecentDreamTypeOfNormal = 0
const val RecentDreamTypeOfTodos = 1
const val RecentDreamTypeOfMoney = 2
const val RecentDreamTypeOfHabit = 3
const val RecentDreamTypeOfClock = 4

fun RecentDreamShow.getShowName(): String {
    val defaultName = RecentDreamDefaultStore.defaultNames[type]
    return if (name.isNotBlank() && name != defaultName) name else defaultName
}
