package app.dream.ui3

import app.link.sort.EventListenerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LoadDreamTextTask(private val host: QuickEntryFragment) {
    suspend fun run() {
        // The IO result is cast to String, so any other type throws ClassCastException.
        val text = withContext(Dispatchers.IO) {
            UserNotifyContentCoroutine(host).run()
        } as String
        delay(500L)
        // An empty result leaves the input's current text unchanged.
        if (text.isNotEmpty()) {
            host.titleInput.setText(text)
        }
        // Watch the input and hand its changes to the setter
        val observable = U1.g_2(
            G1.b_2(1, host.titleInput),
            ClickDispatcher(3),
            2
        ).j(
            EventListenerAdapter(28, NotifyTextSetter(host, 0)),
            R1.c_2.e
        )
        // Handed to the host so the subscription can be disposed there.
        host.addDisposable(observable)
    }
}
