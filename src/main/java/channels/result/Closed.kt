package channels.result

/**
 * Closed state, holding the [cause] it was closed with, or `null`.
 */
class Closed(@JvmField val cause: Throwable?) {
    override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
    /**
     * Two instances with null causes are equal, so null hashes to 0.
     */
    override fun hashCode(): Int = cause?.hashCode() ?: 0
    override fun toString(): String = "Closed($cause)"
}
