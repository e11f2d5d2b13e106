/*
 * Holds one grid cell's swatch, name and selection mark, found once when the holder is created so
 * binding does not search again.
 */
package app.action

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ColorViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    val colorSwatch: ImageView = rootView.findViewById(R.id.colorSwatch)
    val colorName: TextView = rootView.findViewById(R.id.colorName)
    val selectedMark: View = rootView.findViewById(R.id.selectedMark)
}
