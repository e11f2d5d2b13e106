/*
 * EventBus event posted once the toolbar settings are saved.
 */
package nian.so.recent

class RecentDreamOrderEvent(val value: Int = 0)
