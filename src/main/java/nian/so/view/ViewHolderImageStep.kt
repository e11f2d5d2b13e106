/*
 * Caches the image, title, type, check box and check-box layout of one image-step row. An adapter
 * can then bind them without repeating findViewById.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ViewHolderImageStep(val view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val title: TextView = view.findViewById<TextView>(R.id.title)
    val type: TextView = view.findViewById<TextView>(R.id.type)
    val check: AppCompatCheckBox = view.findViewById(R.id.check)
    val checkLayout: View = view.findViewById<View>(R.id.checkLayout)
}
