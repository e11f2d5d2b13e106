/*
 * Caches one list row's image, the labels shown with it and its step and text container views,
 * each looked up once by id when the holder is created.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderStepImage(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val second: TextView = view.findViewById(R.id.second)
    val imageType: TextView = view.findViewById(R.id.imageType)
    val parent: View = view.findViewById(R.id.stepLayout)
    val time: TextView = view.findViewById(R.id.time)
    val size: TextView = view.findViewById(R.id.size)
    val bottomLayout: View = view.findViewById(R.id.textLayout)
}
