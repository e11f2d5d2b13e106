/*
 * Plays a brief ripple on the row's cardLayout view on the main thread, then lets the adapter
 * continue through doAfterFeedback.
 */
package app.dream.ui3

import nian.so.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PressFeedbackJob(private val owner: BaseStepAdapter, private val holder: RecyclerView.ViewHolder) {
    suspend fun run() {
        // Null when the row has no cardLayout, in which case RippleFeedbackJob returns without
        // calling back.
        val view: View? = holder.itemView.findViewById(R.id.cardLayout)
        withContext(Dispatchers.Main) {
            RippleFeedbackJob(view) { owner.doAfterFeedback(holder) }.run()
        }
    }
}
