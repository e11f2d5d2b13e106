/*
 * Shows images in a ViewPager for a name given in the intent. onCreate inflates the layout and
 * binds the pager first, then starts a coroutine on this activity in which ImagePagerUpdater,
 * given the activity and the name, fills the pager. The pager and loader are open to that updater,
 * and the toolbar home button closes the screen.
 */
package nian.so.view

import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.setStatusBarColor
import app.dream.ui3.ImagePagerUpdater
import app.dream.ui3.PreviewPagerAdapter
import app.dream.ui3.StepBaseActivity

class ImageViewPageActivity : StepBaseActivity() {

    lateinit var pager: ViewPager
    internal var loader: PreviewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_image_view)
        setStatusBarColor()
        pager = findViewById(R.id.pager)

        // Required extra; a missing "name" throws before any loading starts.
        val name = intent.getStringExtra("name")!!

        launch {
            ImagePagerUpdater(this@ImageViewPageActivity, name).updatePager()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
