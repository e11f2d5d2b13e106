package app.dream.ui2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Looks up the title and subtitle views once per inflated row.
 */
class TextPairViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: AppCompatTextView = view.findViewById(2131297691)
    val subtitleView: AppCompatTextView = view.findViewById(2131297690)
}
