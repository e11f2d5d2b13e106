/*
 * Runnable that updates a NewStepA's hint view from the captured text: hidden when the text is
 * empty, otherwise shown with its getContextLength count followed by " 字".
 */
package app.dream.ui3

import android.text.TextUtils
import android.view.View
import nian.so.helper.getContextLength
import nian.so.view.NewStepA

class CharCountUpdater(
    private val content: CharSequence,
    private val activity: NewStepA
) : Runnable {

    override fun run() {
        val b = NewStepA.DEFAULT_FLAG
        if (TextUtils.isEmpty(content)) {
            activity.getHintView().visibility = View.GONE
        } else {
            activity.getHintView().visibility = View.VISIBLE
            activity.getHintView().text = content.toString().getContextLength().toString() + " 字"
        }
    }
}
