/*
 * Caches one list row's icon image, selection marker and two text views, each found by id once
 * when the holder is built.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderAppIcon(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val selected: View = view.findViewById(R.id.selected)
    val title: TextView = view.findViewById(R.id.title)
    val author: TextView = view.findViewById(R.id.author)
}
