/*
 * Handles the fragment's two buttons by kind: kind 0 launches DeleteAudioTask in the fragment's
 * scope, and any other kind passes audioPath to toSystemAudio on the activity.
 */
package app.audio

import android.view.View
import kotlinx.coroutines.launch
import nian.so.helper.toSystemAudio

class FragmentClickListener(private val fragment: AudioDetailFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.launch { DeleteAudioTask(fragment).run() }
            else -> fragment.requireActivity().toSystemAudio(fragment.audioPath)
        }
    }

}
