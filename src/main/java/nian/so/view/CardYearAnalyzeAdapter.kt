/*
 * A RecyclerView adapter that keeps no data of its own and reads everything from the fragment at
 * bind time: the row layout, the item count (the size of morningSteps), the title and eight step
 * lists. Each row reads all eight lists at the one index getColumnCount() + position. Binding only
 * goes ahead once the fragment's timestamps give a positive range. It turns each entry into a
 * value through getBucketIndex, then copies those values and the raw entries into the holder's
 * progress bar.
 */
package nian.so.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.DreamProgressViewHolder

class CardYearAnalyzeAdapter(private val fragment: CardYearAnalyzeBaseFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the single layout id the fragment returns.
        val view =
            LayoutInflater.from(parent.context).inflate(fragment.getItemLayoutId(), parent, false)
        return DreamProgressViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fragment.morningSteps.size
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val holder = hold as DreamProgressViewHolder

        // Nothing is bound until a positive time range is known
        val max = fragment.maxTimestamp
        // Long.MIN_VALUE and Long.MAX_VALUE act as "not yet known" markers; returning early leaves
        // a recycled holder showing whatever it was last bound to.
        if (max == Long.MIN_VALUE) return
        val min = fragment.minTimestamp
        if (min == Long.MAX_VALUE) return

        // For example, max 5000 and min 1000 give a range of 4000, which is passed with each of
        // the eight entries.
        val range = max - min
        if (range <= 0) return

        val percentages = listOf(
            fragment.getBucketIndex(fragment.morningSteps[fragment.getColumnCount() + position], range),
            fragment.getBucketIndex(fragment.afternoonSteps[fragment.getColumnCount() + position], range),
            fragment.getBucketIndex(fragment.eveningSteps[fragment.getColumnCount() + position], range),
            fragment.getBucketIndex(fragment.nightSteps[fragment.getColumnCount() + position], range),
            fragment.getBucketIndex(fragment.workdaySteps[fragment.getColumnCount() + position], range),
            fragment.getBucketIndex(fragment.weekendSteps[fragment.getColumnCount() + position], range),
            fragment.getBucketIndex(fragment.monthlySteps[fragment.getColumnCount() + position], range),
            fragment.getBucketIndex(fragment.yearlySteps[fragment.getColumnCount() + position], range)
        )

        val title = fragment.getTitle2(position)
        holder.title.text = title

        // The !! throws a NullPointerException if any of the eight entries at this index is null.
        val counts = listOf(
            fragment.morningSteps[fragment.getColumnCount() + position]!!,
            fragment.afternoonSteps[fragment.getColumnCount() + position]!!,
            fragment.eveningSteps[fragment.getColumnCount() + position]!!,
            fragment.nightSteps[fragment.getColumnCount() + position]!!,
            fragment.workdaySteps[fragment.getColumnCount() + position]!!,
            fragment.weekendSteps[fragment.getColumnCount() + position]!!,
            fragment.monthlySteps[fragment.getColumnCount() + position]!!,
            fragment.yearlySteps[fragment.getColumnCount() + position]!!
        )

        val progressView = holder.progressBar

        if (percentages.isNotEmpty() && counts.isNotEmpty()) {
            // The lists are cleared before filling so a recycled holder keeps no entries from an
            // earlier row; they are changed in place, so invalidate() is called afterwards to ask
            // for a redraw.
            progressView.percentages.apply {
                clear()
                addAll(percentages)
            }
            progressView.counts.apply {
                clear()
                addAll(counts)
            }
            progressView.invalidate()
        }
    }

}
