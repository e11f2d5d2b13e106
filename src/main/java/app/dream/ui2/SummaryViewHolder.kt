/*
 * Caches three text views of a row. The field names differ from the ids: titleView reads date,
 * dateView reads countButton, and countView reads statusView.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

class SummaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: AppCompatTextView = view.findViewById(R.id.date)
    val dateView: AppCompatTextView = view.findViewById(R.id.countButton)
    val countView: AppCompatTextView = view.findViewById(R.id.statusView)
}
