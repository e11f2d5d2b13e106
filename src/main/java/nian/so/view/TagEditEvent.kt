/*
 * Event carrying one integer code that defaults to zero; data class equality compares that code.
 */
package nian.so.view

data class TagEditEvent(
    val code: Int = 0
)
