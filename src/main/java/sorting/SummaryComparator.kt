package sorting

import nian.so.model.SummaryItem

/**
 * Orders summary rows by dream, newest dream (highest id) first, as the summary tabs list them.
 */
class SummaryComparator(val type: Int) : Comparator<SummaryItem> {
    override fun compare(a: SummaryItem, b: SummaryItem): Int = b.dream.id.compareTo(a.dream.id)
}
