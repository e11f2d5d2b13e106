/*
 * Binds one cell per date in data, filling it with the dream's menu color when HabitStore's step
 * set for that date contains the dream's id and with the background color otherwise, and circling
 * the cell whose date equals today. Both colors and today's date are read once when the adapter is
 * constructed, so every bind compares against those fixed values.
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
import sa.nian.so.R

class MainHabitInnerAdapter2(
    val context: Context,
    private val dreamWrapper: HabitDreamWrapper,
    val data: List<LocalDate>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dreamColor = dreamWrapper.menu.color.getStrColor()
    private val dreamDefaultColor = ContextCompat.getColor(context, R.color.background)
    private val today = LocalDate.now()

    private fun getValueAt(position: Int): LocalDate {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.list_item_main_habit_inner2, parent, false)
        return InnerHolder(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        hold as InnerHolder
        // Fetched on every bind, so there is one query per cell; a null map or a date with no
        // entry leaves list null.
        val dateLongMap: Map<LocalDate, Set<Long>>? = HabitStore.queryLocalDateStepSet()
        val list: Set<Long>? = dateLongMap?.get(item)
        // Comparing with true turns a null list into false, so such dates get dreamDefaultColor,
        // just as dates whose set lacks the id do.
        if (list?.contains(dreamWrapper.dream.id) == true) {
            hold.colorView.setColor(dreamColor)
        } else {
            hold.colorView.setColor(dreamDefaultColor)
        }

        if (item == today) {
            hold.colorView.showCircle()
        } else {
            hold.colorView.hideCircle()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class InnerHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val colorView: CustomColorView2 = mView.findViewById(R.id.colorView)
    }

}
