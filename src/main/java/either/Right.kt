/*
 * Wraps one nullable value of any type in a data class.
 */
package either

/**
 * Equality, hashing and toString depend only on b.
 */
data class Right(val b: Any?)
