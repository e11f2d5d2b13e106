package app.tags

import app.dream.ui2.StepTagFragment
import nian.so.helper.toTag

/**
 * Click on a shown tag. Kind 3 (StepTagFragment) reopens the tag list with the selected tags, and
 * the list answers with a TagListEvent that replaces the selection.
 */
class TagListCallback(private val kind: Int, private val fragment: StepTagFragment) : (String) -> Unit {
    override fun invoke(tag: String) {
        if (kind == 3) {
            fragment.activity?.toTag(tags = fragment.selectedTags, canEdit = true)
        }
    }
}
