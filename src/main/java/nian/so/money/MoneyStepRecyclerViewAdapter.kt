/*
 * Binds a list of StepMoneyShow entries into RecyclerView rows for a money ledger. The layout is
 * chosen when a row is created and filled at bind time according to moneyBy. With moneyBy 0, rows
 * are grouped under day headers; with moneyBy 1, they are grouped under month headers that add a
 * balance line. Each row shows a signed amount, up to three tags, an optional note and a photo
 * grid. Taps and long presses go to the caller's callbacks, while photo taps open an image viewer
 * through a shared listener that looks the entry up again in data.
 */
package nian.so.money

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import java.math.BigDecimal

import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.helper.dfDD
import nian.so.helper.dfMM
import nian.so.helper.loadImageFixHeight
import nian.so.helper.showBy
import nian.so.helper.showByPrefix
import nian.so.helper.showWithWeek
import nian.so.helper.showWithoutYear
import nian.so.helper.toImageViewPageA
import nian.so.helper.updateVisibility
import nian.so.model.Step
import nian.so.view.StepCardAdapterHelper
import nian.so.view.component.MultiPhotosHelper

import org.threeten.bp.LocalDate

import sa.nian.so.R

/**
 * moneyBy selects the grouping: 0 binds daily rows and 1 binds monthly rows. smallTime picks a
 * compact layout and skips the in, out and balance totals in headers.
 */
class MoneyStepRecyclerViewAdapter(
    val activity: Activity,
    val data: List<StepMoneyShow>,
    private val moneyBy: Int,
    private val smallTime: Boolean = false,
    val click: ((StepMoneyShow, Int) -> Unit)? = null,
    private val longClick: ((StepMoneyShow, View) -> Unit)? = null,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // Stable ids let RecyclerView match rows across data changes, which relies on getItemId
        // giving distinct step ids for distinct positions.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Throws if stepWithDream is null, so every entry in data must carry its step.
        val stepWithDream = getValueAt(position).stepWithDream!!
        return stepWithDream.step.id
    }

    private fun getValueAt(position: Int) = data[position]

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // moneyBy 1 takes precedence over smallTime: a monthly adapter always uses the by-year
        // layout, even when smallTime is set.
        val view = if (moneyBy == 1) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_step_money_body_by_year, parent, false)
        } else if (smallTime) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_step_money_body_small_time, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_step_money_body, parent, false)
        }
        return ViewHolderStepMoney(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val holder = (hold as ViewHolderStepMoney)
        val item = getValueAt(position)

        if (moneyBy == 0) {
            // Rows with isHead show a header built from item.head. Other rows hide it, which also
            // clears a header left by a recycled head row.
            holder.headLayout.updateVisibility(item.isHead)
            if (item.isHead) {
                holder.time.text = item.head.date.showWithoutYear(today)
                holder.timeSub.text = "${item.head.date.showWithWeek()}"

                // Each total is shown only when positive; for example, mIn of 0 hides the income
                // line.
                if (!smallTime) {
                    holder.dayIn.updateVisibility(item.head.mIn.toDouble() > 0)
                    holder.dayOut.updateVisibility(item.head.mOut.toDouble() > 0)
                    holder.dayIn.text = "收: ${item.head.mIn.showBy()}"
                    holder.dayOut.text = "支: ${item.head.mOut.showBy()}"
                }
            }
            holder.endView.updateVisibility(item.isEnd)
            // moneyContent must be non-null for every row in this mode. A type that is neither in
            // nor out leaves both amount views as the recycled row had them.
            val moneyContent = item.moneyContent!!
            if (moneyContent.type == STEP_MONEY_CONTENT_TYPE_OUT) {
                holder.itemIn.updateVisibility(false)
                holder.itemOut.updateVisibility(true)
                // The stored value string is parsed into a BigDecimal and shown with a leading
                // minus. A non-numeric value makes the BigDecimal constructor throw.
                holder.itemOut.text = BigDecimal(moneyContent.value).showByPrefix(prefix = "-")
            } else if (moneyContent.type == STEP_MONEY_CONTENT_TYPE_IN) {
                holder.itemOut.updateVisibility(false)
                holder.itemIn.updateVisibility(true)
                holder.itemIn.text = BigDecimal(moneyContent.value).showByPrefix(prefix = "+")
            }

            // The three tag backgrounds are hidden first, so a recycled row does not keep tags
            // from its previous entry.
            holder.tagBg1.updateVisibility(false)
            holder.tagBg2.updateVisibility(false)
            holder.tagBg3.updateVisibility(false)

            // at most three tags are shown
            val tagNames =
                moneyContent.tags.split(",")
                    .filter { it.isNotBlank() }
            // Tags are stored comma-separated, and blank pieces are dropped, so "food,,taxi,"
            // yields two tags.
            tagNames.forEachIndexed { index, tag ->
                if (index < 3) {
                    holder.tagViews[index].updateVisibility(true)
                    holder.nameViews[index].text = tag
                }
            }

            val info = moneyContent.info
            val hasInfo = info.isNotBlank()
            // The note view is hidden when info is blank, and its text is only replaced when there
            // is a note.
            holder.info.updateVisibility(hasInfo)
            if (hasInfo) {
                holder.info.text = info
            }
            //click
            holder.body.setOnClickListener {
                // adapterPosition is read at tap time rather than using the bound position, so the
                // callback gets the row's current place; it is -1 (NO_POSITION) while the row is
                // being removed.
                click?.invoke(item, holder.adapterPosition)
            }

            holder.body.setOnLongClickListener {
                // The long-press callback gets the pop view as an anchor. Returning true consumes
                // the event, so no click follows.
                longClick?.invoke(item, holder.pop)
                true
            }

            // The bind-time position is captured in the photo click listeners and later used to
            // index data.
            showMultiPhotos(
                position,
                holder.gridlayout,
                item.stepWithDream!!.step,
                holder.imageViews,
                item.stepWithDream!!.images
            )

        } else if (moneyBy == 1) {

            // In monthly mode, only head rows show the month header.
            if (item.isHead) {
                holder.headLayout.visible()
            } else {
                holder.headLayout.gone()
            }
            // createTime must be an ISO date such as 2020-03-15, or parse throws. It is shown as
            // the day of the month via dfDD, and yearTime may be absent, so the null-safe call
            // skips it.
            item.moneyContent?.let {
                val date = LocalDate.parse(it.createTime)
                holder.yearTime?.text = date.showWithoutYear(today, dfDD)
            }
            holder.body.visible()

            if (item.isHead) {
                // The header shows the month from head.date formatted with dfMM, followed by 月,
                // and the sub-time line is hidden.
                holder.time.text = "${item.head.date.showWithoutYear(today, dfMM)} 月"
                holder.timeSub.gone()

                if (!smallTime) {
                    // The balance is income minus spending; for example, mIn 300 and mOut 120 give
                    // 180, and it may be negative. Unlike the income and spending lines, it stays
                    // visible even at zero.
                    val d = item.head.mIn.subtract(item.head.mOut)
                    holder.dayIn.updateVisibility(item.head.mIn.toDouble() > 0)
                    holder.dayOut.updateVisibility(item.head.mOut.toDouble() > 0)

                    holder.dayDiff?.visible()
                    holder.dayIn.text = "收: ${item.head.mIn.showBy()}"
                    holder.dayOut.text = "支: ${item.head.mOut.showBy()}"
                    holder.dayDiff?.text = "余: ${d.showBy()}"
                } else {
                    // invisible rather than gone keeps the balance line's space in compact
                    // headers.
                    holder.dayDiff?.invisible()
                }
            }

            holder.endView.updateVisibility(item.isEnd)
            val moneyContent = item.moneyContent
            // From here on, amount, tag, note, click and photo binding repeat the daily mode.
            if (moneyContent!!.type == STEP_MONEY_CONTENT_TYPE_OUT) {
                holder.itemIn.updateVisibility(false)
                holder.itemOut.updateVisibility(true)
                holder.itemOut.text = BigDecimal(item.moneyContent!!.value).showByPrefix(prefix = "-")
            } else if (item.moneyContent!!.type == STEP_MONEY_CONTENT_TYPE_IN) {
                holder.itemOut.updateVisibility(false)
                holder.itemIn.updateVisibility(true)
                holder.itemIn.text = BigDecimal(item.moneyContent!!.value).showByPrefix(prefix = "+")
            }

            holder.tagBg1.updateVisibility(false)
            holder.tagBg2.updateVisibility(false)
            holder.tagBg3.updateVisibility(false)

            // at most three tags are shown
            val tagNames =
                moneyContent.tags.split(",")
                    .filter { it.isNotBlank() }
            tagNames.forEachIndexed { index, tag ->
                if (index < 3) {
                    holder.tagViews[index].updateVisibility(true)
                    holder.nameViews[index].text = tag
                }
            }

            val info = moneyContent.info
            val hasInfo = info.isNotBlank()
            holder.info.updateVisibility(hasInfo)
            if (hasInfo) {
                holder.info.text = info
            }
            //click
            holder.body.setOnClickListener {
                click?.invoke(item, holder.adapterPosition)
            }

            holder.body.setOnLongClickListener {
                longClick?.invoke(item, holder.pop)
                true
            }

            showMultiPhotos(
                position,
                holder.gridlayout,
                item.stepWithDream!!.step,
                holder.imageViews,
                item.stepWithDream!!.images
            )
        }
    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Reads data again by stepPosition at tap time and opens the image viewer at the tapped index.
     * Negative positions are ignored, and oldCard is not used.
     */
    private val imageClickListener = object : StepCardAdapterHelper.ImageClickListener {
        override fun onItemClick(v: View, stepPosition: Int, imageIndex: Int, oldCard: Boolean) {
            if (stepPosition >= 0) {
                activity.toImageViewPageA(
                    data[stepPosition].stepWithDream!!.images,
                    imageIndex
                )
            }
        }
    }

    /**
     * Captured once when the adapter is constructed. Although it is declared after its uses,
     * property initialization finishes before any bind runs.
     */
    private val today = LocalDate.now()

    /**
     * When urls is non-empty, MultiPhotosHelper arranges the grid for the step, then each url is
     * loaded into the ImageView at the same index. Urls beyond the available ImageViews are
     * skipped, and each listener carries its own image index.
     */
    private fun showMultiPhotos(
        position: Int,
        gridLayout: View,
        step: Step,
        imageViews: ArrayList<ImageView>,
        urls: ArrayList<String>
    ) {
        val count = urls.size
        if (count > 0) {
            MultiPhotosHelper.showMultiPhotos(
                gridLayout,
                imageViews,
                step
            )
            for (i in 0 until count) {
                if (i >= imageViews.size) {
                    break
                }
                val imageView = imageViews[i]
                imageView.loadImageFixHeight(urls[i], count)
                imageViews[i].setOnClickListener {
                    imageClickListener.onItemClick(
                        it,
                        position,
                        i,
                        false
                    )
                }
            }
        } else {
            // With no images, the grid is hidden, which also resets a recycled row that had
            // photos.
            gridLayout.visibility = View.GONE
        }
    }
}
