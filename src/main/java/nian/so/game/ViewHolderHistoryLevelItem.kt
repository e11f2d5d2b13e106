/*
 * Caches one level-list row's text and frame layout; GameHistoryLevelAdapter restyles both on each
 * bind to show the selection.
 */
package nian.so.game

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.view.component.NianFrameLayout

import sa.nian.so.R

class ViewHolderHistoryLevelItem(val mView: View) : RecyclerView.ViewHolder(mView) {
    val level: TextView = mView.findViewById(R.id.level)
    val parentLayout: NianFrameLayout = mView.findViewById(R.id.parentLayout)
}
