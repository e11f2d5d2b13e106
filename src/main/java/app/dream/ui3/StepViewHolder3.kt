/*
 * Base row holder for a step, shown with or without its dream. Views are looked up once in the
 * constructor, including ten hiddenViews for subclasses. bind formats the creation time and
 * switches between a dream cover and a calendar date. applyTextSize applies a size and a line
 * spacing that callers must set first.
 */
package app.dream.ui3

import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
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

abstract class StepViewHolder3(v: View) : RecyclerView.ViewHolder(v) {
  val accentColor: Int = ContextCompat.getColor(v.context, R.color.colorAccent)
  var selectedTextSize: Float = 0f
  var lineSpacing: Float = 0f
  var selected: Boolean = false
  /**
   * today is captured when the holder is built, and bind compares years against it.
   */
  val today = LocalDate.now()
  val dividerView = v.findViewById<View>(R.id.divider)
  val timeText = v.findViewById<TextView>(R.id.timeText)
  val titleText = v.findViewById<TextView>(R.id.content)
  val label = v.findViewById<TextView>(R.id.label)
  val extraView = v.findViewById<View>(R.id.extraView)
  val coverImage = v.findViewById<ImageView>(R.id.coverImage)
  val dateView = v.findViewById<CustomLocalDateView>(R.id.itemCalendar)
  val hiddenViews = ArrayList<View>()
  var showDream = true

  init {
    hiddenViews.add(v.findViewById(R.id.view1))
    hiddenViews.add(v.findViewById(R.id.view2))
    hiddenViews.add(v.findViewById(R.id.view3))
    hiddenViews.add(v.findViewById(R.id.view4))
    hiddenViews.add(v.findViewById(R.id.view5))
    hiddenViews.add(v.findViewById(R.id.view6))
    hiddenViews.add(v.findViewById(R.id.view7))
    hiddenViews.add(v.findViewById(R.id.view8))
    hiddenViews.add(v.findViewById(R.id.view9))
    hiddenViews.add(v.findViewById<View>(R.id.view10))
  }

  open fun bind(stepWithDream: StepWithDream) {
    // showDream is read once, so the format choice and the label branch agree.
    val showDream = showDream
    val createAt = stepWithDream.step.createAt
    // A null createAt or a failed conversion falls back to the current time, so the row always has
    // a date.
    val d = if (createAt == null) {
      LocalDateTime.now()
    } else (createAt.timeToLocalDateTime1000() ?: LocalDateTime.now())
    // Same-year steps drop the year, and showDream adds month and day. A step from an earlier year
    // shown with its dream uses dfYYYYMMDDHHMMEEE; without the dream it uses dfYYYYHHMMEEE.
    val fm = if (d.year == today.year) {
      if (showDream) dfMMDD_HHMM_EEE else dfHHMM_EEE
    } else {
      if (showDream) dfYYYYMMDDHHMMEEE else dfYYYYHHMMEEE
    }
    val l = fm.format(d)
    timeText.text = l
    
    if (showDream) {
      label.text = stepWithDream.dream.name
      coverImage.visible()
      dateView.gone()
      val image = stepWithDream.dream.image
      loadImage(coverImage, image)
    } else {
      // Without the dream, the label shows the step's position as "#n" in the accent color, and
      // the calendar replaces the cover.
      label.text = "#${stepWithDream.position}"
      dateView.date = d
      label.setTextColor(accentColor)
      dateView.visible()
      coverImage.gone()
    }
  }

  fun applyTextSize() {
    val size = selectedTextSize
    titleText.setSelectedTextSize(size)
    titleText.setLineSpacing(0f, lineSpacing)
  }
}
