package channels.result

/**
 * Holds either a plain value or a [Closed] marker.
 */
class ChannelResult<out T>(
    @JvmField val value: Any?
) {
    override fun equals(other: Any?): Boolean = other is ChannelResult<*> && value == other.value
    override fun hashCode(): Int = value?.hashCode() ?: 0
    /**
     * A value that is itself Closed prints as Closed(cause), not wrapped in Value.
     */
    override fun toString(): String =
        if (value is Closed) value.toString() else "Value($value)"
}
