/*
 * Caches one history row's views, namely its info, level and creation-time texts and its frame
 * layout, each found once when the holder is built.
 */
package nian.so.game

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.view.component.NianFrameLayout

import sa.nian.so.R

class ViewHolderHistoryItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val info: TextView = mView.findViewById(R.id.info)
    val levelShow: TextView = mView.findViewById(R.id.levelShow)
    val parentLayout: NianFrameLayout = mView.findViewById(R.id.parentLayout)
    val createTime: TextView = mView.findViewById(R.id.createTime)
}
