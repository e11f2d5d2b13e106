/*
 * Fragment for choosing the step editor's text size and line spacing from two grids. Its views are
 * fetched lazily through FontSizeViewLookup by index. onViewCreated launches
 * TextSizeApplyCoroutine, which sizes the preview labels, shows the panels and installs the grid
 * adapters. The host activity must be a DreamArchiveBase, because its textSize and textSpacing
 * drive the preview.
 */
package app.dream.ui3

import nian.so.view.TextSizeItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentText

class FontSizeEditFragment : NoOpStepListener() {
  /**
   * Indexes 4 and 5 are the two grids. The lazy values are typed Any?, so getLeftRecycler and
   * getRightRecycler cast them on read.
   */
  val recyclerLeft = lazy(FontSizeViewLookup(this, 4))
  val recyclerRight = lazy(FontSizeViewLookup(this, 5))

  var leftAdapter: TextSizeAdapter? = null
  var rightAdapter: TextSizeAdapter? = null

  private val sizeLabel = lazy(FontSizeViewLookup(this, 2))
  private val spacingLabel = lazy(FontSizeViewLookup(this, 3))

  val panelLeft = lazy(FontSizeViewLookup(this, 0))
  val panelRight = lazy(FontSizeViewLookup(this, 1))

  val leftItems = ArrayList<TextSizeItem>()
  val rightItems = ArrayList<TextSizeItem>()

  var rootView: View? = null

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_font_size_edit, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    rootView = view
    initAppbar(view, "进展编辑页-自定义字号/行间距")
    view.findViewById<TextView>(R.id.btn_text_size).useAccentText()
    view.findViewById<TextView>(R.id.btn_text_space).useAccentText()
    // This cast throws ClassCastException if the fragment is hosted by any other activity.
    val baseActivity = activity as DreamArchiveBase
    baseActivity.applyTextSize()
    baseActivity.applyTextSpace()
    launch(block = TextSizeApplyCoroutine(this, baseActivity))
  }

  fun getLeftRecycler(): RecyclerView {
    return recyclerLeft.value as RecyclerView
  }

  fun getRightRecycler(): RecyclerView {
    return recyclerRight.value as RecyclerView
  }

  /**
   * These static accessors let TextSizeApplyCoroutine reach the private label lazies.
   */
  companion object {
    @JvmStatic
    fun getSizeLabel(c: FontSizeEditFragment): TextView {
      return c.sizeLabel.value as TextView
    }

    @JvmStatic
    fun getSpacingLabel(c: FontSizeEditFragment): TextView {
      return c.spacingLabel.value as TextView
    }
  }
}
