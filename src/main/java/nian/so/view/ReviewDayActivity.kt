/*
 * Hosts a single ReviewStepsFragment, created with a dreamId of -1, in the container view under an
 * app bar; the home button behaves like the back button.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import sa.nian.so.R

class ReviewDayActivity : BaseDefaultActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_day)
        setStatusBarColor()
        initAppBar("往年今日")

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // On recreation the fragment manager restores the existing fragment, so adding again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = ReviewStepsFragment.instance(dreamId = -1L)
            fragmentTransaction.add(R.id.container, fragment)
            fragmentTransaction.commit()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Uses back handling rather than finish, so it behaves like the system back key.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, ReviewDayActivity::class.java)
        }
    }

}
