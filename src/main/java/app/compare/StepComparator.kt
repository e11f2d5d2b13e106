package app.compare

import nian.so.model.Step

/**
 * Orders template steps by their stored position (iExt1), lowest first. The type tells the
 * callers' two lists apart; both use the same order.
 */
class StepComparator(val type: Int) : Comparator<Step> {
    override fun compare(a: Step, b: Step): Int = a.iExt1.compareTo(b.iExt1)
}
