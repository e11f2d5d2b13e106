/*
 * Event holding a setting type, which defaults to 0, and its value.
 */
package nian.so.tools

data class SettingEvent(val type: Int = 0, val value: Int) {}
