/*
 * Rebuilds the fragment's review lists from the stored reviews config: the checked pages, the tag
 * items of the selected page, the score chart items and the filtered cards. All results go into
 * mutable collections owned by the fragment, which are cleared and refilled on each call. Order
 * matters: pageCache is cleared, then the ReviewDataBuilder pass of type 1 fills it while
 * collecting cards, and only then does the type 0 pass read it to build the score chart.
 */
package app.reviews.ui

import nian.so.helper.getStrColor
import nian.so.model.NianStore
import nian.so.model.queryReviewsConfig
import nian.so.reviews.SelectedColorItem

class LoadReviewsAction(private val fragment: ReviewsFragment) {
    fun invoke() {
        val root = NianStore.getInstance().queryReviewsConfig()
        fragment.selectedColorItems.clear()
        for (page in root.pages.filter {
            it.isCheck
        }) {
            fragment.selectedColorItems.add(
                    SelectedColorItem(page.id, page.name, page.color.getStrColor(), false)
            )
        }
        // With no page chosen (pageId -1) the first checked page is marked selected; otherwise
        // only the page whose id equals pageId is.
        fragment.selectedColorItems.forEachIndexed { i, selectedColorItem ->
            if (fragment.pageId == -1L && i == 0) {
                selectedColorItem.selected = true
            } else {
                selectedColorItem.selected = selectedColorItem.id == fragment.pageId
            }
        }
        fragment.secondaryColorItems.clear()
        fragment.findSelectedPage(root, {
            fragment.secondaryColorItems.add(
                    SelectedColorItem(it.id, it.name, it.color.getStrColor(), false)
            )
        })
        // Tag items are marked selected from selectedTags, so the chips reflect the current tag
        // filter.
        fragment.secondaryColorItems.forEach {
            it.selected = fragment.selectedTags.contains(it.value)
        }
        fragment.pageCache.clear()
        val all = ArrayList<Any>()
        val scoreResult = ArrayList<Any>()
        fragment.findSelectedPage(root, ReviewDataBuilder(fragment, all, 1))
        fragment.findSelectedPage(root, ReviewDataBuilder(fragment, scoreResult, 0))
        fragment.gridItems.clear()
        fragment.gridItems.addAll(scoreResult as List<nian.so.reviews.ReviewChartSelectedItem>)
        val temp = all.toMutableList() as MutableList<nian.so.reviews.ReviewsCardShow>
        val selectedScores = fragment.scores

        // Each card is mapped to the same 0 to 11 score bucket that ReviewDataBuilder counts, so
        // rate 7.5 gives 8 and rate 10 gives 11. A card is kept only if its bucket is in scores,
        // so an empty scores set leaves no cards.
        val filtered = temp.asSequence().filter { card ->
            val rate = card.rate.toDouble()
            val level = when {
                rate == 0.0 -> 0
                rate == 10.0 -> 11
                rate >= 9 -> 10
                rate >= 8 -> 9
                rate >= 7 -> 8
                rate >= 6 -> 7
                rate >= 5 -> 6
                rate >= 4 -> 5
                rate >= 3 -> 4
                rate >= 2 -> 3
                rate >= 1 -> 2
                rate > 0 -> 1
                else -> 0
            }
            selectedScores.contains(level)
        }.toList()
        fragment.cardItems.clear()
        fragment.cardItems.addAll(filtered)
        fragment.count = fragment.cardItems.size
    }
}
