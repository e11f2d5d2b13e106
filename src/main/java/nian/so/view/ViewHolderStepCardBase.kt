/*
 * Base holder for step cards. It fills the creation-time line, then shows either the dream name
 * and image or a "#position" label with a date view. Call bindArgs before bindData, because
 * bindData reads the flag stored there and useContentSpace reads the stored size and spacing.
 * Subclasses override bindData, call super first, then fill their own content.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.StepWithDream
import nian.so.helper.dfHHMM_EEE
import nian.so.helper.dfMMDD_HHMM_EEE
import nian.so.helper.dfYYYYHHMMEEE
import nian.so.helper.dfYYYYMMDDHHMMEEE
import nian.so.helper.loadImage
import nian.so.helper.setSelectedTextSize
import nian.so.helper.timeToLocalDateTime1000
import nian.so.view.component.CustomLocalDateView
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import sa.nian.so.R

open class ViewHolderStepCardBase(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Captured once per holder; the year test in showDreamName compares against this value, not
     * the date at bind time.
     */
    private val today = LocalDate.now()
    private val nameColor = ContextCompat.getColor(view.context, R.color.text_sub2)

    /**
     * Defaults to true, so bindData shows the dream name until bindArgs sets otherwise.
     */
    private var showDreamNameValue = true
    var currentStepTextSize = 0f
    var currentStepSpace = 0f

    val createTime: TextView = view.findViewById(R.id.createTime)
    val more: View = view.findViewById(R.id.more)
    val content: TextView = view.findViewById(R.id.content)
    val dreamName: TextView = view.findViewById(R.id.dreamName)
    val tagsLayout = view.findViewById<View>(R.id.tagsLayout)
    val dreamImage: ImageView = view.findViewById(R.id.dreamImage)
    private val localDateShow: CustomLocalDateView = view.findViewById(R.id.localDateShow)
    val tagViews: ArrayList<TextView> = arrayListOf(
        view.findViewById(R.id.tag1),
        view.findViewById(R.id.tag2),
        view.findViewById(R.id.tag3),
        view.findViewById(R.id.tag4),
        view.findViewById(R.id.tag5),
        view.findViewById(R.id.tag6),
        view.findViewById(R.id.tag7),
        view.findViewById(R.id.tag8),
        view.findViewById(R.id.tag9),
        view.findViewById(R.id.tag10)
    )

    open fun bindData(all: StepWithDream) {
        showDreamName(all, showDreamNameValue)
    }

    private fun showDreamName(big: StepWithDream, showDreamName: Boolean) {
        // A null createAt falls back to the current time, so the card then shows the moment of
        // binding.
        val time = (big.step.createAt?.timeToLocalDateTime1000() ?: LocalDateTime.now())
        // Steps from today's year use formats without a year. Hiding the dream name picks the
        // shorter variants, so a step from an earlier year with the name hidden uses
        // dfYYYYHHMMEEE.
        val formatter = if (time.year == today.year) {
            if (showDreamName) {
                dfMMDD_HHMM_EEE
            } else {
                dfHHMM_EEE
            }
        } else {
            if (showDreamName) {
                dfYYYYMMDDHHMMEEE
            } else {
                dfYYYYHHMMEEE
            }
        }
        createTime.text = formatter.format(time)

        if (showDreamName) {
            dreamName.text = big.dream.name
            dreamImage.visible()
            localDateShow.gone()
            dreamImage.loadImage(big.dream.image)
        } else {
            // With the name hidden, position 3 shows as "#3", and the date view replaces the dream
            // image.
            dreamName.text = "#" + big.position
            localDateShow.date = time
            dreamName.setTextColor(nameColor)
            localDateShow.visible()
            dreamImage.gone()
        }
    }

    /**
     * Applies the text size and line-spacing multiplier last stored by bindArgs; both stay 0f
     * until bindArgs is called.
     */
    fun useContentSpace() {
        content.setSelectedTextSize(currentStepTextSize)
        content.setLineSpacing(0f, currentStepSpace)
    }

    fun bindArgs(showDreamNameValue: Boolean, currentStepTextSize: Float, currentStepSpace: Float) {
        this.showDreamNameValue = showDreamNameValue
        this.currentStepTextSize = currentStepTextSize
        this.currentStepSpace = currentStepSpace
    }
}
