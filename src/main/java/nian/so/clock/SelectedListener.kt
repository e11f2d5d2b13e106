/*
 * Callback interface that receives one selected Int value from its caller.
 */
package nian.so.clock

interface SelectedListener {
    fun onSelected(selected: Int)
}
