/*
 * A ViewPager whose touch swiping can be switched off; it starts with swiping off, so
 * enableHScroll(false) must be called to allow it.
 */
package nian.so.helper

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
  private var noScroll = true

  constructor(context: Context, attrs: AttributeSet) : super(
    context, attrs
  )

  constructor(context: Context) : super(context)

  // true blocks swiping between pages, false allows it
  fun enableHScroll(noScroll: Boolean) {
    this.noScroll = noScroll
  }

  override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {
    // Returning false from both touch methods means the pager neither steals touches from its
    // pages nor starts a drag, so the pages still receive them.
    if (noScroll) return false
    return super.onInterceptTouchEvent(arg0)
  }

  override fun onTouchEvent(arg0: MotionEvent): Boolean {
    if (noScroll) return false
    return super.onTouchEvent(arg0)
  }
}
