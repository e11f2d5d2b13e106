/*
 * Full-screen host for one PhotoF page: newIntent stores the name as the name extra, and onCreate
 * sets the layout, status bar and translucency before adding the fragment.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import nian.so.helper.setStatusBarColor
import nian.so.helper.translucent
import sa.nian.so.R

class ImageSingleActivity : BaseActivity() {

    companion object {

        fun newIntent(activity: Activity, name: String): Intent {
            val intent = Intent(activity, ImageSingleActivity::class.java)
            intent.putExtra("name", name)
            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_single)
        setStatusBarColor()
        translucent()

        val name = intent.getStringExtra("name") ?: ""

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so it is not added twice.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, PhotoF.newInstance(name, 0))
                    .commitAllowingStateLoss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button closes the activity; other items go to the base handling.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
