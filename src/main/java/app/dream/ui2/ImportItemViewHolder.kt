/*
 * Row holder for the import screens that looks up each child view once, so binding only sets
 * values on the stored references.
 */
package app.dream.ui2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ImportItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleText: TextView
    val timeText: TextView
    val contentText: TextView
    val dateText: TextView
    val countText: TextView
    val statusText: TextView
    val divider: View

    /**
     * Kotlin runs this block before the checkBox and image initializers below, in declaration
     * order, so all lookups happen during construction.
     */
    init {
        titleText = view.findViewById(R.id.textTitle)
        timeText = view.findViewById(R.id.textTime)
        contentText = view.findViewById(R.id.textContent)
        dateText = view.findViewById(R.id.textDate)
        countText = view.findViewById(R.id.textCount)
        statusText = view.findViewById(R.id.textStatus)
        divider = view.findViewById(R.id.line)
    }
    // The dream picker of ImportFragment (MultiTypeAdapter type 21) also shows a check box and the
    // dream's image.
    val checkBox: AppCompatCheckBox = view.findViewById(R.id.import_check)
    val image: ImageView = view.findViewById(R.id.import_image)

}
