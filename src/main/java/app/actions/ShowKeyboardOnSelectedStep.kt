/*
 * Restores the selected chat into the fragment's channel, falling back to ChatChannel.INVALID_CHAT
 * when no step or step content is found. It then reloads the items on the IO dispatcher while a
 * progress bar is shown, and reapplies colours when the reload is done.
 */
package app.actions

import android.view.View
import android.widget.ProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.getSelectedChat
import nian.so.helper.showKeyboard
import nian.so.helper.uuid
import nian.so.model.NianStore
import nian.so.model.queryStepById

suspend fun ChatFragment.showKeyboardOnSelectedStep() {
    val data = getSelectedChat(requireContext())
    val store = NianStore.getInstance()
    val s = store.queryStepById(data)
    channel = s?.content?.let {
        ChatChannel(s.id.toLong(), it, s.uuid(), true)
    } ?: ChatChannel.INVALID_CHAT

    launch {
        val progressBar: ProgressBar = requireView().findViewById(R.id.progress_bar)
        progressBar.visibility = View.VISIBLE
        withContext(Dispatchers.IO) {
            reloadItems()
        }
        val progressBar2: ProgressBar = requireView().findViewById(R.id.progress_bar)
        progressBar2.visibility = View.GONE
        applyColors()
    }

    // The reload is launched, not awaited, so this 800 ms delay runs alongside it. The keyboard
    // can therefore open before the reload has finished.
    delay(800)
    inputEdit.showKeyboard()
}
