/*
 * Keeps the name text, dream image and parent layout of a dream list row, looked up once per
 * inflated view.
 */
package nian.so.money

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderDreamItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val name: TextView = mView.findViewById(R.id.name)
    val dream: ImageView = mView.findViewById(R.id.dream)
    val parentLayout: View = mView.findViewById(R.id.parentLayout)
}
