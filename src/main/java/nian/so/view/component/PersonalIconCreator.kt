package nian.so.view.component

import android.view.View
import android.widget.TextView
import sa.nian.so.R

/**
 * Puts the reply count of a step on the reply entry of the step menu.
 */
object PersonalIconCreator {
    fun create(view: View, replyCount: Number) {
        view.findViewById<TextView>(R.id.stepItemReply_408)?.text = "回应 ($replyCount)"
    }
}
