/*
 * Reorders the shown list by swapping two positions in mutableSelection, then tells the
 * RecyclerView adapter about the move on the main dispatcher. It then rewrites the stored order
 * indexes through UpdateCountDownCoroutine on the IO dispatcher, so the saved order follows the
 * list after the swap.
 */
package app.countdown.ui

import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SwapItemCoroutine(
    viewModel: CountDownViewModel,
    fromPos: Int,
    toPos: Int,
    currentList: RecyclerView
) {
    val items = viewModel.mutableSelection.value
    Collections.swap(items, fromPos, toPos)

    withContext(Dispatchers.Main) {
        currentList.adapter?.notifyItemMoved(fromPos, toPos)
    }

    withContext(Dispatchers.IO) {
        UpdateCountDownCoroutine(viewModel)
    }
}
