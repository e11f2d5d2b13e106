/*
 * Click handler for a YearFragment: kind 0 moves year back by one and any other kind moves it
 * forward. It then reloads through refreshDream(false) in the fragment's scope unless a load is
 * running; in that case the year still changes but no reload starts.
 */
package app.dream.ui2

import android.view.View
import kotlinx.coroutines.launch

class StepClickListener(private val target: YearFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                target.year --
                if (!target.loading) {
                    target.launch {
                        target.refreshDream(false)
                    }
                }

            }
            else -> {
                target.year ++
                if (!target.loading) {
                    target.launch {
                        target.refreshDream(false)
                    }
                }
            }
        }

    }
}
