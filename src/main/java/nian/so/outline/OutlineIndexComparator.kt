/*
 * Orders outline items ascending by contentOfOutline.index; arguments that are not OutlineItem
 * throw ClassCastException.
 */
package nian.so.outline

class OutlineIndexComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        a as OutlineItem
        b as OutlineItem
        return compareValues(
            a.contentOfOutline.index,
            b.contentOfOutline.index
        )
    }
}
