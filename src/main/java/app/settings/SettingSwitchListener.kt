/*
 * Copies each checked change into one of six show flags on the held HomeRecentFragment: types 0 to
 * 4 map to fixed flags, and any other type sets showTodo.
 */
package app.settings

import android.widget.CompoundButton

class SettingSwitchListener(h: HomeRecentFragment, val type: Int) : CompoundButton.OnCheckedChangeListener {
    private val ref = h

    override fun onCheckedChanged(cb: CompoundButton?, checked: Boolean) {
        ref.apply {
            when (type) {
                0 -> showHabit = checked
                1 -> showMoney = checked
                2 -> showClock = checked
                3 -> showIntrospect = checked
                4 -> showLink = checked
                else -> showTodo = checked
            }
        }
    }
}
