/*
 * Wraps a single integer type; data class equality compares only that value.
 */
package nian.so.outline

data class OutlineStyleEvent(
    val type: Int
)
