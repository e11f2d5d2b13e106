/*
 * Click listener for ImageGridAdapter cells that branches on a fixed action code. Code 1 calls
 * toImageViewPage2 with the image's name on the adapter owner's activity. Codes other than 0 and 1
 * toggle selection in AppState's pending list and refresh the owner's recyclerView.
 */
package app.dream.ui3

import android.view.View
import nian.so.helper.toImageViewPage2
import nian.so.model.NianImage

class ImageClickListener(
    private val adapter: ImageGridAdapter,
    private val image: NianImage,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val me = adapter
                val position = image
                if (position.typeOf != 2) {
                    position.typeOf
                }
            }
            1 -> {
                val me = adapter
                val position = image
                val owner = me.owner
                owner.requireActivity().toImageViewPage2(position.name)
            }
            else -> {
                val me = adapter
                val position = image
                val owner = me.owner
                if (AppState.enabled) {
                    // Entries are matched by uri, so each pending entry with that uri flips;
                    // nothing changes while AppState.enabled is false.
                    for (nianImage in AppState.pendingItems) {
                        if (position.uri == nianImage.uri) {
                            nianImage.selected = !nianImage.selected
                        }
                    }
                    owner.recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
