/*
 * Default display names for recent-dream kinds, indexed by RecentDreamTypeOf constants.
 */
package nian.so.recent

object RecentDreamDefaultStore {

    val defaultNames = arrayListOf("记本", "清单", "账本", "打卡", "计时", "对话")

}
