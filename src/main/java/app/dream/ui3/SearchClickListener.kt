/*
 * Handles the two search screen buttons on a SearchA activity. Type 0 opens the tag picker, and
 * any other type resets the search.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.View
import app.tag.TagSelectFragment
import nian.so.helper.hideKeyboard
import nian.so.helper.showKeyboard
import nian.so.view.SearchA

class SearchClickListener(val activity: SearchA, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                activity.searchEdit.hideKeyboard()

                val fragment = TagSelectFragment()
                val args = Bundle()
                // The picker gets an empty sigleTag and the activity's current dream tag.
                args.putString("sigleTag", "")
                val dreamTag = activity.getDreamTag()
                args.putString("dreamTag", dreamTag)
                fragment.setArguments(args)
                fragment.show(
                    activity.supportFragmentManager, "BottomSheetSearchFragment"
                )
            }
            else -> {
                // Every StepListView among the activity's fragments is notified before the field
                // is cleared. The field then takes focus and the keyboard opens for a new query.
                for (frag in activity.fragments) {
                    if (frag is StepListView) {
                        frag.notifyChanged()
                    }
                }

                val editText = activity.searchEdit
                editText.setText("")
                editText.setFocusableInTouchMode(true)
                editText.requestFocus()
                editText.showKeyboard()
            }
        }
    }
}
