package app.collections

/** The initial capacity of a hash map that holds the given number of entries without rehashing. */
object CapacityUtils {
    @JvmStatic
    fun capacityFor(expectedSize: Int): Int = when {
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }
}
