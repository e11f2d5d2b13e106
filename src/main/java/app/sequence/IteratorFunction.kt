/*
 * Turns a value into an iterator by casting it to Sequence; any other value throws.
 */
package app.sequence

object IteratorFunction : (Any?) -> Iterator<*> {
    override fun invoke(sequence: Any?): Iterator<*> =
        (sequence as Sequence<*>).iterator()
}
