/*
 * Binds a plain step card. The base handles the text, markers and replies, and this class adds a
 * header row that appears only for steps of type 12. It also exposes the twelve image views and
 * the grid container as fields for other code to use.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import nian.so.helper.getDayDiffString
import nian.so.helper.StepWithDream
import nian.so.model.Step

import sa.nian.so.R

class ViewHolderStepCardBaseOfNormal(view: View) : ViewHolderStepCardBaseOfNormalBase(view) {

    /**
     * Holds g0 through g11 in order, so index n is view gN.
     */
    val images = arrayListOf(
        view.findViewById<ImageView>(R.id.g0),
        view.findViewById<ImageView>(R.id.g1),
        view.findViewById<ImageView>(R.id.g2),
        view.findViewById<ImageView>(R.id.g3),
        view.findViewById<ImageView>(R.id.g4),
        view.findViewById<ImageView>(R.id.g5),
        view.findViewById<ImageView>(R.id.g6),
        view.findViewById<ImageView>(R.id.g7),
        view.findViewById<ImageView>(R.id.g8),
        view.findViewById<ImageView>(R.id.g9),
        view.findViewById<ImageView>(R.id.g10),
        view.findViewById<ImageView>(R.id.g11)
    )
    val gridlayout = view.findViewById<View>(R.id.gridlayout)

    private val headLayout: View = view.findViewById(R.id.step_head_layout)
    private val clockAfter: View = view.findViewById(R.id.clock_after)
    private val clockBefore: View = view.findViewById(R.id.clock_before)
    private val headTitle: TextView = view.findViewById(R.id.step_head_title)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showHeadTitle(all.step)
    }

    private fun showHeadTitle(item: Step) {
        // For type 12, the first ten characters of content are passed to getDayDiffString together
        // with both clock views. Content must be at least ten characters long, or substring
        // throws.
        if (item.type == 12) {
            headLayout.visibility = View.VISIBLE
            val replaceDate = item.content.substring(0, 10)
            headTitle.text = replaceDate.getDayDiffString(clockBefore, clockAfter)
        } else {
            // Clearing the title keeps a reused holder from showing a previous header's text.
            headLayout.visibility = View.GONE
            headTitle.text = ""
        }
    }

}
