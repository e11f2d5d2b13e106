/*
 * Handles clicks on the anniversary screen. Type 0 opens the local user's image. Any other type
 * plays the fragment's confetti parties, rate-limited by a timestamp stored on the fragment and
 * shared by every handler of that fragment.
 */
package app.dream.ui3

import android.view.View
import nl.dionsegijn.konfetti.core.Party
import kotlin.random.Random
import nian.so.helper.toImageSingle
import nian.so.model.LocalUser
import nl.dionsegijn.konfetti.xml.KonfettiView

class DreamClickHandler(private val owner: AnniversaryFragment, val type: Int) : View.OnClickListener {
    private val pendingViews: ArrayList<Party>
        get() {
            return owner.parties
        }

    private val confettiView: KonfettiView
        get() {
            return owner.confettiView
        }

    private val localUser: LocalUser?
        get() {
            return owner.localUser
        }

    private var lastShown: Long
        get() {
            return owner.lastShownDay
        }
        set(value) {
            owner.lastShownDay = value
        }

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                owner.activity?.toImageSingle(localUser?.image)
            }
            else -> {
                val now = System.currentTimeMillis()
                // A value of 0 means confetti has never been shown; otherwise a click 3000 ms
                // after the last show is ignored, and one at 5000 ms or later plays.
                if (lastShown <= 0L || now - lastShown >= 5000L) {
                    val iterator = pendingViews.iterator()
                    // With no parties nothing plays and the timestamp stays unchanged, so the next
                    // click tries again.
                    if (iterator.hasNext()) {
                        val konfettiView = confettiView
                        val parties = pendingViews.shuffled(Random)
                        konfettiView.start(parties)
                        konfettiView.invalidate()
                        lastShown = now
                    }
                }
            }
        }

    }

}
