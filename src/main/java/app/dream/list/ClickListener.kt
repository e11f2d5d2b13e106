package app.dream.list

import android.view.View
import app.dream.ui3.DreamListFragment
import app.dream.ui3.postDreamSelected
import kotlinx.coroutines.launch

/**
 * A tap on row [position] of a dream list. Kind 11 picks that dream in the dream list dialog.
 */
class ClickListener(private val position: Int, private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 11) {
            val dialog = owner as DreamListFragment
            dialog.launch { dialog.postDreamSelected(position) }
        }
    }
}
