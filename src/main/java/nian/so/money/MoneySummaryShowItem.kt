package nian.so.money

import d.a_2

/**
 * id is mutable and can be reassigned after creation, while type and i1 stay fixed.
 */
@a_2
data class MoneySummaryShowItem(var id: Int, val type: Int, val i1: Int = 0)
