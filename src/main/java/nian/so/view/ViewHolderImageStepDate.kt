/*
 * Holds the single title TextView of an image-step date row, found once at construction.
 */
package nian.so.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ViewHolderImageStepDate(val view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById<TextView>(R.id.title)
}
