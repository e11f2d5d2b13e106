/*
 * Holds one progress day row's title, date, count, status and color views, looked up by id once in
 * init so binding code reuses the stored references.
 */
package progress.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.progress.ColorSelectedBox

class ProgressDayHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView
    val dateView: TextView
    val countView: TextView
    val statusView: TextView
    val colorBox: ColorSelectedBox

    init {
        titleView = itemView.findViewById(R.id.titleView)
        dateView = itemView.findViewById(R.id.dateView)
        countView = itemView.findViewById(R.id.countView)
        statusView = itemView.findViewById(R.id.statusView)
        colorBox = itemView.findViewById(R.id.colorBox)
    }
}
