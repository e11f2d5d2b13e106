/*
 * Shows one color swatch per hex string and reports a tap to ColorSelectedListener as that color
 * with a leading '#'.
 */
package nian.so.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import sa.nian.so.R

class EditColorRecyclerViewAdapter(
    private val colors: ArrayList<String>,
    val listener: ColorSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun getValueAt(position: Int) = colors[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.list_item_step_editcolor, parent, false)
        return ViewHolderColor(root)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val colorStr = getValueAt(position)
        val holder = hold as ViewHolderColor
        // Entries are stored without '#', so "3F51B5" becomes "#3F51B5". Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        holder.circle.setColor(Color.parseColor("#$colorStr"))
        // Setting the listener on each bind replaces the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener {
            listener.onColorSelected("#$colorStr")
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }
}
