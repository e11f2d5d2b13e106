/*
 * Serializable triple with nullable ends and a non-null `Long` middle, compared position by
 * position.
 */
package app.types

import java.io.Serializable

class ObjectTriple(
    val first: Any?,
    val second: Long,
    val third: Any?
) : Serializable {
    override fun equals(other: Any?): Boolean =
        this === other || (other is ObjectTriple && first == other.first && second == other.second && third == other.third)

    override fun hashCode(): Int {
        // With hashes 1, 2 and 3, this gives 31*(31*1+2)+3 = 1026.
        var result = first?.hashCode() ?: 0
        result = 31 * result + second.hashCode()
        result = 31 * result + (third?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "($first, $second, $third)"
}
