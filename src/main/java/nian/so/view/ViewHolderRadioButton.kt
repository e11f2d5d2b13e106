/*
 * Caches a title, its NianFrameLayout background and the parent layout for one radio-button row,
 * each looked up once when the holder is created.
 */
package nian.so.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianFrameLayout
import sa.nian.so.R

class ViewHolderRadioButton(val mView: View) : RecyclerView.ViewHolder(mView) {
    val title: TextView = mView.findViewById<TextView>(R.id.title)
    val tagBg: NianFrameLayout = mView.findViewById<NianFrameLayout>(R.id.tagBg)
    val parentLayout: View = mView.findViewById<View>(R.id.parentLayout)
}
