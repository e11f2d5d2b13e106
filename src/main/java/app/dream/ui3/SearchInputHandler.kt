/*
 * Callback for the search screen. Action 0 reacts to changes in the query text, and any other
 * action shows the keyboard on the search field.
 */
package app.dream.ui3

import android.text.TextUtils
import nian.so.helper.showKeyboard
import nian.so.view.SearchA

class SearchInputHandler(
    private val activity: SearchA, private val action: Int
) : Function1<Any?, Unit> {
  override operator fun invoke(obj: Any?) {
    when (action) {
      0 -> {
        // Clear the count label once the query is empty
        if (TextUtils.isEmpty(obj as CharSequence?)) {
          activity.countText.setText("")
        }
      }
      else -> {
        activity.searchEdit.showKeyboard()
      }
    }
  }
}
