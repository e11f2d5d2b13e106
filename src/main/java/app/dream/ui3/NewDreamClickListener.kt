/*
 * Maps a menu choice code to the screen that creates a dream, then dismisses the owning
 * SettingsFragment. Codes 0 and 1 both call toNewDream with id -1 and pass the code as the second
 * argument. Codes 2 to 4 open the money, habit and clock variants, and 5 opens the tool variant
 * tagged introspect. Any other value, including a negative one, opens the tool variant tagged
 * link.
 */
package app.dream.ui3

import android.view.View
import nian.so.helper.toNewClockDream
import nian.so.helper.toNewDream
import nian.so.helper.toNewHabitDream
import nian.so.helper.toNewMoneyDream
import nian.so.helper.toNewToolDream

class NewDreamClickListener(
    private val owner: SettingsFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                owner.activity?.toNewDream(-1L, 0)
                // The menu is dismissed even when activity is null and nothing opens.
                owner.dismiss()
            }
            1 -> {
                owner.activity?.toNewDream(-1L, 1)
                owner.dismiss()
            }
            2 -> {
                owner.activity?.toNewMoneyDream()
                owner.dismiss()
            }
            3 -> {
                owner.activity?.toNewHabitDream()
                owner.dismiss()
            }
            4 -> {
                owner.activity?.toNewClockDream()
                owner.dismiss()
            }
            5 -> {
                owner.activity?.toNewToolDream(tag = "introspect")
                owner.dismiss()
            }
            else -> {
                owner.activity?.toNewToolDream(tag = "link")
                owner.dismiss()
            }
        }
    }
}
