/*
 * Caches one game-list row's views, found once when the holder is created so each bind reuses
 * them; the layout must contain all four ids.
 */
package nian.so.game

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import sa.nian.so.R

class ViewHolderGameItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val name: TextView = mView.findViewById(R.id.name)
    val desc: TextView = mView.findViewById(R.id.desc)
    val join: MaterialButton = mView.findViewById(R.id.join)
    val history: TextView = mView.findViewById(R.id.history)
}
