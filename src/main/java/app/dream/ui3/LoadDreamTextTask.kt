/*
 * Loads the saved notification text in the background, fills the quick-entry title after a short
 * pause, then starts watching the field.
 */
package app.dream.ui3

import app.link.sort.EventListenerAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LoadDreamTextTask(private val host: QuickEntryFragment) {
    suspend fun run() {
        val text = withContext(Dispatchers.IO) {
            UserNotifyContentCoroutine(host, null).invokeSuspend(Unit)
        } as String
        delay(500L)
        // An empty result keeps whatever the field already holds.
        if (text.isNotEmpty()) {
            host.titleInput.setText(text)
        }
        // Watch the input and hand its changes to the setter
        val observable = RxTextView.textChanges(host.titleInput).map(ClickDispatcher(3))
            .subscribe(EventListenerAdapter(28, NotifyTextSetter(host, 0)))
        // Adding the subscription to the host lets it be disposed together with the host.
        host.addDisposable(observable)
    }
}
