/*
 * Immutable data class carrying one string value; equality and hashing compare only that value.
 */
package nian.so.event

data class AddDreamTitleSettingEvent(val value: String)
