/*
 * Binds a reflection-style step card on top of the base binding. It tints the check icon by dream
 * color, picks one of two side markers from the step type, and shows the raw step content. The
 * marker choice looks only at types 405 and 406.
 */
package nian.so.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.useAccent

import sa.nian.so.R

class ViewHolderStepCardBaseOfIntrospect(view: View) : ViewHolderStepCardBase(view) {

    private val checkIcon: ImageView = view.findViewById(R.id.checkIcon)

    private val showLeft: View = view.findViewById(R.id.showLeft)
    private val showRight: View = view.findViewById(R.id.showRight)

    private val actionColor = view.context.resources.getColor(R.color.action)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showContent(all)
    }

    private fun showContent(item: StepWithDream) {

        useContentSpace()

        val color = DreamStore.dreamColors[item.dream.id]
        if (color != null) {
            checkIcon.useAccent(color)
        }

        // Type 405 shows only showLeft and type 406 shows only showRight. Any other type leaves
        // both markers as the last bind left them.
        if (item.step.type == 405) {
            showLeft.visible()
            showRight.gone()
        } else if (item.step.type == 406) {
            showLeft.gone()
            showRight.visible()
        }

        // Empty or null content hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(item.step.content)) {
            content.visibility = View.VISIBLE
            content.text = item.step.content
        } else {
            content.visibility = View.GONE
        }
    }

}
