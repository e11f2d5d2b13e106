/*
 * Caches the text, image and card views of one list row, looking each up once by id at
 * construction so an adapter can bind every row without repeated findViewById calls.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class VideoSelectedHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.name)
    val size: TextView = view.findViewById(R.id.size)
    val time: TextView = view.findViewById(R.id.time)
    val filePath: TextView = view.findViewById(R.id.filePath)
    val duration: TextView = view.findViewById(R.id.duration)
    val hw: TextView = view.findViewById(R.id.hw)

    val img: ImageView = view.findViewById(R.id.img)
    val phone: ImageView = view.findViewById(R.id.phone)

    val card: View = view.findViewById(R.id.cardview_parent)
}
