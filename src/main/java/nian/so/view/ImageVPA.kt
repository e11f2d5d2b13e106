/*
 * Full-screen pager over a list of photo paths passed in the launching intent, opened at a given
 * position. Its buttons all share ImageViewerClickListener, told apart by an integer code, and the
 * listener gets this activity so it can read the pager and the photo list. Whether delete and step
 * actions show depends on intent flags. When the activity is destroyed, the current photo list is
 * posted on EventBus in a MultiPhotoDeleteEvent.
 */
package nian.so.view

import nian.so.base.visible
import nian.so.base.gone
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.event.MultiPhotoDeleteEvent
import nian.so.helper.convertToUri
import nian.so.helper.setStatusBarColor
import org.greenrobot.eventbus.EventBus
import app.dream.ui3.ImagePagerAdapter
import app.dream.ui3.ImageViewerClickListener
import app.dream.ui3.StepBaseActivity

class ImageVPA : StepBaseActivity() {

    lateinit var viewPager: ViewPager
    private var position = 0
    private lateinit var delete: View
    private var countView: View? = null
    private var editButton: View? = null
    private var stepButton: View? = null

    private var canDelete = false
    private var openStep = false
    var stepId = 0L

    lateinit var adapter: ImagePagerAdapter
    private lateinit var tabLayout: TabLayout
    lateinit var event: MultiPhotoDeleteEvent
    /**
     * Replaced by the intent's "list" extra in onCreate, and posted in onDestroy as the event's
     * selected photos.
     */
    var photos: ArrayList<String> = ArrayList()
    val deletedPhotos = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_image_view_pager)
        setStatusBarColor()

        // Created before anything else in onCreate because onDestroy always reads it; only its
        // photo list is filled in later.
        event = MultiPhotoDeleteEvent(false, null, 0L)

        // The "list" extra is required: without it the !! throws and the activity fails to start.
        intent.getStringArrayListExtra("list")!!.also {
            photos = it
        }
        position = intent.getIntExtra("position", -1)
        canDelete = intent.getBooleanExtra("candelete", false)
        openStep = intent.getBooleanExtra("openStep", false)
        stepId = intent.getLongExtra("stepId", 0L)

        viewPager = findViewById(R.id.vp_content)

        adapter = ImagePagerAdapter(this, supportFragmentManager)

        viewPager.adapter = adapter

        tabLayout = findViewById(R.id.tab_layout)
        // Jumps to the requested photo; a missing "position" extra gives -1.
        viewPager.currentItem = position

        // a single photo needs no tabs
        if (photos.size == 1) {
            tabLayout.gone()
        } else {
            tabLayout.setupWithViewPager(viewPager)
        }

        delete = findViewById<View>(R.id.btn_delete_current_photo).apply {
            // Code 0 is the delete button; edit, step and share below use codes 1, 2 and 3 on the
            // same listener class.
            setOnClickListener(ImageViewerClickListener(this@ImageVPA, 0))
        }

        countView = findViewById(R.id.count)
        editButton = findViewById(R.id.btn_edit)
        stepButton = findViewById(R.id.btn_set_step)

        editButton?.setOnClickListener(ImageViewerClickListener(this, 1))

        // The step button shows only when both a positive step id and the "openStep" flag arrive
        // in the intent.
        if (stepId > 0 && openStep) {
            stepButton?.let { it.visible() }
        } else {
            stepButton?.let { it.gone() }
        }
        stepButton?.setOnClickListener(ImageViewerClickListener(this, 2))
        findViewById<View>(R.id.btn_share)?.setOnClickListener(ImageViewerClickListener(this, 3))

        if (canDelete) {
            delete.setVisibility(View.VISIBLE)
            countView?.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE keeps the delete button's space, so the rest of the
            // layout does not shift; the count view shows either way.
            delete.setVisibility(View.INVISIBLE)
            countView?.setVisibility(View.VISIBLE)
        }
    }

    override fun onDestroy() {
        // Attaches the list as it stands at teardown, so subscribers see whatever is in photos
        // then, not the list that first arrived.
        event.selectedPhoto = photos
        EventBus.getDefault().post(event)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun getCurrentPhotoUri(): Uri {
        // Indexes by the pager's current page, so photos and adapter pages must stay aligned; the
        // !! throws if the path cannot be turned into a Uri.
        val path = photos[viewPager.currentItem]
        return convertToUri(path)!!
    }

}
