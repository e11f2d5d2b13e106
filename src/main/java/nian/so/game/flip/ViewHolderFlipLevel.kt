/*
 * Caches a level row's name label and tag background view, looked up once at construction.
 */
package nian.so.game.flip

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ViewHolderFlipLevel(val mView: View) : RecyclerView.ViewHolder(mView) {
    val name: TextView = mView.findViewById(R.id.name)
    val tagBg: View = mView.findViewById(R.id.tagBg)
}
