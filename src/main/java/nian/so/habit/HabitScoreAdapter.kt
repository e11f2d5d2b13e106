/*
 * Lists HabitScore entries as bars with the day of month below each one. Each bar also receives
 * the score of the entry that follows it in the list. Clicking a cell passes its HabitScore to
 * itemClick.
 */
package nian.so.habit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.getStrColor

import sa.nian.so.R

class HabitScoreAdapter(
    val context: Context,
    val dreamMenu: DreamMenu,
    val data: List<HabitScore>,
    val itemClick: (HabitScore) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dreamColor = dreamMenu.color.getStrColor()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return DayHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_habit_score, parent, false)
        )
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, pos: Int) {
        val item = getValueAt(pos)
        val holder = hold as DayHolder
        // The last entry has no follower, so it is given 0.0 as its next score. In a list of
        // three, position 2 gets 0.0 while position 1 gets the score of entry 2.
        val nextScore = if (pos == data.lastIndex) {
            0.0
        } else {
            val next = getValueAt(pos + 1)
            next.score
        }
        holder.bar.setValue(nextScore, item.score, dreamColor)
        // Only the day of month is shown, so entries exactly a month apart share the same label.
        holder.title.text = item.day.dayOfMonth.toString()
        holder.itemView.setOnClickListener { itemClick(item) }
    }

    private fun getValueAt(position: Int): HabitScore = data[position]

    override fun getItemCount(): Int = data.size


    class DayHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val bar: HabitScoreBar = mView.findViewById(R.id.bar)
        val title: TextView = mView.findViewById(R.id.title)

    }

}
