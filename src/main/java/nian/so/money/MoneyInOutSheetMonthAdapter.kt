/*
 * Shows one row per month of an income and expense summary in a RecyclerView. Each row has the
 * month name, the labelled income and expense totals, their difference, and two vertical bars
 * filled from the item's percentages. onCreateViewHolder inflates a row and keeps its views in a
 * holder. onBindViewHolder then fills those views from the item at that position.
 */
package nian.so.money

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.calendar.CalendarStore
import nian.so.helper.showBy

import sa.nian.so.R

class MoneyInOutSheetMonthAdapter(
    val context: Context,
    val data: List<MoneyInOutSheetMonthItem>,
    val itemClick: (MoneyInOutSheetMonthItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MoneyMonthSheetHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_money_month_sheet,
                parent,
                false
            )
        )
    }

    /**
     * There is no bounds check here; RecyclerView only passes positions from 0 up to
     * getItemCount() - 1.
     */
    private fun getValueAt(position: Int): MoneyInOutSheetMonthItem = data[position]

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        (hold as MoneyMonthSheetHolder).apply {
            inBar.setData(item.inPercent)
            // This runs on every bind, before setData, so each out bar is set up the same way
            // whichever row it is reused from; the in bar gets no such call.
            outBar.useAsOut()
            outBar.setData(item.outPercent)
            // monthValue runs from 1 to 12, so subtracting 1 gives a zero-based index; March (3)
            // reads monthsName[2].
            title.text = CalendarStore.monthsName[item.yearMonth.monthValue - 1]
            inValue.text = "收: " + item.inValue.showBy()
            outValue.text = "支: " + item.outValue.showBy()
            // This is income minus expense, so it is negative when more goes out than comes in;
            // 100 in and 150 out gives -50.
            val diff = item.inValue.subtract(item.outValue)
            // The "this." is needed because the local diff hides the holder's diff TextView.
            this.diff.text = "余: ${diff.showBy()}"
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is looked up once, when the holder is made, so binding does not call findViewById
     * again.
     */
    class MoneyMonthSheetHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
        val inValue: TextView = mView.findViewById(R.id.inValue)
        val inBar: VerticalProgressBar = mView.findViewById(R.id.inBar)
        val outValue: TextView = mView.findViewById(R.id.outValue)
        val diff: TextView = mView.findViewById(R.id.diff)
        val outBar: VerticalProgressBar = mView.findViewById(R.id.outBar)

    }
}
