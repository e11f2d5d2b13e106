/*
 * Holds one habit-info row's date, index and info text, plus a header area with date, week and
 * count views, all looked up once when the holder is built.
 */
package nian.so.habit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ViewHolderHabitInfo(val mView: View) : RecyclerView.ViewHolder(mView) {
    val date: TextView = mView.findViewById(R.id.date)
    val index: TextView = mView.findViewById(R.id.index)
    val info: TextView = mView.findViewById(R.id.info)
    val headDate: TextView = mView.findViewById(R.id.headDate)
    val headWeek: TextView = mView.findViewById(R.id.headWeek)
    val headCount: TextView = mView.findViewById(R.id.headCount)
    val headLayout: View = mView.findViewById(R.id.headLayout)
}
