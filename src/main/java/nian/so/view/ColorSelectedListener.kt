/*
 * Callback that receives a selected color, passed as a string.
 */
package nian.so.view

interface ColorSelectedListener {
    fun onColorSelected(color: String)
}
