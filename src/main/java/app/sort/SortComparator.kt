package app.sort

import nian.so.tools.MainReplyItem
import nian.so.tools.PriceTotalItem

/**
 * type picks what both elements are and how they are ordered: 6 step ids, newest step first; 7
 * replies of one step, oldest first; 9 price combinations, smallest total first.
 */
class SortComparator(@JvmField val type: Int) : Comparator<Any?> {

    override fun compare(left: Any?, right: Any?): Int {
        return when (type) {
            6 -> compareValues(right as Long, left as Long)
            7 -> compareValues((left as MainReplyItem).replyCreate, (right as MainReplyItem).replyCreate)
            else -> compareValues((left as PriceTotalItem).total, (right as PriceTotalItem).total)
        }
    }
}
