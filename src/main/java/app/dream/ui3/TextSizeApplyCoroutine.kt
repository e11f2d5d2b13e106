/*
 * Prepares the font size screen. It first runs TextSizeOptionsCoroutine on the IO dispatcher. Back
 * on the caller's context, it refreshes any existing grid adapters and applies the activity's
 * textSize and textSpacing to both preview labels. It then makes both panels visible and installs
 * fresh adapters on two seven-column grids.
 */
package app.dream.ui3

import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TextSizeApplyCoroutine(
    private val host: FontSizeEditFragment,
    private val activity: DreamArchiveBase
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // withContext suspends until the options work finishes, so every step below sees its result.
    withContext(Dispatchers.IO) { TextSizeOptionsCoroutine(null, activity, host).invokeSuspend(Unit) }

    val leftAdapter = host.getLeftRecycler().adapter
    // Adapters are only installed at the end of this method, so on a first run these may be null
    // and the refresh is skipped.
    if (leftAdapter != null) {
      leftAdapter.notifyDataSetChanged()
    }

    val rightAdapter = host.getRightRecycler().adapter
    if (rightAdapter != null) {
      rightAdapter.notifyDataSetChanged()
    }

    FontSizeEditFragment.getSizeLabel(host)
        .setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize.toFloat())

    FontSizeEditFragment.getSpacingLabel(host)
        .setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize.toFloat())

    FontSizeEditFragment.getSizeLabel(host).setLineSpacing(0f, activity.textSpacing.toFloat())

    FontSizeEditFragment.getSpacingLabel(host).setLineSpacing(0f, activity.textSpacing.toFloat())

    (host.panelLeft.value as View).setVisibility(View.VISIBLE)

    (host.panelRight.value as View).setVisibility(View.VISIBLE)

    // Index 0 and 1 tell the two adapters apart. Each run replaces any earlier adapter on both
    // grids.
    host.leftAdapter = TextSizeAdapter(host, 0)

    val leftRecycler = host.getLeftRecycler()
    leftRecycler.setLayoutManager(GridLayoutManager(host.getLeftRecycler().context, 7))

    host.getLeftRecycler().setAdapter(host.leftAdapter)

    host.rightAdapter = TextSizeAdapter(host, 1)

    val rightRecycler = host.getRightRecycler()
    rightRecycler.setLayoutManager(GridLayoutManager(host.getRightRecycler().context, 7))

    host.getRightRecycler().setAdapter(host.rightAdapter)
  }
}
