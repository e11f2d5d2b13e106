/*
 * Iterates a flattening ModeSequence: the operand maps each source element to a sequence, and that
 * sequence's items are returned in order before the next element is mapped.
 */
package app.sequence

class FlatMapIterator(private val owner: ModeSequence) : Iterator<Any?> {
    private val outerIterator = owner.source.iterator()
    private var innerIterator: Iterator<*>? = null

    /**
     * Returns true with innerIterator pointing at an item and skips mapped sequences that are
     * empty; for example a→[1,2], b→[], c→[3] yields 1, 2, 3. Calling it again without next()
     * changes nothing.
     */
    private fun advance(): Boolean {
        val inner = innerIterator
        if (inner != null && !inner.hasNext()) {
            innerIterator = null
        }

        while (innerIterator == null) {
            if (!outerIterator.hasNext()) return false
            val element = outerIterator.next()
            val mapped = owner.operand.invoke(element)
            val nextInner = IteratorFunction(mapped)
            if (nextInner.hasNext()) {
                innerIterator = nextInner
                break
            }
        }
        return true
    }

    override fun hasNext(): Boolean = advance()

    override fun next(): Any? {
        if (!advance()) throw NoSuchElementException()
        return innerIterator!!.next()
    }
}
