/*
 * Caches the views of one clock summary row. These are text fields for a dream name, total and
 * percent, matching tag, time and percent fields for a step, a colored icon, and separate dream
 * and step layout containers.
 */
package nian.so.clock

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.CustomColorView2
import sa.nian.so.R

class ViewHolderClockSummary(val mView: View) : RecyclerView.ViewHolder(mView) {

    val dreamName: TextView = mView.findViewById(R.id.dreamName)
    val totalDiff: TextView = mView.findViewById(R.id.totalDiff)
    val percent: TextView = mView.findViewById(R.id.percent)

    val stepTag: TextView = mView.findViewById(R.id.stepTag)
    val stepTime: TextView = mView.findViewById(R.id.stepTime)
    val stepPercent: TextView = mView.findViewById(R.id.stepPercent)

    val icon: CustomColorView2 = mView.findViewById(R.id.icon)

    val dreamLayout: View = mView.findViewById(R.id.dreamLayout)
    val stepLayout: View = mView.findViewById(R.id.stepLayout)
}
