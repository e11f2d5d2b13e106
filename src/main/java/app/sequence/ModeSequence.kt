package app.sequence

// The operand is a predicate when filtering and a transform otherwise
class ModeSequence(
    val source: Sequence<Any?>,
    val operand: (Any?) -> Any?,
    val mode: Int
) : Sequence<Any?> {

    /**
     * Any mode other than FILTERING or TRANSFORMING, including FLATTENING, falls through to
     * flat-mapping.
     */
    override fun iterator(): Iterator<Any?> =
        when (mode) {
            FILTERING -> FilteringIterator(this)
            TRANSFORMING -> MappingIterator(this)
            else -> FlatMapIterator(this)
        }

    companion object {
        const val FILTERING = 0
        const val TRANSFORMING = 1
        const val FLATTENING = 2
    }
}
