/*
 * Pairs the list of per-dream summary items with one aggregate total.
 */
package nian.so.model

class SummaryResponse(
        val list: List<SummaryItem>,
        val total: SummaryTotalItem
)
