/*
 * Fills the new-step screen from a stored step. LoadStepDreamTask runs first on the IO dispatcher
 * and must leave a dream and a positive dreamId; otherwise the activity finishes and nothing else
 * runs. The dream, tags and text are then bound. After that, step.type picks one media path: a
 * video thumbnail fragment, an audio detail fragment, or the image list.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.audio.AudioDetailFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.helper.getAudioFrom
import nian.so.helper.getVideoFrom
import nian.so.helper.showTags
import nian.so.view.NewStepA

class StepMediaLoader(private val stepActivity: NewStepA, private val scope: CoroutineScope) {
  suspend fun load() {
    withContext(Dispatchers.IO) { LoadStepDreamTask(stepActivity).run() }
    
    if (stepActivity.dream == null || stepActivity.dreamId <= 0) {
      stepActivity.finish()
      return
    }
    
    // Bind dream info
    stepActivity.bindDream()
    
    // Load tags
    stepActivity.tags.clear()
    // Tags are cleared before copying, so a reload never doubles them; with no stepMenu the list
    // stays empty.
    stepActivity.stepMenu?.let { stepMenu -> 
      stepActivity.tags.addAll(stepMenu.tags) 
    }
    stepActivity.tagsView.showTags(stepActivity.tagContainer, stepActivity.tags)
    
    // Load content
    val step = stepActivity.step!!
    // A null step fails the !! just above, so the load task must have set it.
    val content = step.content
    if (!TextUtils.isEmpty(content)) {
      stepActivity.contentEditor.setText(content)
      // Editor focus runs as a separate coroutine in scope, so load does not wait for it.
      scope.launch { FocusEditTask(stepActivity, content).run() }
    }
    
    // Load media based on step type
    when (step.type) {
      201 -> {
        // Video step
        val images = step.images
        // Each media branch is skipped when images is null or empty.
        if (images != null && images != "") {
          val videoItem = getVideoFrom(images)
          stepActivity.videoPath = videoItem.path
          stepActivity.videoPreviewPath = videoItem.image
          stepActivity.videoHeight = videoItem.height
          stepActivity.videoWidth = videoItem.width
          stepActivity.videoRotation = videoItem.vRotation
          
          stepActivity.supportFragmentManager.beginTransaction().apply {
            val videoPath = stepActivity.videoPath
            // The thumbnail fragment receives only the path, under the key "path"; size and
            // rotation stay on the activity.
            stepActivity.videoFragment = VideoThumbFragment().apply {
              val bundle = Bundle()
              bundle.putString("path", videoPath)
              arguments = bundle
            }
            stepActivity.videoContainer.visibility = View.VISIBLE
            add(R.id.videoContainer, stepActivity.videoFragment!!, null)
            // commitAllowingStateLoss lets the add proceed even after the activity has saved its
            // state.
            commitAllowingStateLoss()
          }
        }
      }
      301 -> {
        // Audio step
        val images = step.images
        if (images != null && images != "") {
          val audioEntity = getAudioFrom(images)
          stepActivity.audioEntity = audioEntity
          // The parsed audio must carry a filePath; a null path throws here.
          val audioPath = audioEntity.filePath!!
          stepActivity.audioPath = audioPath
          
          stepActivity.supportFragmentManager.beginTransaction().apply {
            val stepId = step.id.toLong()
            val filePath2 = stepActivity.audioPath
            val fragment2 = AudioDetailFragment().apply {
              val bundle = Bundle().apply {
                putLong("step_id", stepId)
                putString("audio_path", filePath2)
              }
              arguments = bundle
            }
            stepActivity.audioFragment = fragment2
            add(R.id.audioLayout, fragment2, null)
            commitAllowingStateLoss()
          }
          stepActivity.hasAudioAttached = true
        }
      }
      else -> {
        // Image steps
        val images = step.images
        if (images != null && images != "") {
          val imageList = stepActivity.imageList
          imageList.clear()
          imageList.addAll(GsonHelper.images(images))
          // Paths are shown only when parsing yields at least one image; an empty result leaves
          // imageList cleared.
          if (imageList.size > 0) {
            stepActivity.showPaths(imageList)
            stepActivity.updateAttachmentVisibility(1)
          }
        }
      }
    }
  }
}
