package app.cardview

import android.graphics.drawable.Drawable
import androidx.cardview.widget.CardView

/** A card whose rounded background and padding are set from outside. */
interface CardViewHolder {
    val background: Drawable?
    val cardView: CardView
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
}
