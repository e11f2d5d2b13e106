package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * Caches the image cell's type label, image, checkbox and check area once per holder, so binding
 * does no further lookups.
 */
class ListItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    val imageView: ImageView = view.findViewById(R.id.image)

    val titleView: TextView = view.findViewById(R.id.type)

    val checkBox: AppCompatCheckBox = view.findViewById(R.id.check)

    val operateView: View = view.findViewById(R.id.checkLayout)

}
