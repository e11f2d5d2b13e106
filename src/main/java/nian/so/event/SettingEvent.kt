/*
 * Pairs an integer type, zero by default, with a required integer value.
 */
package nian.so.event

data class SettingEvent(val type:Int = 0,val value:Int)
