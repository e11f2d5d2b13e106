/*
 * Data class that carries one string value and no other fields.
 */
package nian.so.event

data class MainFabLongClickEvent(val value: String)
