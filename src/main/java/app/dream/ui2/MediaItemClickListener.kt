/*
 * Click handler for an audio row whose action depends on which constructor was used. (item,
 * fragment) sets mode 0, which opens the audio file; (fragment, item) sets mode 1, which opens the
 * step's detail page.
 */
package app.dream.ui2

import android.view.View
import app.util2.AppLogHelper
import nian.so.helper.toStepDetail
import nian.so.helper.toSystemAudio
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.tools.MediaAudioShow

class MediaItemClickListener : View.OnClickListener {

    private val mode: Int
    private val audioItem: MediaAudioShow
    private val fragment: StepsFragment

    // mode=0
    constructor(audioItem: MediaAudioShow, fragment: StepsFragment) {
        this.mode = 0
        this.audioItem = audioItem
        this.fragment = fragment
    }

    // mode=1
    constructor(fragment: StepsFragment, audioItem: MediaAudioShow) {
        this.mode = 1
        this.fragment = fragment
        this.audioItem = audioItem
    }

    override fun onClick(v: View?) {
        val item = audioItem
        val owner = fragment
        when(mode) {
            0 -> {
                // A null path does nothing; a path whose file was missing at load time gets a
                // toast instead.
                item.audio.filePath?.let { filePath ->
                    if (item.exist) {
                        // No activity, as when the fragment is detached, means no action.
                        owner.activity?.let {
                            it.toSystemAudio(filePath)
                        }
                    } else {
                        AppLogHelper.showToast(0, "音频文件链接已失效，无法打开。")
                    }
                }
            }
            1 -> {
                // The step is re-read by id, so a step deleted since loading is skipped; history
                // passes only its String entries.
                NianStore.getInstance().queryStepById(item.stepId)?.let { step ->
                    owner.activity?.let { act ->
                        act.toStepDetail(step, owner.history.filterIsInstance<String>())
                    }
                }
            }
        }
    }

}
