package app.sort

import nian.so.tools.MainReplyItem
import nian.so.tools.PriceTotalItem

/**
 * type picks what both elements are and how they are ordered: 6 step ids, newest step first; 7
 * replies of one step, oldest first; 9 price combinations, smallest total first.
 */
class SortComparator(@JvmField val type: Int) : Comparator<Any?> {

    override fun compare(obj: Any?, obj2: Any?): Int {
        return when (type) {
            6 -> compareValues(obj2 as Long, obj as Long)
            7 -> compareValues((obj as MainReplyItem).replyCreate, (obj2 as MainReplyItem).replyCreate)
            else -> compareValues((obj as PriceTotalItem).total, (obj2 as PriceTotalItem).total)
        }
    }
}
