/*
 * Caches the label and selectable background layout of one grid cell; both the year adapter and
 * the month adapter create this same holder.
 */
package nian.so.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.view.component.NianRelativeLayout

import sa.nian.so.R

class ViewHolderYearMonthOfYear(view: View): RecyclerView.ViewHolder(view) {

    val text: TextView = view.findViewById(R.id.text)
    val selected: NianRelativeLayout = view.findViewById(R.id.parentLayout)

}
