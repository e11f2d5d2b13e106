/*
 * Caches the views of one tag row (label, icon, count progress bar, click area and money total) so
 * an adapter binds them without repeated lookups.
 */
package nian.so.money

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderTagItem constructor(
    val mView: View
) : RecyclerView.ViewHolder(mView) {
    val tag: TextView = mView.findViewById(R.id.tag)
    val iconImage: ImageView = mView.findViewById(R.id.iconImage)
    val dpb: CountProgressBar = mView.findViewById(R.id.dpb)
    val itemClick: View = mView.findViewById(R.id.itemClick)
    val total: TextView = mView.findViewById(R.id.totalmoney)
}
