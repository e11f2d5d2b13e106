/*
 * Holds the title and subtitle text views of a two-line list row, looked up once when the holder
 * is built.
 */
package app.dream.ui2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class TextPairViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: AppCompatTextView = view.findViewById(R.id.text_pair_title)
    val subtitleView: AppCompatTextView = view.findViewById(R.id.text_pair_subtitle)
}
