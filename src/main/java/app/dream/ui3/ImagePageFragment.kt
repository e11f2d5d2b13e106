/*
 * Shows one image page with a counter line that describes where the picture came from.
 * onViewCreated reads url, name, position, typeOf and stepId from the arguments and wires the
 * click listeners. It then looks the position up in AppState.completedItems and fills the counter
 * in one of three ways: through a step job, through a dream-name task, or with text built here
 * from the type name. The click-hint view follows the shared companion flag hintVisible. That flag
 * is checked again on creation, when the page is unhidden and when the page becomes visible to the
 * user.
 */
package app.dream.ui3

import nian.so.view.BaseDefaultFragment
import nian.so.R
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.launch
import nian.so.helper.loadFitCenter
import nian.so.model.ImageTypeStore
import nian.so.model.NianImage

class ImagePageFragment : BaseDefaultFragment() {
  var position: Int = 0
  var typeOf = -1
  var stepId = -1L
  var name = ""
  val items = ArrayList<NianImage>()
  var counterText: TextView? = null
  var hintView: View? = null
  var infoView: View? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_image_page, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    counterText = null
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      updateHintVisibility()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val photoView: ImageView = view.findViewById(R.id.imageView)
    counterText = view.findViewById(R.id.content)
    hintView = view.findViewById(R.id.clickHint)
    infoView = view.findViewById(R.id.infoGroup)
    // A missing url argument makes this cast throw.
    val url = requireArguments().getParcelable<Parcelable>("url") as Uri
    name = requireArguments().getString("name") ?: ""
    position = requireArguments().getInt("position")
    typeOf = requireArguments().getInt("typeOf")
    stepId = requireArguments().getLong("stepId")
    updateHintVisibility()
    photoView.visibility = View.VISIBLE
    photoView.setOnClickListener(StepClickListener2(this, 0))
    infoView?.setOnClickListener(ImageClickListener2(this, url))
    view.findViewById<View>(R.id.textUnderneath).setOnClickListener(LongImageClickListener(url, this))
    counterText?.setOnClickListener(StepClickListener2(this, 1))
    val images = AppState.completedItems
    // A position outside AppState.completedItems leaves the page showing only the picture, with no
    // counter text.
    val nianImage = try {
      images[position]
    } catch (e: Exception) {
      e.printStackTrace()
      loadFitCenter(photoView, url)
      return
    }
    // The counter is one-based: position 2 in a list of 10 gives "3/10".
    val counterLabel = "${position + 1}/${images.size}"
    // When both ids are set, the step job fills the counter; when only the dream id is set, the
    // dream-name task does; any other case is written directly here.
    when {
      nianImage.stepId != -1L && nianImage.dreamId != -1L ->
        launch { StepContentBindJob(this@ImagePageFragment, counterLabel, nianImage).run() }
      nianImage.stepId == -1L && nianImage.dreamId != -1L ->
        launch { DreamNameLoadTask(this@ImagePageFragment, counterLabel, nianImage).run() }
      else -> if (typeName() == "未知")
        // When typeName equals "未知", the image's bucket name stands where the type name would be.
        counterText?.text = "$counterLabel  \n${nianImage.bucketName}/$name"
      else
        counterText?.text = "$counterLabel  ${typeName()} \n$name"
    }
    loadFitCenter(photoView, url)
  }

  fun typeName(): String {
    return ImageTypeStore.queryTypeOfName(typeOf)
  }

  fun updateHintVisibility() {
    if (hintVisible) {
      hintView?.visibility = View.VISIBLE
    } else {
      hintView?.visibility = View.GONE
    }
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if (isVisibleToUser) {
      updateHintVisibility()
    }
  }

  companion object {
    /**
     * This flag is shared by every page, so one change reaches all instances the next time each of
     * them refreshes its hint.
     */
    var hintVisible = true
  }
}
