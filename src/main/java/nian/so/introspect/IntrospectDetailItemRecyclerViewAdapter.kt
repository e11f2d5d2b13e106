/*
 * Binds a chat-like list of introspect steps. Each item's type picks a left or right bubble layout
 * and tint, and its content and creation time fill the bubble. A gap label appears above an item
 * when showDivide is large enough. Clicks on a bubble are grouped in time: a burst of taps calls
 * doubleClick, a lone tap calls click, and both receive the row's adapter position.
 */
package nian.so.introspect

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.dfHH_MM
import nian.so.helper.timeToLocalDateTime1000
import nian.so.view.ThrowableSingleConsumer
import nian.so.view.component.NianLinearLayout

import sa.nian.so.R

class IntrospectDetailItemRecyclerViewAdapter(
        val context: Context,
        val dreamColor: Int,
        private val isDark: Boolean,
        val click: (Int) -> Unit,
        private val doubleClick: (Int) -> Unit
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val data = mutableListOf<IntrospectItem>()

    init {
        setHasStableIds(true)
    }

    /**
     * Bubble tint for type 406 items; type 405 items use dreamColor instead.
     */
    private var rightColor = ContextCompat.getColor(context, R.color.black_or_white5)

    fun updateList(update: List<IntrospectItem>) {
        data.clear()
        data.addAll(update)
        notifyDataSetChanged()
    }

    private fun getValueAt(position: Int): IntrospectItem {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun getItemViewType(position: Int): Int {
        return getValueAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 405 inflates the left layout; every other type, including unknown ones, gets
        // the right layout.
        return if (viewType == 405) {
            ViewHolderItem(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.list_item_introspect_left,
                            parent, false
                    ))
        } else {
            ViewHolderItem(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.list_item_introspect_right,
                            parent, false
                    ))
        }
    }

    private fun getDiffShow(value: Long): String {
        // Values up to and including 60 print as plain minutes. Larger values split into hours and
        // minutes, so 135 becomes 2 hours 15 minutes, while exactly 60 stays as 60 minutes.
        return if (value > 60L) {
            val hour = value / 60
            val minutes = value - 60 * hour
            "$hour 小时 $minutes 分钟"
        } else {
            "$value 分钟"
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val viewType = getItemViewType(position)
        // Both layouts are wrapped in ViewHolderItem, so this cast holds for every view type.
        holder as ViewHolderItem
        // Otherwise the text is cleared and the label hidden, so a recycled holder never keeps an
        // earlier gap label; values of 8 or less show none.
        if (item.showDivide > 8) {
            holder.divide.visible()
            holder.divide.text = getDiffShow(item.showDivide)
        } else {
            holder.divide.text = ""
            holder.divide.gone()
        }
        // Both branches set the size, so recycled rows never keep the emoji size.
        if (item.isEmoji) {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
        } else {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        holder.name.text = item.step.content
        holder.time.text = dfHH_MM.format(item.step.createAt.timeToLocalDateTime1000())
        // Types other than 405 and 406 keep whatever tint the holder already had.
        when (viewType) {
            405 -> {
                holder.textBg.useSolidAccent(color = dreamColor)
            }
            406 -> {
                holder.textBg.useSolidAccent(color = rightColor)
            }
            else -> {

            }
        }

        //点击事件
        val observable = RxView.clicks(holder.textBg).share()
        // Clicks are collected until 200 ms pass with no new click, then emitted as one list; more
        // than one click in that window counts as a double click.
        observable
                .buffer(observable.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.size > 1) {
                        // adapterPosition is read when the buffer is emitted rather than at bind
                        // time, so it reflects moves made after binding.
                        doubleClick(holder.adapterPosition)
                    } else {
                        click(holder.adapterPosition)
                    }
                }, ThrowableSingleConsumer)
    }

    override fun getItemCount() = data.size

    inner class ViewHolderItem(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val time: TextView = view.findViewById(R.id.time)
        val textBg: NianLinearLayout = view.findViewById(R.id.textBg)
        val divide: TextView = view.findViewById(R.id.divide)
    }


}
