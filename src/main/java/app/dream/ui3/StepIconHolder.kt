/*
 * Extends StepViewHolder3's binding for rows with three icons. After the base bind and
 * applyTextSize, it tints all three icons with the dream's stored color when one exists. It then
 * shows the one icon that matches step type 405, 406 or 411. Last, it uses the step content as the
 * title text, or hides the title when the content is empty or null.
 */
package app.dream.ui3

import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import nian.so.helper.DreamStore
import nian.so.helper.StepWithDream
import nian.so.helper.useAccent

class StepIconHolder(view: View) : StepViewHolder3(view) {

    val firstIcon: ImageView = view.findViewById(R.id.icon_first)
    val secondIcon: ImageView = view.findViewById(R.id.icon_second)
    val thirdIcon: ImageView = view.findViewById(R.id.icon_third)

    override fun bind(all: StepWithDream) {
        super.bind(all)

        applyTextSize()

        // When no color is stored, a recycled view keeps the tint from its previous bind.
        val dreamColor = DreamStore.dreamColors[all.dream.id]
        if (dreamColor != null) {
            firstIcon.useAccent(dreamColor)
            secondIcon.useAccent(dreamColor)
            thirdIcon.useAccent(dreamColor)
        }

        // For any type other than these three, the icon visibility is left as the previous bind
        // set it.
        if (all.step.type == 405) {
            firstIcon.visible()
            secondIcon.gone()
            thirdIcon.gone()
        } else if (all.step.type == 406) {
            firstIcon.gone()
            secondIcon.visible()
            thirdIcon.gone()
        } else if (all.step.type == 411) {
            firstIcon.gone()
            secondIcon.gone()
            thirdIcon.visible()
        }

        var tItem = all.step.content
        if (!TextUtils.isEmpty(tItem)) {
            titleText.visibility = View.VISIBLE
            titleText.text = tItem
        } else {
            titleText.visibility = View.GONE
        }
    }
}
