package nian.so.view

import android.text.TextUtils
import android.view.View

import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.StepWithDream
import nian.so.model.Step

import sa.nian.so.R

class ViewHolderStepCardBaseOfTodo(view: View) : ViewHolderStepCardBaseImages(view) {

    val checkbox: View = view.findViewById(R.id.checkbox)
    private val checkboxChecked: View = view.findViewById(R.id.checkboxChecked)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showCheckbox(all.step)
        showContent(all, currentStepTextSize, currentStepSpace)
    }

    private fun showContent(item: StepWithDream, currentStepTextSize: Float, currentStepSpace: Float) {
        useContentSpace()
        // Empty content hides the line instead of leaving a blank gap.
        if (!TextUtils.isEmpty(item.step.content)) {
            content.visibility = View.VISIBLE
            content.text = item.step.content
        } else {
            content.visibility = View.GONE
        }
    }

    private fun showCheckbox(item: Step) {
        // Type 101 shows the unchecked box and 102 the checked one. Any other type hides both, so
        // a card never shows both at once.
        if (item.type == 101) {
            checkbox.visible()
            checkboxChecked.gone()
        } else if (item.type == 102) {
            checkbox.gone()
            checkboxChecked.visible()
        } else {
            checkbox.gone()
            checkboxChecked.gone()
        }
    }

}
