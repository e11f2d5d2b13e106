/*
 * Adds step-card details on top of StepViewHolder3's binding, applied after the parent's bind so
 * these settings win. These are collapsing long steps, text size and spacing, a media placeholder
 * hint when there is no text, a pin indicator, and a reply-count badge from ReplyCountCache. It
 * also adds a dream color mark from DreamStore. A recycled holder gets each of these values set
 * again on every bind.
 */
package app.dream.ui3

import nian.so.base.invisible
import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.reply.ReplyCountCache
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.checkType11
import nian.so.helper.setSelectedTextSize
import nian.so.helper.useAccent

abstract class StepViewHolder4(view: View) : StepViewHolder3(view) {
    val topIndicator: ImageView = view.findViewById(R.id.top_indicator)
    val expandIcon: ImageView = view.findViewById(R.id.expand_icon)
    val countBadge: TextView = view.findViewById(R.id.count_badge)
    val colorMark: ImageView = view.findViewById(R.id.color_mark)

    override fun bind(all: StepWithDream) {
        super.bind(all)
        
        // 处理展开折叠状态
        if (all.step.tooBig) {
            expandIcon.visibility = View.VISIBLE
            titleText.maxLines = 8
        } else {
            expandIcon.visibility = View.GONE
            titleText.maxLines = Int.MAX_VALUE
        }
        
        val fontSize = selectedTextSize
        val lineHeight = lineSpacing
        val selected = this.selected
        
        titleText.setSelectedTextSize(fontSize)
        titleText.setLineSpacing(0f, lineHeight)
        titleText.hint = ""
        
        // Selection overrides the earlier limit, so even a tooBig step shows only 2 lines ending
        // in an ellipsis.
        if (selected) {
            titleText.maxLines = 2
            titleText.ellipsize = TextUtils.TruncateAt.END
        }
        
        // Order of precedence: real content first, then type 301 (audio hint), then 201 (video
        // hint), then non-empty images (image hint). The hint shows because the text is emptied.
        // Anything else hides the title.
        if (!TextUtils.isEmpty(all.step.content)) {
            titleText.visible()
            titleText.setText(all.step.content)
        } else if (all.step.type == 301) {
            titleText.visible()
            titleText.setText("")
            titleText.hint = "[音频]"
        } else if (all.step.type == 201) {
            titleText.visible()
            titleText.setText("")
            titleText.hint = "[视频]"
        } else if (all.step.images != null && !TextUtils.isEmpty(all.step.images)) {
            titleText.visible()
            titleText.setText("")
            titleText.hint = "[图片]"
        } else {
            titleText.gone()
        }
        
        titleText.checkType11(all.step)
        
        topIndicator.visibility = if (all.step.atTop == 1) View.VISIBLE else View.GONE
        
        val stepId = all.step.id
        // A step missing from the cache counts as 0, so its badge is hidden.
        val commentCount = ReplyCountCache.counts[stepId] ?: 0
        
        if (commentCount > 0) {
            countBadge.visible()
            countBadge.text = commentCount.toString()
        } else {
            countBadge.gone()
        }
        
        val dreamId = all.dream.id
        // Without a dream id, the mark is made invisible rather than gone so it keeps its space in
        // the layout. The early return skips the showDream check.
        if (dreamId == null) {
            colorMark.invisible()
            return
        }
        
        if (showDream) {
            // Without a stored color the mark is still shown, in the default dream color.
            colorMark.useAccent(DreamStore.dreamColors[dreamId] ?: DreamStore.defaultColor)
            colorMark.visible()
        } else {
            colorMark.invisible()
        }
    }
}
