/*
 * Caches the four views of an inflated dream row (image, color swatch, name and color label), so
 * DreamColorAdapter can bind them without repeated lookups.
 */
package app.action

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class ColorItemHolder(view: View):RecyclerView.ViewHolder(view){
    val image: ImageView = view.findViewById(R.id.image)
    val colorView: CustomColorView2 = view.findViewById(R.id.image_color)
    val nameView: TextView = view.findViewById(R.id.name)
    val menuView: TextView = view.findViewById(R.id.menu)
}
