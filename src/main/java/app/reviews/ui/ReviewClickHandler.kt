/*
 * Click callback whose behavior is fixed by actionType: 0 switches page, 1 toggles a tag, 2
 * toggles a score bucket, 3 keeps a single score bucket, 4 opens an image, 5 shows review text in
 * a bottom sheet, and any other value opens the argument as a URL. Each branch casts arg to the
 * type it expects, so a mismatched argument throws ClassCastException. The filter branches change
 * the fragment's page, tag or score state and then call loadData to rebuild the lists.
 */
package app.reviews.ui

import android.os.Bundle
import nian.so.helper.openUrl
import nian.so.helper.toImageSingle
import nian.so.reviews.SelectedColorItem

class ReviewClickHandler(private val fragment: ReviewsFragment, private val actionType: Int) : (Any?) -> Unit {
    override operator fun invoke(arg: Any?) {
        when (actionType) {
            0 -> {
                val pageItem = arg as SelectedColorItem
                // Tapping the page that is already selected does nothing. A new page clears the
                // tags and resets the scores, so filters from the previous page are not carried
                // over.
                if (pageItem.id != fragment.pageId) {
                    fragment.pageId = pageItem.id
                    fragment.selectedTags.clear()
                    fragment.initScores()
                    fragment.loadData()
                }
            }
            1 -> {
                val tagItem = arg as SelectedColorItem
                // The item's selected flag, set from selectedTags during loading, decides whether
                // the tag is removed or added.
                if (tagItem.selected) {
                    fragment.selectedTags.remove(tagItem.value)
                } else {
                    fragment.selectedTags.add(tagItem.value)
                }
                fragment.loadData()
            }
            2 -> {
                val scoreItem = arg as nian.so.reviews.ReviewChartSelectedItem
                // The item id is the score bucket from 0 to 11, so toggling id 8 adds or removes 8
                // in scores.
                if (scoreItem.selected) {
                    fragment.scores.remove(scoreItem.id.toInt())
                } else {
                    fragment.scores.add(scoreItem.id.toInt())
                }
                fragment.loadData()
            }
            3 -> {
                // Replaces every score filter with this one bucket; tapping id 8 leaves scores as
                // just {8}.
                val scoreItem2 = arg as nian.so.reviews.ReviewChartSelectedItem
                val scoreValue = scoreItem2.id.toInt()
                fragment.scores.clear()
                fragment.scores.add(scoreValue)
                fragment.loadData()
            }
            4 -> {
                val imagePath = arg as String
                fragment.requireActivity().toImageSingle(imagePath)
            }
            5 -> {
                val reviewText = arg as String
                val bundle = Bundle()
                val fragment2 = ReviewTextFragment()
                val args = bundle
                args.apply {
                    putString("review", reviewText)
                }
                fragment2.arguments = args
                fragment2.show(fragment.childFragmentManager, "BottomDreamInfoFragment")
            }
            else -> {
                val url = arg as String
                fragment.requireActivity().openUrl(url)
            }
        }
    }
}
