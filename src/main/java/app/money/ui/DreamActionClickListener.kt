/*
 * Handles taps on a dream's action views, choosing the action by the kind fixed at construction.
 * Kinds 0 and 1 open a new money step for the dream and pass the kind on. Kind 2 opens the dream's
 * image, and any other kind opens its background.
 */
package app.money.ui

import android.view.View
import nian.so.helper.toImageSingle
import nian.so.helper.toNewMoneyStep

class DreamActionClickListener(private val fragment: CartonFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.activity?.toNewMoneyStep(fragment.getDreamId(), 0)
            }

            1 -> {
                fragment.activity?.toNewMoneyStep(fragment.getDreamId(), 1)
            }

            2 -> {
                fragment.activity?.toImageSingle(fragment.dream?.image)
            }

            else -> {
                fragment.activity?.toImageSingle(fragment.dream?.background)
            }
        }
    }
}
