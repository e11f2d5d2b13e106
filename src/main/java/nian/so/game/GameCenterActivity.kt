/*
 * Hosts the game center in the single container rootView: it first shows GameListFragment, and
 * addFlip swaps in GameFlipFragment on the back stack so Back returns to the list.
 */
package nian.so.game

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import butterknife.ButterKnife

import nian.so.game.flip.GameFlipFragment
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.tools.useCustom
import nian.so.view.BaseDefaultActivity

import sa.nian.so.R

class GameCenterActivity : BaseDefaultActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_center)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("")

        // The list fragment is added only on first creation, because after recreation the fragment
        // manager restores the fragment itself and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rootView, GameListFragment()) //当前的view
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The up arrow finishes the whole activity, even while the flip game is showing,
            // instead of popping the back stack.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun addFlip() {
        val ft = supportFragmentManager.beginTransaction()
        ft.useCustom()
        ft.replace(R.id.rootView, GameFlipFragment())
        // This back-stack entry is what onBackPressed pops to return to the list rather than
        // closing the screen.
        ft.addToBackStack(null)
        ft.commit()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, GameCenterActivity::class.java)
        }

    }
}
