package nian.so.helper

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import controller.DialogParams
import dialog.RoundedDialogBuilder

fun Fragment.materialDialog(messageResId: Int) : RoundedDialogBuilder {
    val builder = RoundedDialogBuilder(requireContext())
    // The text is written straight into the builder's dialog parameters.
    val params = builder.params as DialogParams
    params.message = params.context.getText(messageResId)
    return builder
}

/**
 * Jumps without animation, and only when the layout manager is a LinearLayoutManager; otherwise
 * the call does nothing.
 */
fun RecyclerView.scrollToIndexHard(position: Int, offset: Int) {
    (layoutManager as? LinearLayoutManager)?.apply {
        scrollToPositionWithOffset(position, offset)
    }
}

fun RecyclerView.scrollToIndexSmooth(position: Int) {
    TopSmoothScroller(context).apply {
        targetPosition = position
        // Nothing starts while no layout manager is attached.
        layoutManager?.startSmoothScroll(this)
    }
}
