/*
 * Holds the title and subtitle TextViews of one list row, looked up once when the holder is
 * created.
 */
package app.carton.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class DreamTitleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.title_view_497)
    val subtitleView: TextView = view.findViewById(R.id.subtitle_view_6a6)
}
