/*
 * Holds a style's id and name with a mutable selected flag.
 */
package nian.so.view

data class StepStyleInfo(val id: Int, val name: String, var selected: Boolean)
