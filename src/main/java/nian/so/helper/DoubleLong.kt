/*
 * Immutable pair of two Long values, with value-based equality and copy.
 */
package nian.so.helper

data class DoubleLong(
    val first: Long,
    val secode: Long,
)
