/*
 * Routes clicks from the reviews pager's buttons by the kind number given at construction: kinds 0
 * to 3 open tool-center screens, 4 leaves the screen, and any other kind opens card adding for the
 * page on the current tab.
 */
package app.reviews.ui

import android.view.View
import nian.so.helper.toMainA
import nian.so.helper.toToolCenter

class ReviewsClickListener(
    private val owner: ReviewsPagerFragment,
    private val kind: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> {
                owner.activity?.toToolCenter("reviewSetting")
            }
            1 -> {
                owner.activity?.toToolCenter("reviewSearch")
            }
            2 -> {
                owner.activity?.toToolCenter("reviewCalendar")
            }
            3 -> {
                owner.activity?.toToolCenter("reviewDistribution")
            }
            4 -> {
                // Opened from the launcher: go to the main screen instead of going back
                val come4 = owner.arguments?.getString("come4") ?: ""
                if (come4 == "launcher") {
                    owner.requireActivity().toMainA()
                    owner.requireActivity().finish()
                } else {
                    owner.activity?.onBackPressed()
                }
            }
            else -> {
                // Kind 5 from the add button lands here; pages must hold an entry at the current
                // tab index, or the lookup throws.
                val pageId = owner.pages[owner.pager.currentItem].id
                owner.activity?.toToolCenter("reviewCardAdd", pageId)
            }
        }
    }
}
