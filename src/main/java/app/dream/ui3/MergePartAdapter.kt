/*
 * Drives a RecyclerView in DreamMergePartActivity and reads rows straight from the activity's
 * lists on every bind, so the adapter must be notified after dreamItems or stepItems change.
 * Clicks go to DreamMergeClickListener with the row position and a code: 0 for a dream row, 1 for
 * a step's image container, 2 for a step's more view. Step rows are rendered by step.type together
 * with the activity's showContent and compact-mode settings, and selection appears as the checkbox
 * state and the activity's selected or normal color.
 */
package app.dream.ui3

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.TimeStore
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.getLinkItem
import nian.so.helper.loadCenterCrop
import nian.so.helper.loadImage
import nian.so.helper.showTags
import nian.so.model.getStepMenu
import nian.so.view.DreamMergePartActivity
import strings.StringUtils

/**
 * type 0 binds act.dreamItems with ItemViewHolder2. Any other type binds act.stepItems with
 * StepViewHolder.
 */
class MergePartAdapter(
    private val act: DreamMergePartActivity,
    private val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stable ids are enabled only for type 1, where getItemId returns step ids; every other type
     * keeps the default ids.
     */
    init {
        if (type == 1) {
            setHasStableIds(true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row in one adapter gets the same holder class, chosen by
        // type.
        return if (type == 0) {
            ItemViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.adapter_dream_item2, parent, false))
        }  else {
            StepViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_dream_step_item, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return if (type == 0) {
            act.dreamItems.size
        } else {
            act.stepItems.size
        }
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        if (type == 0) {
            // This cast matches onCreateViewHolder, which uses the same type check.
            val vh = hold as ItemViewHolder2
            val dream = act.dreamItems[position].dream
            vh.titleView.text = dream.name
            val selected = act.dreamItems[position].selected
            // Both visibility states are set because recycled holders may still show a previous
            // row's divider.
            if (selected) {
                vh.dividerView.visibility = View.VISIBLE
            } else {
                vh.dividerView.visibility = View.GONE
            }
            vh.itemView.setOnClickListener(DreamMergeClickListener(act, position, 0))
            loadImage(vh.iconView, dream.image)
        } else {
            val vh = hold as StepViewHolder
            val step = act.stepItems[position].step
            val alert = getStepMenu(step)

            // Tags from getStepMenu are shown under the subtitle for every step row, whatever its
            // type.
            vh.subtitleView.showTags(vh.extraViews, alert.tags, null)
            // The money detail appears only when showContent is on and the step is type 401. A
            // type 401 step with showContent off goes to the else branch and is shown as plain
            // content.
            if (act.showContent.value && step.type == 401) {
                when (step.type) {
                    401 -> {
                        // 显示钱的详细
                        val money = nian.so.helper.AppHelpers.run { step.stepMoneyContentOf() }
                        val sb = StringBuilder()
                        // A money.type of 0 is labelled 支出 and any other value 收入. Tag and info
                        // lines are added only when non-empty, and the time line always comes
                        // last; e.g. type 0, value 12 with empty tags and info gives "支出: 12",
                        // then the time line.
                        if (money.type == 0) {
                            sb.append("支出" + ": " + money.value)
                            sb.append('\n')
                        } else {
                            sb.append("收入" + ": " + money.value)
                            sb.append('\n')
                        }
                        if (money.tags.isNotEmpty()) {
                            sb.append("标签" + ": " + StringUtils.join(money.tags.split(","), ","))
                            sb.append('\n')
                        }
                        if (money.info.isNotEmpty()) {
                            sb.append("备注" + ": " + money.info)
                            sb.append('\n')
                        }
                        sb.append("时间" + ": " + money.createTime).append('\n')
                        vh.titleView.text = sb.toString()
                    }
                }
            } else {
                when (step.type) {
                    701 -> {
                        // A 701 step's content is parsed as a clock value and shown through
                        // getClockItem.
                        val time = nian.so.helper.AppHelpers.run { step.content.parseStepClock() }
                        vh.titleView.text = nian.so.view.StepCardAdapterHelper.getClockItem(time)
                    }
                    408 -> {
                        // 链接
                        val linkItem = step.content.getLinkItem()
                        vh.titleView.text = "${linkItem.content}\n${linkItem.url}"
                    }
                    else -> {
                        if (act.isCompactMode()) {
                            vh.titleView.maxLines = 10
                        }
                        // Empty content clears the text and hides the title, so a recycled holder
                        // does not keep the old text.
                        if (!TextUtils.isEmpty(step.content)) {
                            vh.titleView.text = step.content
                            vh.titleView.visibility = View.VISIBLE
                        } else {
                            vh.titleView.text = ""
                            vh.titleView.visibility = View.GONE
                        }
                        // 图片
                        val frameView = vh.frameView
                        // Images are shown for non-empty step.images except on types 201 and 301,
                        // and only this branch sets the container click. vh.iconViews needs at
                        // least 12 views.
                        if (!TextUtils.isEmpty(step.images) && step.type != 201 && step.type != 301) {
                            frameView.visibility = View.VISIBLE
                            val images = GsonHelper.images(step.images)
                            val size = images.size
                            // The 12 slots are filled in order and any slot past the image count
                            // is hidden, e.g. 3 images show views 0 to 2 and hide 3 to 11; images
                            // past the twelfth are not shown.
                            for (index in 0..11) {
                                val imageView = vh.iconViews[index]
                                if (index < size) {
                                    imageView.visibility = View.VISIBLE
                                    loadCenterCrop(imageView, images[index])
                                } else {
                                    imageView.visibility = View.GONE
                                }
                            }
                            vh.containerView.setOnClickListener(DreamMergeClickListener(act, position,1))
                        } else {
                            frameView.visibility = View.GONE
                        }
                    }
                }
            }
            // Both checkbox states and both colors are set on every bind because holders are
            // reused across rows.
            val selected = act.stepItems[position].selected
            if (selected) {
                vh.checkBox.isChecked = true
                vh.moreView.setBackgroundColor(act.selectedColor.value)
            } else {
                vh.checkBox.isChecked = false
                vh.moreView.setBackgroundColor(act.normalColor.value)
            }
            vh.moreView.setOnClickListener(DreamMergeClickListener(act, position,2))
            vh.footerView.text = TimeStore.formatTime(step.createAt, dfMMDD_HHMMSS_EEE)
        }

    }

    override fun getItemId(position: Int): Long {
        return when (type) {
            1 -> {
                // Step ids must be unique within act.stepItems for stable ids to hold.
                return act.stepItems[position].step.id.toLong()
            } else -> {
                // Types other than 1 return the adapter's default id, RecyclerView.NO_ID.
                super.getItemId(position)
            }
        }
    }

}
