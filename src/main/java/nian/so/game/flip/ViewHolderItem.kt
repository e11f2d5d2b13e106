/*
 * Caches one flip card's front and back containers, front title and back image, found once at
 * construction so binding needs no repeated lookups.
 */
package nian.so.game.flip

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ViewHolderItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val cardFront: View = mView.findViewById(R.id.cardFront)
    val cardBack: View = mView.findViewById(R.id.cardBack)

    val titleFront: TextView = mView.findViewById(R.id.titleFront)

    val backRes: ImageView = mView.findViewById(R.id.backRes)
}
