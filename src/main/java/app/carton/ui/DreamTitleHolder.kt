package app.carton.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * Views are looked up once per holder instead of on every bind.
 */
class DreamTitleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(2131297431)
    val subtitleView: TextView = view.findViewById(2131297958)
}
