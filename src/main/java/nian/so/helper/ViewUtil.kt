/*
 * Small view helpers, plus RecyclerView and Fragment extensions that build a message dialog and
 * scroll to a position either instantly or smoothly.
 */
package nian.so.helper

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dialog.RoundedDialogBuilder

object ViewUtil {

    fun removeOnGlobalLayoutListener(v: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    fun setBackgroundCompat(view: View, drawable: Drawable?) {
        view.background = drawable
    }
}

fun Fragment.materialDialog(messageResId: Int) : RoundedDialogBuilder {
    // requireContext throws if the fragment is not attached.
    val builder = RoundedDialogBuilder(requireContext())
    builder.setMessage(messageResId)
    return builder
}

fun RecyclerView.scrollToIndexHard(position: Int, offset: Int) {
    (layoutManager as? LinearLayoutManager)?.apply {
        scrollToPositionWithOffset(position, offset)
    }
}

fun RecyclerView.scrollToIndexSmooth(position: Int) {
    TopSmoothScroller(context).apply {
        targetPosition = position
        // Nothing starts if no layout manager is set.
        layoutManager?.startSmoothScroll(this)
    }
}
