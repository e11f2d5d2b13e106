/*
 * Holds one tag row's name label and background view, found once when the holder is created, so
 * binding can reuse them.
 */
package nian.so.tag

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderTagItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val name: TextView = mView.findViewById(R.id.name)
    val tagBg: View = mView.findViewById(R.id.tagBg)
}
