/*
 * Holds a named, colored entry with a percentage that may be absent.
 */
package app.money.ui

data class SliceItem(val name: String, val color: Int, val percentage: Double?)
