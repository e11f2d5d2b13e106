/*
 * Binds chat entries into bubble rows: each item's type picks one of two layouts and, with the
 * highlighted flag, one of four bubble colours, and its time is shown with or without the year.
 * Each bind also sends taps through a 200 ms buffer into ResultMenuHandler. That handler calls
 * onSingleSelected for two or more taps and onNoneSelected for one. A long press goes to
 * LongClickHandler, which opens the item's popup menu. items is untyped, so every element must be
 * a ChatTextShow or the casts throw.
 */
package app.actions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.DreamDialogs
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import nian.so.R
import nian.so.chattext.ChatTextShow
import nian.so.helper.dfMMDD_EEE_HHMM
import nian.so.helper.dfYYYYMMDD_EEE_HHMM
import nian.so.helper.timeToLocalDateTime1000
import org.threeten.bp.Year

class ChatTextAdapter constructor(val context: Context, val items: ArrayList<*>, val highlighted: Boolean, val onNoneSelected: NoArgReferenceAction, val onSingleSelected: ClickHandlerAdapter, val onSecondaryAction: ClickHandlerAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from getItemId, so each ChatTextShow id in items must be unique.
        setHasStableIds(true)
    }

    /**
     * Colours are resolved once at construction; as vars they can be changed, but rows pick up a
     * new value only on their next bind.
     */
    var mineColor: Int = ContextCompat.getColor(context, R.color.chat_mine_3b3)
    var theirsColor: Int = ContextCompat.getColor(context, R.color.chat_theirs_081)
    var mineDarkColor: Int = ContextCompat.getColor(context, R.color.chat_mine_dark_3bc)
    var theirsDarkColor: Int = ContextCompat.getColor(context, R.color.chat_theirs_dark_08a)

    /**
     * Read once when the adapter is built and compared with each item's year to choose the time
     * format.
     */
    val currentYear = Year.now().value

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemId(position: Int) = (items[position] as ChatTextShow).id

    /**
     * Type 1 gets the mine colours and layout item_chat_text_1da; every other type gets the theirs
     * colours and item_chat_text_1d9.
     */
    override fun getItemViewType(position: Int) = (items[position] as ChatTextShow).type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ChatViewHolder
        val item = items[position] as ChatTextShow
        val itemViewType = getItemViewType(position)
        val showText = item.content
        holder.contentText.text = showText
        val lightBackground = this.highlighted
        holder.rootLayout.apply {
            if (itemViewType == 1) {
                if (lightBackground) {
                    filled = true
                    accentColor = mineDarkColor
                    selected = true
                    invalidate()
                    invalidate()
                } else {
                    filled = true
                    accentColor = mineColor
                    selected = true
                    invalidate()
                    invalidate()
                }
            } else if (lightBackground) {
                filled = true
                accentColor = theirsDarkColor
                selected = true
                invalidate()
                invalidate()
            } else {
                filled = true
                accentColor = theirsColor
                selected = true
                invalidate()
                invalidate()
            }
        }
        val time = item.time.timeToLocalDateTime1000()
        // Items dated in currentYear use dfMMDD_EEE_HHMM; an item from any other year uses
        // dfYYYYMMDD_EEE_HHMM instead.
        val timeText = if (time.year == currentYear) {
            dfMMDD_EEE_HHMM.format(time)!!
        } else {
            dfYYYYMMDD_EEE_HHMM.format(time)!!
        }
        holder.timeText.text = timeText
        // Clicks are buffered until a 200 ms pause so that single and double clicks can be told apart.
        val clicks = holder.rootLayout.clicks().share()
        clicks.buffer(clicks.debounce(200L, TimeUnit.MILLISECONDS)).observeOn(AndroidSchedulers.mainThread()).subscribe(ResultMenuHandler(position, 0, this)) { it.printStackTrace() }

        holder.rootLayout.setOnLongClickListener(LongClickHandler(this, item, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_text_1da, parent, false))
        } else {
            ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_text_1d9, parent, false))
        }
    }
}
