package app.dream.ui2

import android.view.View
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.copyTextToClipboard

/**
 * One listener per row and mode; it keeps the item bound at creation time.
 */
class EditClickListener(private val owner: EditHistoryFragment, private val item: StepContentHistoryShow, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            // mode 0 toggles the delete mark, any other mode copies the content
            0 -> owner.launch { RefreshItemsJob(owner, item).run() }
            else -> App.app.copyTextToClipboard(msg = item.content)
        }
    }
}
