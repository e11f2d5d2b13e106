/*
 * Binds a progress record's steps into day cells. In step-number style (menu.showStyle) there is
 * one cell per step. Otherwise there are menu.total cells, of which only as many as there are
 * steps are filled; the rest are dim placeholders. newestFirst decides where the filled cells sit
 * and how cells are numbered. Each cell's click goes to an ItemClickListener with the step (null
 * for placeholders), the adapter, the position and code 7.
 */
package progress.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandlerAdapter
import app.money.ui.ItemClickListener
import nian.so.R
import nian.so.helper.ScreenInfo
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.setSelectedTextSize
import nian.so.helper.setSelectedTextSpace
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Step
import nian.so.progress.ProgressDreamMenu
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class StepAdapter(
    val screenInfo: ScreenInfo,
    val menu: ProgressDreamMenu,
    val highlightColor: Int,
    val dimColor: Int,
    val steps: ArrayList<Step>,
    val newestFirst: Boolean,
    val callback: ClickHandlerAdapter,
) : RecyclerView.Adapter<ProgressDayHolder>() {

    init {
        // Ids come from getItemId below, so step cells keep their id across rebinds.
        setHasStableIds(true)
    }

    val today: LocalDate by lazy {
        LocalDate.now()
    }

    override fun getItemCount(): Int {
        return if (menu.showStyle)
            steps.size
        else
            menu.total.toInt()
    }

    /**
     * Uses the same offset as onBindViewHolder. With total 10, 4 steps and newestFirst, the offset
     * is 6 and positions 6 to 9 map to steps 0 to 3. Step cells use the step id, which must be
     * non-null. Placeholders use the negated position, so position 3 gives -3.
     */
    override fun getItemId(position: Int): Long {
        val index = if (newestFirst) position - (itemCount - steps.size) else position
        return if (index >= 0 && index < steps.size) {
            steps[index].id!!.toLong()
        } else {
            -position.toLong()
        }
    }

    override fun onBindViewHolder(holder: ProgressDayHolder, position: Int) {
        // With newestFirst, the last steps.size positions are filled. In the example above,
        // positions 6 to 9 are filled and labelled 4 down to 1, while placeholders 0 to 5 read 10
        // down to 5.
        val hasStep =
            if (newestFirst)
                position >= itemCount - steps.size
            else
                position < steps.size
        val stepNumber =
            if (newestFirst)
                (itemCount - position).toString()
            else
                (position + 1).toString()
        val step =
            if (newestFirst)
                steps.getOrNull(position - (itemCount - steps.size))
            else
                steps.getOrNull(position)

        val menu = menu

        with(holder) {
            if (hasStep) {
                statusView.text = stepNumber
                statusView.setTextColor(highlightColor)

                // hasStep and step use the same offset, so step is non-null here.
                val stepContent = step!!.content ?: ""
                countView.visibility = android.view.View.VISIBLE
                countView.setSelectedTextSpace(screenInfo.currentStepSpace)
                countView.setSelectedTextSize(screenInfo.currentStepTextSize)
                countView.ellipsize = TextUtils.TruncateAt.END

                // hideMore caps the text at three lines with an end ellipsis; otherwise lines are
                // unlimited.
                if (menu.hideMore) {
                    countView.maxLines = 3
                } else {
                    countView.maxLines = Int.MAX_VALUE
                }

                // In step-number style, the text is prefixed with the step's atTop value and the
                // unit.
                countView.text = if (menu.showStyle)
                    "${step.atTop} ${menu.unit}。$stepContent"
                else
                    stepContent

                val stepTime = step.createAt.toLong()
                    .timeToLocalDateTime1000()

                val stepDate = stepTime.toLocalDate()
                // Days are counted from the step's date to today. Today is computed once per
                // adapter, so it does not advance while the adapter lives. Same-day or future
                // steps get no suffix.
                val days =
                    ChronoUnit.DAYS.between(stepDate, today)
                val strDay =
                    if (days > 0)
                        "- $days 天前"
                    else
                        ""
                val writeTimeText = "${stepTime.format(dfYYYYMMDDHHMM)}$strDay"

                // A plain-style step with blank text shows its time in dateView. Otherwise the
                // time goes to titleView under the text.
                if (!menu.showStyle && stepContent.isBlank()) {
                    titleView.visibility = android.view.View.GONE
                    dateView.visibility = android.view.View.VISIBLE
                    dateView.text = writeTimeText
                } else {
                    dateView.visibility = android.view.View.GONE
                    titleView.visibility = android.view.View.VISIBLE
                    titleView.text = writeTimeText
                }
            } else {
                statusView.text = stepNumber
                statusView.setTextColor(dimColor)
                countView.visibility = android.view.View.GONE
                titleView.visibility = android.view.View.GONE
                dateView.visibility = android.view.View.VISIBLE
                dateView.text = "-"
            }
        }

        val showColor = menu.color
        holder.colorBox.color = showColor
        // The color box is drawn filled only for real steps, and hollow for placeholders.
        holder.colorBox.filled = hasStep
        holder.colorBox.invalidate()

        holder.itemView.setOnClickListener(
            ItemClickListener(
                step,
                this,
                position,
                7
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressDayHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_calendar_progress_day,
                parent,
                false
            )
        return ProgressDayHolder(view)
    }
}
