/*
 * Handles step editor menu buttons by the action code given at construction. Code 0 closes the
 * menu. Code 1 saves, then closes, unless a save is pending. Code 2 starts an image pick. Any
 * other code launches a load.
 */
package app.habit.ui

import android.view.View
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.helper.pickPic
import util.toast

class StepClickListener(private val owner: DreamEditFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                owner.toggleMenu(false, false)
            }

            1 -> {
                if (!owner.pendingSave) {
                    owner.saveContent { owner.toggleMenu(false, false) }
                }
            }

            2 -> {
                // Blank images or the literal text "null" count as zero images.
                val imageCount = owner.step?.images.takeIf {
                    it?.isNotBlank() == true
                            && it != "null"
                }?.let {
                    val imgs = GsonHelper.images(owner.step!!.images)
                    imgs.size
                } ?: 0
                // The total is capped at 12, so a step with 3 images allows 9 more.
                val left = 12 - imageCount
                App.instance.toast("可选择 $left 张")
                // The color flag only chooses the request code passed to pickPic, 22 or 23.
                if (owner.colorProvider.value) {
                    owner.pickPic(left, 22)
                } else {
                    owner.pickPic(left, 23)
                }
                owner.toggleMenu(false, false)
            }

            else -> {
                owner.launch { owner.launchLoad() }
            }
        }
    }
}
