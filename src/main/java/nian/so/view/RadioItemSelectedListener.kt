/*
 * Callback that reports the id of a selected radio item.
 */
package nian.so.view

interface RadioItemSelectedListener {
    fun onSelected(id: Int)
}
