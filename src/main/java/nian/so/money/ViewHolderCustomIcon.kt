/*
 * Holds the icon image view of a custom-icon list cell.
 */
package nian.so.money

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderCustomIcon(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
}
