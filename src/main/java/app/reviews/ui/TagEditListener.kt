package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.EditText
import app.core.CommonHelpers
import nian.so.App

/**
 * Handles the tag dialog buttons: kind 0 adds the trimmed input as a tag of the fragment's page,
 * and any other kind closes the dialog.
 */
class TagEditListener(private val fragment: TagsFragment, val kind: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val input = fragment.requireView().findViewById<EditText>(R.id.name_input)
                val value = CommonHelpers.getTrimmedText(input)
                val tags = fragment.tags
                // Adds to the fragment's shared list first and passes the whole list to the store,
                // whose result goes to TagOperationCallback kind 1; duplicate or blank input, or
                // no page, only shows a toast.
                if (!tags.contains(value) && fragment.page != null && !value.isBlank()) {
                    tags.add(value)
                    fragment.store.updatePageTags(fragment.page!!, tags, TagOperationCallback(fragment, 1))
                } else {
                    App.instance.showToast(0, "无法添加重复或空标签")
                }
            }
            else -> fragment.dismiss()
        }
    }
}
