/*
 * Renders the fragment's StepNoteShow list, choosing a layout by each row's type.
 * BookDetailTypeBottom rows get the create button, and every other row shows a note's title, its
 * optional info as Markdown, and its #position. Row interactions are not handled here but posted
 * as BookNoteClick events on EventBus: a single tap as ItemBookDreamStepClick, a multi-tap as
 * ItemBookDreamStepMore, and the bottom row as ItemBookDreamStepCreate. The adapter reads the list
 * it was given directly, so the owner mutates it and calls notify.
 */
package nian.so.book

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import nian.so.base.gone
import nian.so.base.visible
import nian.so.view.ThrowableSingleConsumer

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class BookDetailAdapter(val data: List<StepNoteShow>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stable ids come from each row's step id; the bottom row uses -1.
     */
    init {
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): StepNoteShow {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun getItemViewType(position: Int): Int {
        return getValueAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than BookDetailTypeBottom falls back to the note layout.
        return when (viewType) {
            BookDetailTypeBottom -> ItemBookDreamStepBottomHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_book_dream_step_bottom, parent, false)
            )
            else -> ItemBookDreamStepHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_book_dream_step, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stepNote = getValueAt(position)
        if (getItemViewType(position) == BookDetailTypeBottom) {
            (holder as ItemBookDreamStepBottomHolder).bind(stepNote)
        } else {
            (holder as ItemBookDreamStepHolder).bind(stepNote, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ItemBookDreamStepHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
        val info: TextView = mView.findViewById(R.id.info)
        val more: TextView = mView.findViewById(R.id.more)

        fun bind(item: StepNoteShow, position: Int) {
            // Blank titles show a placeholder, and blank info hides the info view rather than
            // leaving it empty.
            MarkwonHelper.setMarkdown(title, if (item.content.title.isBlank()) "[无标题]" else item.content.title)

            if (item.content.info.isNotBlank()) {
                info.visible()
                MarkwonHelper.setMarkdown(info, item.content.info)
            } else {
                info.gone()
            }
            more.text = "#" + item.position

            // Clicks collected until a 200 ms pause; more than one counts as a multi-click
            val share = RxView.clicks(more).share()
            share.buffer(share.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A buffer of two or more clicks posts ItemBookDreamStepMore and a single
                    // click posts ItemBookDreamStepClick; two taps 100 ms apart make one buffer of
                    // 2.
                    if (it.size > 1) {
                        EventBus.getDefault()
                            .post(BookNoteClick(position.toLong(), ItemBookDreamStepMore))
                    } else {
                        EventBus.getDefault()
                            .post(BookNoteClick(position.toLong(), ItemBookDreamStepClick))
                    }
                }, ThrowableSingleConsumer)
        }

    }

    class ItemBookDreamStepBottomHolder(mView: View) :
        RecyclerView.ViewHolder(mView) {
        val create: View = mView.findViewById(R.id.create)

        fun bind(item: StepNoteShow) {
            // Always posts position 0, and the fragment computes the real insert position itself.
            create.setOnClickListener {
                EventBus.getDefault().post(BookNoteClick(0, ItemBookDreamStepCreate))
            }
        }

    }
}
