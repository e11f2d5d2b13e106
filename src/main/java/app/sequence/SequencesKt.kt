/*
 * Bridges iterators and sequences, and copies a sequence into a list.
 */
package app.sequence

/**
 * The lambda returns this same iterator on every call rather than a fresh one.
 */
fun Iterator<*>.asSequence(): Sequence<*> = WrappedSequence(Sequence { this })

fun Sequence<*>.toList(): List<Any?> {
    val iterator = iterator()
    // Empty input gives emptyList() and a single item gives listOf(first); only two or more items
    // build an ArrayList.
    return when {
        !iterator.hasNext() -> emptyList()
        else -> {
            val first = iterator.next()
            if (!iterator.hasNext()) {
                listOf(first)
            } else {
                val list = ArrayList<Any?>()
                list.add(first)
                while (iterator.hasNext()) {
                    list.add(iterator.next())
                }
                list
            }
        }
    }
}
