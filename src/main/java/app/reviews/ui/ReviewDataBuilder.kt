/*
 * Per-page callback that fills resultList in one of two ways. Any non-zero builderType loads the
 * page's sorted cards and, when tags are selected, keeps only cards that share a tag. It then
 * counts each card into fragment.pageCache by score bucket and appends the cards. Type 0 turns
 * pageCache into twelve chart items, one per bucket from 0 to 11, so it needs a prior non-zero
 * pass to have filled the cache.
 */
package app.reviews.ui

import app.reviewcards.ReviewsManager
import nian.so.helper.getStrColor
import nian.so.reviews.ReviewChartSelectedItem
import nian.so.reviews.ReviewsPage

class ReviewDataBuilder(private val fragment: ReviewsFragment, private val resultList: ArrayList<Any>, private val builderType: Int) : (Any?) -> Unit {
    public override operator fun invoke(arg: Any?) {
        when (builderType) {
            0 -> {
                val scorePage = arg as ReviewsPage
                // Bar heights are percentages of the largest bucket count: counts of 3 and 6 with
                // a maximum of 6 give 50 and 100. A maximum of 0 sets every height to 0 and avoids
                // dividing by zero.
                val maxScore = fragment.pageCache.values.maxOrNull() ?: 0
                for (score in 0..11) {
                    val scoreItem = ReviewChartSelectedItem(score.toLong(), fragment.pageCache[score] ?: 0, if (maxScore == 0) 0 else (fragment.pageCache[score] ?: 0) * 100 / maxScore, scorePage.color.getStrColor(), fragment.scores.contains(score))
                    resultList.add(scoreItem)
                }
            }
            else -> {
                val targetPage = arg as ReviewsPage
                var cards = ReviewsManager.getSortedCardsForPage(targetPage.id, fragment.flag)
                val tags = fragment.selectedTags
                if (tags.isNotEmpty()) {
                    val filtered = ArrayList<nian.so.reviews.ReviewsCardShow>()
                    for (card in cards) {
                        val cardTags = card.tags
                        // While any tag filter is on, cards with no tags are always dropped.
                        if (cardTags == null || cardTags.isEmpty()) {
                            continue
                        } else if (cardTags.any { tags.contains(it) }) {
                            filtered.add(card)
                        }
                    }
                    cards = filtered
                }
                for (card in cards ?: listOf()) {
                    val rate = card.rate.toDouble()
                    // Buckets are 0 for exactly 0, 1 for rates between 0 and 1, then one bucket
                    // per whole point up to 10 for [9, 10), and 11 for exactly 10. A rate above 10
                    // such as 10.5 falls into 10. Negative or NaN rates hit else and are not
                    // counted, but they are still added to resultList below.
                    val scoreIndex = when {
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
                        else -> continue
                    }
                    val index = scoreIndex
                    fragment.pageCache[index] = (fragment.pageCache[index] ?: 0) + 1
                }
                resultList.addAll(cards ?: listOf())
            }
        }
    }
}
