/*
 * Holds a year row's name text and the layout with id parentLayout, stored as tagBg; mismatched
 * view types fail on construction.
 */
package nian.so.clock

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.view.component.NianLinearLayout

import sa.nian.so.R

class ViewHolderYearItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val name = mView.findViewById(R.id.name) as TextView
    val tagBg = mView.findViewById(R.id.parentLayout) as NianLinearLayout
}
