/*
 * Draws one habit's color cells, one per date, and reads HabitStore's month and date-to-dream map
 * at bind time instead of holding its own copy. A cell takes the dream's color when that dream has
 * a step on its date, and the line2 color otherwise. Today's cell also gets a circle.
 */
package nian.so.habit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.getStrColor
import nian.so.view.component.CustomColorView2

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

import sa.nian.so.R

class MainHabitInnerAdapter(
    val context: Context,
    private val dreamWrapper: HabitDreamWrapper,
    val data: List<LocalDate>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dreamColor = dreamWrapper.menu.color.getStrColor()
    private val dreamDefaultColor = ContextCompat.getColor(context, R.color.line2)
    /**
     * Captured once at construction, so an adapter kept past midnight still circles the earlier
     * day.
     */
    private val today = LocalDate.now()

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return InnerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_main_habit_inner, parent, false)
        )
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, pos: Int) {
        val item = getValueAt(pos)
        val holder = hold as InnerHolder
        val set = HabitStore.queryLocalDateStepSet()[item]
        // Dates outside the store's current month are hidden with INVISIBLE, which keeps their
        // grid slot. In week mode that month stays at the one set by updateMainHabitStyle.
        if (HabitStore.queryYearMonth() == YearMonth.from(item)) {
            holder.colorView.visibility = View.VISIBLE
        } else {
            holder.colorView.visibility = View.INVISIBLE
        }
        if (item == today) {
            holder.colorView.showCircle()
        } else {
            holder.colorView.hideCircle()
        }
        if (set?.contains(dreamWrapper.dream.id) == true) {
            holder.colorView.setColor(dreamColor)
        } else {
            holder.colorView.setColor(dreamDefaultColor)
        }
    }

    private fun getValueAt(position: Int): LocalDate = data[position]

    override fun getItemCount(): Int = data.size


    class InnerHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val colorView: CustomColorView2 = mView.findViewById(R.id.colorView)

    }

}
