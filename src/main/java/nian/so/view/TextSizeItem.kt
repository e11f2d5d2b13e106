/*
 * Holds a text-size option title with a mutable selected flag.
 */
package nian.so.view

data class TextSizeItem(val title: String, var selected: Boolean)
