/*
 * Holds the title view of a group header row bound by DreamColorAdapter.
 */
package app.action

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class TypeHeaderHolder(view: View):RecyclerView.ViewHolder(view){
    val titleView: TextView = view.findViewById(R.id.title)
}
