/*
 * Runs the share-card screen. onCreate sets the layout, status bar and app bar, then starts a
 * coroutine that runs SetupPagerFunction and only afterwards sets initialized. Picked images come
 * back through onActivityResult and go out on the default EventBus as a ShareCardEvent.
 * ShareCardState holds the image cache, event subject and setting for the whole process, and
 * onDestroy disposes and clears them.
 */
package nian.so.sharecard

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import nian.so.R
import nian.so.event.ShareCardEvent
import nian.so.event.ShareCardInfo
import nian.so.helper.initAppBar
import nian.so.helper.queryAllImage
import nian.so.helper.setStatusBarColor
import app.sharecard.SetupPagerFunction
import app.sharecard.ShareCardState
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.OnItemsChangedListener

class ShareCardActivity: BaseNianActivity(), OnItemsChangedListener {

    companion object {
        const val DEFAULT_PHOTO_ALBUM_REQUEST_CODE = 0
    }

    val viewPager by lazy { findViewById<ViewPager2>(R.id.viewpager) }

    /**
     * Stays false until the setup coroutine returns, so it shows whether pager setup has finished.
     */
    var initialized = false

    val lazyTabs by lazy { findViewById<TabLayout>(R.id.tabs) }

    /**
     * Read once on first access, so reading it before the pager has an adapter keeps null for
     * good.
     */
    val lazyAdapter by lazy { viewPager.adapter }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Images picked for the card are broadcast to the pages
        if (requestCode == 18 && resultCode == RESULT_OK && data != null) {
            val list = queryAllImage(data)
            // A null or empty result posts nothing.
            if (list != null && list.size > 0) {
                val shareCardInfo = ShareCardInfo(2, 0, list)
                EventBus.getDefault().post(ShareCardEvent(shareCardInfo))
            }
        }
        // super still gets every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_card)


        setStatusBarColor()

        initAppBar("")

        // Inside the block `this` is the coroutine scope, which is passed to the function object's
        // invoke.
        launch {
            // Loads the saved card style, then sets up the style pages and the card itself.
            SetupPagerFunction(this@ShareCardActivity)(this)
            initialized = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache is disposed before its reference is cleared, so the shared state no longer
        // holds this screen's cache, subject or setting.
        ShareCardState.imageCache?.dispose()
        ShareCardState.imageCache = null
        ShareCardState.eventSubject = null
        ShareCardState.setting = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The app bar's up button closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onItemsUpdated(list: ArrayList<*>?, currentPosition: Int) {

    }
}
