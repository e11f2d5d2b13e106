/*
 * Serializable pair of two nullable values. It equals another pair when both positions are equal,
 * and nulls hash as 0.
 */
package app.types

import java.io.Serializable

class ObjectPair(
    val first: Any?,
    val second: Any?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ObjectPair && this.first == other.first && this.second == other.second)
    }

    override fun hashCode(): Int {
        // With first hashing to 2 and second to 5, the result is 31*2+5 = 67.
        return 31 * (first?.hashCode() ?: 0) + (second?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "($first, $second)"
    }
}
