/*
 * Grid cell holder used by MonthRecyclerViewAdapter, holding the label text and, as tagBg, the
 * cell's parentLayout for background styling and taps.
 */
package nian.so.money

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.view.component.NianLinearLayout

import sa.nian.so.R

class ViewHolderGridItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val name: TextView = mView.findViewById(R.id.name)
    val tagBg: NianLinearLayout = mView.findViewById(R.id.parentLayout)

}
