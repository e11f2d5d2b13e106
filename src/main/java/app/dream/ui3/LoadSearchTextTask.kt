package app.dream.ui3

import app.link.sort.EventListenerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class LoadSearchTextTask(private val owner: QuickEntryFragment) {

    suspend fun run() {
        val text = withContext(Dispatchers.IO) {
            UserNotifyTitleCoroutine(owner).run()
        } as String
        // Waits half a second before filling the input.
        delay(500)
        if (text.isNotEmpty()) {
            owner.contentInput.setText(text)
            // Puts the cursor after the prefilled text.
            owner.contentInput.setSelection(text.length)
        }
        U1.g_2(
            G1.b_2(1, owner.contentInput),
            ClickDispatcher(4),
            2
        )
            .j(
                EventListenerAdapter(29, NotifyTextSetter(owner, 1)),
                R1.c_2.e
            ).let { owner.addDisposable(it) }
    }
}
