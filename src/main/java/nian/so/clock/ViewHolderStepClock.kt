/*
 * Holds the views of one clock list row, looked up once by id when the holder is built, so a
 * RecyclerView adapter can rebind them without repeated lookups.
 */
package nian.so.clock

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

/**
 * Fields typed non-null throw when the holder is constructed if the inflated layout lacks their
 * id, so every row layout used with this holder must contain all of them.
 */
class ViewHolderStepClock(val mView: View) : RecyclerView.ViewHolder(mView) {
    val title: TextView = mView.findViewById(R.id.item_clockShow)
    val week: TextView = mView.findViewById(R.id.clock_week)
    val info: TextView = mView.findViewById(R.id.info)
    val nfcTag: TextView = mView.findViewById(R.id.nfcTag)
    val createTag: TextView = mView.findViewById(R.id.createTag)
    val infoCreate: View = mView.findViewById(R.id.infoCreate)
    val more: View = mView.findViewById(R.id.more)
    val diffTime: TextView = mView.findViewById(R.id.diffTime)
    val clockDate: TextView = mView.findViewById(R.id.clock_date)
    val clockDiffTotal: TextView = mView.findViewById(R.id.clock_diff_total)
    val topLayout: View = mView.findViewById(R.id.topLayout)
    val clickLayout: View = mView.findViewById(R.id.clickLayout)
    val tagsLayout: View = mView.findViewById(R.id.tagsLayout)
    /**
     * Ten tag slots in fixed order, tag1 to tag10; entries are nullable, so a layout may omit some
     * and callers must check each one before use.
     */
    val tagViews = arrayListOf<TextView?>(
        mView.findViewById(R.id.tag1),
        mView.findViewById(R.id.tag2),
        mView.findViewById(R.id.tag3),
        mView.findViewById(R.id.tag4),
        mView.findViewById(R.id.tag5),
        mView.findViewById(R.id.tag6),
        mView.findViewById(R.id.tag7),
        mView.findViewById(R.id.tag8),
        mView.findViewById(R.id.tag9),
        mView.findViewById(R.id.tag10)
    )

}
