/*
 * Holds the four views of one list_item_dream_recent row, looked up by id once when the holder is
 * created, so the adapter's binding can set them directly.
 */
package nian.so.summary

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderDreamRecent(val mView: View) : RecyclerView.ViewHolder(mView) {
    val dreamName: TextView = mView.findViewById(R.id.dreamName) as TextView
    val stepContent: TextView = mView.findViewById(R.id.stepContent) as TextView
    val dreamImage = mView.findViewById(R.id.dreamImage) as ImageView
    val stepUpdateTime = mView.findViewById(R.id.stepUpdateTime) as TextView
}
