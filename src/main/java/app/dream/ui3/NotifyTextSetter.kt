/*
 * Callback that saves a text value as the user's notification content (action 0) or notification
 * title (any other action).
 */
package app.dream.ui3

import nian.so.helper.setUserNotifyContent
import nian.so.helper.setUserNotifyTitle

class NotifyTextSetter(
    private val fragment: QuickEntryFragment, action: Int
) : Function1<Any?, Unit> {
  private val action: Int

  init {
    this.action = action
  }

  override operator fun invoke(obj: Any?) {
    when (action) {
      0 -> {
        // The value must be a non-null String. A null fails at !! with NullPointerException, and
        // any other type fails at the cast.
        val text = obj as String?
        setUserNotifyContent(fragment.requireActivity(), text!!)
      }

      else -> {
        val text = obj as String?
        setUserNotifyTitle(fragment.requireActivity(), text!!)
      }
    }
  }
}
