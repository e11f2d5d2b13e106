package app.dream.ui3

import android.text.TextUtils
import android.view.View
import com.bumptech.glide.e_2
import nian.so.R
import nian.so.helper.StepWithDream
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMM

/**
 * Chooses between the two views for each step by type, and shows or hides the content text.
 */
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

        // e_2.Y shows a view, e_2.y hides it
        when (all.step.type) {
            // Type 101 shows only the primary view and 102 only the secondary view; any other type
            // hides both.
            101 -> {
                e_2.Y(primaryView)
                e_2.y(secondaryView)
            }
            102 -> {
                e_2.y(primaryView)
                e_2.Y(secondaryView)
            }
            else -> {
                e_2.y(primaryView)
                e_2.y(secondaryView)
            }
        }

        applyTextSize()

        val desc = all.step.content
        val textView = contentText

        // Type 102 always shows the text, even with empty content, and adds updateAt formatted as
        // the finish time.
        if (all.step.type == 102) {
            e_2.Y(textView)
            textView.text = desc + "\n------\n完成于: " + TimeStore.formatTime(all.step.updateAt, dfYYYYMMDDHHMM)
        } else if (!TextUtils.isEmpty(desc)) {
            e_2.Y(textView)
            textView.text = desc
        } else {
            e_2.y(textView)
        }
    }
}
