/*
 * Waits 300 ms, shows the keyboard on the tag editor if its field exists, collects clock tags on
 * the IO dispatcher, then reports how many pending items there are.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.helper.showKeyboard

class ShowKeyboardJob(private val owner: TagEditFragment) {
    suspend fun run() {
        delay(300)
        owner.editText?.showKeyboard()

        withContext(Dispatchers.IO) {
            ClockTagCollector(owner).collect()
        }
        // Set only after collect returns, so the count reads pendingItems after the collection;
        // the text reads "involves N entries".
        owner.tipText?.text = "涉及 ${owner.pendingItems.size} 条进展"
    }
}
