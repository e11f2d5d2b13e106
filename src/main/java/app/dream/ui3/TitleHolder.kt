/*
 * Holds a title row's text view, looked up once when the holder is created.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.title)
}
