/*
 * Fetches prefill text on the IO dispatcher and waits half a second. If the text is non-empty, it
 * fills the quick-entry input and puts the cursor at its end. Only after that does it subscribe to
 * text changes, and the subscription is registered with the owner's disposables.
 */
package app.dream.ui3

import app.link.sort.EventListenerAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class LoadSearchTextTask(private val owner: QuickEntryFragment) {

    suspend fun run() {
        val text = withContext(Dispatchers.IO) {
            UserNotifyTitleCoroutine(owner, null).invokeSuspend(Unit)
        } as String
        delay(500)
        if (text.isNotEmpty()) {
            owner.contentInput.setText(text)
            owner.contentInput.setSelection(text.length)
        }
        RxTextView.textChanges(owner.contentInput).map(ClickDispatcher(4))
            .subscribe(EventListenerAdapter(29, NotifyTextSetter(owner, 1))).let { owner.addDisposable(it) }
    }
}
