package app.dream.ui3

import android.widget.TextView
import nian.so.view.DreamStepsOfTodoActivity

internal class TodoCountUpdater(private val doneCount: Int, private val activity: DreamStepsOfTodoActivity) {

    public suspend fun update() {
        if (this.doneCount > 0) {
            val remainingCount = this.activity.todoWraps.size - this.doneCount
            val wrapList = this.activity.todoWraps

            // For example, 8 items with 3 done gives "8 项（5 + 3）37%", because 300.0 / 8 = 37.5 is
            // truncated to 37. When the done count is equal to or greater than the total, only the
            // total is shown.
            if (remainingCount > 0) {
                (this.activity.titleView).text =
                    wrapList.size.toString() + " 项（" + remainingCount + " + " + this.doneCount + "）" +
                            (this.doneCount * 100.0 / wrapList.size).toInt() + "%"
            } else {
                (this.activity.titleView).text = wrapList.size.toString() + " 项"
            }
        } else {
            (this.activity.titleView).text = this.activity.todoWraps.size.toString() + " 项"
        }
    }
}
