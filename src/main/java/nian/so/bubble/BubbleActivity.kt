/*
 * Hosts a BubbleFragment in rootView, logs each lifecycle callback through Dog, and lets Back pop
 * the fragment back stack before finishing. Callers launch it with newIntent, which stores a tag
 * extra that the tag property reads back.
 */
package nian.so.bubble

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import nian.so.base.Dog
import nian.so.view.BaseDefaultActivity
import sa.nian.so.R

class BubbleActivity : BaseDefaultActivity() {
    private val tag: String
        get() {
            // Falls back to an empty string when the activity was started without a tag extra.
            return intent.getStringExtra("tag") ?: ""
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bubble)

        Dog.i("")

        // Add the fragment on initial activity setup
        if (savedInstanceState == null) {
            // A non-null bundle means the fragment manager already restored the fragment into
            // rootView, so replacing it again would discard that restored state.
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.rootView,
                    BubbleFragment()
                )
                .commit()
        }
    }

    override fun onBackPressed() {
        with(supportFragmentManager) {
            if (backStackEntryCount > 0) {
                // back stack exists
                popBackStack()
            } else {
                // back stack doesn't exist
                super.onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Dog.i("")
    }

    override fun onStart() {
        super.onStart()
        Dog.i("")
    }

    override fun onRestart() {
        super.onRestart()
        Dog.i("")
    }

    override fun onPause() {
        super.onPause()
        Dog.i("")
    }

    override fun onStop() {
        super.onStop()
        Dog.i("")
    }

    override fun onDestroy() {
        super.onDestroy()
        Dog.i("")
    }


    companion object {
        /**
         * The tag defaults to empty, matching the fallback in the tag property.
         */
        fun newIntent(activity: Activity, tag: String = "") =
            with(Intent(activity, BubbleActivity::class.java)) {
                putExtra("tag", tag)
            }
    }
}
