/*
 * Binds a money step card on top of the image card base. The amount, the in or out marker and a
 * summary line come from StepMoneyContent. The step's own content decides whether that summary is
 * shown.
 */
package nian.so.view

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.StepWithDream
import nian.so.money.StepMoneyContent

import sa.nian.so.R

class ViewHolderStepCardBaseOfMoney(view: View) : ViewHolderStepCardBaseImages(view) {

    private val moneyValue: TextView = view.findViewById(R.id.moneyValue)
    private val moneyIn: View = view.findViewById(R.id.moneyIn)
    private val moneyOut: View = view.findViewById(R.id.moneyOut)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showContent(all)
    }

    private fun showContent(item: StepWithDream) {

        useContentSpace()

        val data = (item.data as? StepMoneyContent)
        if (data != null) {
            moneyValue.text = data.value.toString()
            // Type 0 shows moneyOut. Every other value, for example 1, shows moneyIn.
            if (data.type == 0) {
                moneyIn.gone()
                moneyOut.visible()
            } else {
                moneyIn.visible()
                moneyOut.gone()
            }

            content.text = StepCardAdapterHelper.getMoneyItem(data)
        }

        // A step with empty content hides the summary even when the money data filled it in.
        if (!TextUtils.isEmpty(item.step.content)) {
            content.visibility = View.VISIBLE
        } else {
            content.visibility = View.GONE
        }
    }

}
