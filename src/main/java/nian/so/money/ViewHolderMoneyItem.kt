/*
 * Holds the name text, icon and background layout of one money list item, looked up once from the
 * inflated view so binding can reuse them.
 */
package nian.so.money

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.view.component.NianLinearLayout

import sa.nian.so.R

class ViewHolderMoneyItem constructor(
    val mView: View
) : RecyclerView.ViewHolder(mView) {
    val name: TextView = mView.findViewById(R.id.name)
    val icon: ImageView = mView.findViewById(R.id.icon)
    val tagBg: NianLinearLayout = mView.findViewById(R.id.parentLayout)
}
