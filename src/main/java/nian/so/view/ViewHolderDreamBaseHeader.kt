/*
 * Holds the header views of a RecyclerView item, each looked up once by id when the holder is
 * built; open so other holders can extend it.
 */
package nian.so.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

open class ViewHolderDreamBaseHeader(view: View) : RecyclerView.ViewHolder(view) {
    val description: TextView = view.findViewById(R.id.txt_description)
    val dreamData: TextView = view.findViewById(R.id.dream_data)
    /**
     * With no declared type this stays a platform type, so it can go straight to the nullable
     * ImageView loaders.
     */
    val cover = view.findViewById<ImageView>(R.id.cover)
    val add: Button = view.findViewById(R.id.dream_steps_head_add)
}
