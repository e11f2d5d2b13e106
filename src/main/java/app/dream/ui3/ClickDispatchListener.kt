/*
 * Routes a click on an image item to one of three coroutine actions chosen by kind, each launched
 * through the owning FileInfoFragment.
 */
package app.dream.ui3

import android.view.View
import media.ImageItem
import kotlinx.coroutines.launch

class ClickDispatchListener(private val owner: FileInfoFragment, private val target: ImageItem, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // kind 0 calls shareContinuation, 1 runs PostImageDeleteEventTask, and any other value
        // passes DeleteImageTask itself as the launch block.
        when (kind) {
            0 -> owner.launch { owner.shareContinuation(target) }
            1 -> owner.launch { PostImageDeleteEventTask(target, owner).run() }
            else -> owner.launch(block = DeleteImageTask(owner, target))
        }
    }
}
