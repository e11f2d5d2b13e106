/*
 * Looks up every view of one money step row when the holder is built, so binding code never
 * searches the layout again. The three tag backgrounds, the three name labels and the twelve grid
 * images are also gathered into lists. Binding code can then loop over them by index instead of
 * naming each field.
 */
package nian.so.money

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class ViewHolderStepMoney constructor(
    val mView: View
) : RecyclerView.ViewHolder(mView) {
    val headLayout: View = mView.findViewById(R.id.headLayout)
    val body: View = mView.findViewById(R.id.body)
    val pop: View = mView.findViewById(R.id.pop)
    val dLine: View = mView.findViewById(R.id.dLine)
    val endView: View = mView.findViewById(R.id.endView)
    val time: TextView = mView.findViewById(R.id.time)
    val dayOut: TextView = mView.findViewById(R.id.dayOut)
    /**
     * Nullable because findViewById returns null when the inflated layout has no view with this
     * id, so layouts without it still work.
     */
    val dayDiff: TextView? = mView.findViewById(R.id.dayDiff)
    val dayIn: TextView = mView.findViewById(R.id.dayIn)
    val itemOut: TextView = mView.findViewById(R.id.singleDayItemOut)
    val itemIn: TextView = mView.findViewById(R.id.singleDayItemIn)
    val timeSub: TextView = mView.findViewById(R.id.timeSub)
    val tagBg1: View = mView.findViewById(R.id.tagBg1)
    val tagBg2: View = mView.findViewById(R.id.tagBg2)
    val tagBg3: View = mView.findViewById(R.id.tagBg3)
    val info: TextView = mView.findViewById(R.id.info)
    private val name1: TextView = mView.findViewById(R.id.name1)
    private val name2: TextView = mView.findViewById(R.id.name2)
    private val name3: TextView = mView.findViewById(R.id.name3)
    val gridlayout: View = mView.findViewById(R.id.gridlayout)
    /**
     * Nullable for the same reason as dayDiff: some inflated layouts may not contain this view.
     */
    val yearTime: TextView? = mView.findViewById(R.id.yearTime)
    /**
     * Holds the views with ids g0 to g11 in that order, so index 0 is g0 and index 11 is g11.
     */
    val imageViews = ArrayList<ImageView>()
    /**
     * Holds tagBg1, tagBg2 and tagBg3, filled in the same order as nameViews so equal indices pair
     * a background with its label.
     */
    val tagViews: MutableList<View> = mutableListOf()
    val nameViews: MutableList<TextView> = mutableListOf()

    /**
     * The list order set here is the contract for index-based binding; reordering these adds would
     * pair tags with the wrong names or images.
     */
    init {
        tagViews.add(tagBg1)
        tagViews.add(tagBg2)
        tagViews.add(tagBg3)
        nameViews.add(name1)
        nameViews.add(name2)
        nameViews.add(name3)
        imageViews.add(mView.findViewById(R.id.g0))
        imageViews.add(mView.findViewById(R.id.g1))
        imageViews.add(mView.findViewById(R.id.g2))
        imageViews.add(mView.findViewById(R.id.g3))
        imageViews.add(mView.findViewById(R.id.g4))
        imageViews.add(mView.findViewById(R.id.g5))
        imageViews.add(mView.findViewById(R.id.g6))
        imageViews.add(mView.findViewById(R.id.g7))
        imageViews.add(mView.findViewById(R.id.g8))
        imageViews.add(mView.findViewById(R.id.g9))
        imageViews.add(mView.findViewById(R.id.g10))
        imageViews.add(mView.findViewById(R.id.g11))
    }
}
