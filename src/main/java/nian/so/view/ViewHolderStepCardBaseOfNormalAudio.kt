/*
 * Binds a step card that adds an audio duration label after the normal base binding. The label is
 * shown only for steps of type 301.
 */
package nian.so.view

import android.view.View
import android.widget.TextView

import nian.so.audio.AudioFileEntity
import nian.so.helper.getAudioTime
import nian.so.helper.StepWithDream

import sa.nian.so.R

class ViewHolderStepCardBaseOfNormalAudio(view: View) : ViewHolderStepCardBaseOfNormalBase(view) {

    val audioName: TextView = view.findViewById(R.id.audioName)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showDreamAudio(all)
    }

    private fun showDreamAudio(all: StepWithDream) {
        if (all.step.type == 301) {
            audioName.visibility = View.VISIBLE
            val data = (all.data as? AudioFileEntity)
            // If data is not an AudioFileEntity, the label is shown but keeps its earlier text. A
            // null audioTime shows "-:-".
            if (data != null) {
                val duration = data.audioTime
                audioName.text = duration?.getAudioTime() ?: "-:-"
            }
        } else {
            audioName.visibility = View.GONE
        }
    }

}
