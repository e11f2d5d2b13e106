/*
 * Binds one step row on top of ActionViewHolder. The step's type decides which of two sections is
 * shown and what the title text says.
 */
package app.dream.ui3

import nian.so.base.gone
import nian.so.base.visible
import android.text.TextUtils
import android.view.View
import nian.so.R
import nian.so.helper.StepWithDream
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMM

class StepActionViewHolder(itemView: View) : ActionViewHolder(itemView) {
    val primaryView: View
    val secondaryView: View

    init {
        primaryView = itemView.findViewById(R.id.vsg_1)
        secondaryView = itemView.findViewById(R.id.vsg_2)
    }

    override fun bind(all: StepWithDream) {
        super.bind(all)

        val primaryView = primaryView
        val secondaryView = secondaryView

        // visible() shows a view, gone() hides it
        when (all.step.type) {
            // Type 101 shows only the primary section, 102 only the secondary one, and every other
            // type neither.
            101 -> {
                primaryView.visible()
                secondaryView.gone()
            }
            102 -> {
                primaryView.gone()
                secondaryView.visible()
            }
            else -> {
                primaryView.gone()
                secondaryView.gone()
            }
        }

        applyTextSize()

        val desc = all.step.content
        val textView = titleText

        // Type 102 always shows the title: the content, a separator and the updateAt time
        // formatted by dfYYYYMMDDHHMM. For other types the title is hidden when the content is
        // empty.
        if (all.step.type == 102) {
            textView.visible()
            textView.text = desc + "\n------\n完成于: " + TimeStore.formatTime(all.step.updateAt, dfYYYYMMDDHHMM)
        } else if (!TextUtils.isEmpty(desc)) {
            textView.visible()
            textView.text = desc
        } else {
            textView.gone()
        }
    }
}
