/*
 * Callback through which a selection is reported as an integer.
 */
package nian.so.view

interface SelectedListener {
  fun onSelected(selected: Int)
}
