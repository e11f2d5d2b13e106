/*
 * Lazily yields ranges of input from startIndex, using limit and search; each iterator() call
 * builds a new SequenceIterator over this object.
 */
package strings

class SplitSequence(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val search: DelimiterSearch
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = SequenceIterator(this)
}
