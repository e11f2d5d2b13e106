/*
 * Extends the step row binding with a duration label that shows only for type 301 steps and is
 * filled from the attached audio entity's time.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.audio.AudioFileEntity
import nian.so.helper.StepWithDream
import nian.so.helper.getAudioTime

class StepAudioViewHolder(itemView: View) : StepViewHolder4(itemView) {

    val durationView: TextView = itemView.findViewById(R.id.duration_tv)

    override fun bind(stepWithDream: StepWithDream) {
        super.bind(stepWithDream)

        when (stepWithDream.step.type) {
            301 -> {
                durationView.visibility = View.VISIBLE
                val data = stepWithDream.data as? AudioFileEntity
                // An audio entity with no time shows "-:-".
                data?.also {
                    val time = it.audioTime?.getAudioTime()
                    durationView.text = time ?: "-:-"
                }
            }
            else -> {
                durationView.visibility = View.GONE
            }
        }

    }

}
