/*
 * Pairs a year with a mutable selected flag.
 */
package nian.so.view

data class YearItem(val year: Int, var selected: Boolean)
