/*
 * Defines a sealed family of per-dream summary records, where each subclass wraps a Dream and
 * carries its own set of mutable integer counters. Because the counters are vars, a caller can
 * create an item and increment it in place. Because the class is sealed, a when over SummaryItem
 * can cover every subtype without an else branch.
 */
package nian.so.model

sealed class SummaryItem(val dream: Dream) {

    //normal
    class SummaryItemNormal(
            dream: Dream,
            var stepCount: Int = 0,
            var contentCount: Int = 0,
            var imageCount: Int = 0,
            var audioCount: Int = 0,
            var videoCount: Int = 0
    ) : SummaryItem(dream)

    class SummaryItemTodo(
            dream: Dream,
            var todoCount: Int = 0,
            var doneCount: Int = 0,
            var contentCount: Int = 0
    ) : SummaryItem(dream)

    /**
     * outCount alone has no default, so every caller must supply it when constructing this item.
     */
    class SummaryItemMoney(
            dream: Dream,
            var inCount: Int = 0,
            var outCount: Int,
            var contentCount: Int = 0
    ) : SummaryItem(dream)

    class SummaryItemHabit(
            dream: Dream,
            var checkCount: Int = 0,
            var checkOldCount: Int = 0,
            var contentCount: Int = 0
    ) : SummaryItem(dream)

    class SummaryItemClock(
            dream: Dream,
            var clockCount: Int = 0,
            var contentCount: Int = 0
    ) : SummaryItem(dream)

    class SummaryItemLink(
            dream: Dream,
            var linkCount: Int = 0,
            var contentCount: Int = 0
    ) : SummaryItem(dream)

    class SummaryItemIntrospect(
            dream: Dream,
            var left: Int = 0,
            var right: Int = 0,
            var contentCount: Int = 0
    ) : SummaryItem(dream)
}
