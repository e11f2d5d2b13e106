/*
 * Share-card editor built from a horizontal RecyclerView, a NoScrollViewPager of previews and
 * cancel and confirm buttons. Both buttons use ShareCardClickListener, with 0 for cancel and 1 for
 * confirm. The activity talks to its parts through ShareCardEvent on the EventBus, where it is
 * registered from onCreate to onDestroy. Images picked for REQUEST_SELECT_IMAGE are posted as a
 * type 2 event with the current page index and the image paths. A type 3 event closes the screen.
 */
package nian.so.view

import app.dream.ui3.BaseNianActivity
import app.dream.ui3.OnItemsChangedListener
import app.dream.ui3.PreviewPagerAdapter
import app.dream.ui3.ShareCardClickListener
import sa.nian.so.R
import app.adapter.MultiTypeAdapter
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.event.ShareCardEvent
import nian.so.event.ShareCardInfo
import nian.so.helper.NoScrollViewPager
import nian.so.helper.initAppBar
import nian.so.helper.queryAllImage
import nian.so.helper.setStatusBarColor
import nian.so.helper.useAccentColor
import nian.so.model.Step
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StepShareCardA : BaseNianActivity(), OnItemsChangedListener {
    val recyclerViewLazy = lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val pagerLazy = lazy { findViewById<NoScrollViewPager>(R.id.view_pager) }
    private val confirmButtonLazy = lazy { findViewById<MaterialButton>(R.id.btn_confirm) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_SELECT_IMAGE -> {
                // A cancelled pick or missing data posts nothing, and neither does a result that
                // yields no images.
                if ((resultCode == RESULT_OK) && (data != null)) {
                    val images: ArrayList<String> = queryAllImage(data)
                    if (images.size > 0) {
                        EventBus.getDefault().post(
                            ShareCardEvent(
                                ShareCardInfo(
                                    2,
                                    pager.getCurrentItem(),
                                    images
                                )
                            )
                        )
                    }
                }
            }
        }
        // super runs for every request code, so results for fragments are still dispatched.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_step_share_card)
        setStatusBarColor()
        initAppBar("")
        EventBus.getDefault().register(this)
        // Stays -1 when the "id" extra is missing.
        itemId = intent.getLongExtra("id", -1L)

        val adapter = MultiTypeAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this).apply {
            setOrientation(LinearLayoutManager.HORIZONTAL)
        }
        val recyclerView: RecyclerView = recyclerViewLazy.value
        recyclerView.setLayoutManager(linearLayoutManager)
        recyclerView.setAdapter(adapter)
        adapter.notifyDataSetChanged()
        val fm = supportFragmentManager
        val stepItemAdapter = PreviewPagerAdapter(this, fm)
        // The preview pager gets its adapter here, before the buttons that act on it are wired.
        pager.setAdapter(stepItemAdapter)
        stepItemAdapter.notifyDataSetChanged()

        // The !! throws if the layout has no btn_cancel view.
        findViewById<MaterialButton?>(R.id.btn_cancel)!!.apply {
            useAccentColor()
            setOnClickListener(
                ShareCardClickListener(
                    this@StepShareCardA,
                    0
                )
            )
        }
        confirmButtonLazy.value.apply {
            useAccentColor()
            setOnClickListener(
                ShareCardClickListener(
                    this@StepShareCardA,
                    1
                )
            )
        }
    }

    var itemId: Long? = null
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    var pageIndex = 0

    val tabTitles = intArrayOf(0, 1, 2)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareCardEvent(event: ShareCardEvent) {
        // Only type 3 is handled; the type 2 events this activity posts itself pass through here
        // with no effect.
        when (event.info.type) {
            3 -> {
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Item changes are ignored.
     */
    override fun onItemsUpdated(list: ArrayList<*>?, position: Int) {}

    val pager: NoScrollViewPager get() = pagerLazy.value

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Matched against requestCode in onActivityResult.
         */
        private const val REQUEST_SELECT_IMAGE = 18
    }
}
