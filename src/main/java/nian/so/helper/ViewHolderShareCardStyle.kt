/*
 * Holds a card row's image, info text and selection marker, each looked up once by id when the
 * holder is created.
 */
package nian.so.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ViewHolderShareCardStyle(view: View) : RecyclerView.ViewHolder(view) {
    val content: ImageView = view.findViewById(R.id.card_img)
    val position: TextView = view.findViewById(R.id.info)
    val selected: View = view.findViewById(R.id.selected)
}
