/*
 * Saves the new tag off the main thread, shows a toast and clears the input. It then reloads the
 * tag list in a separate coroutine.
 */
package app.action

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun TagGroupFragment.submitTag(tagText: String) {
	withContext(Dispatchers.IO) {
		addTag(tagText)
	}
	AppLogHelper.showToast(0, "添加成功")
	tagInput.setText("")
	launch { refreshTags(this@submitTag) }
}
