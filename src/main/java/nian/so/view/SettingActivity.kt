/*
 * Hosts a tabbed settings screen and applies a newly picked head image. onCreate inflates the
 * layout, binds views, sets up the app bar and then attaches a SettingFragmentAdapter to the
 * ViewPager, which the TabLayout mirrors. When request code 18 returns RESULT_OK, the first chosen
 * image is resolved to a File asynchronously and copied to the head-image path. Its display path
 * is then passed to notifyImageInsert and saved through NianStore, and a NewUserHeadImageEvent is
 * posted on the EventBus.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import io.reactivex.functions.Consumer
import java.io.File
import nian.so.helper.NewUserHeadImageEvent
import nian.so.helper.copyFile
import nian.so.helper.getFileFromPath
import nian.so.helper.getPathOfHead
import nian.so.helper.queryAllImage
import nian.so.helper.getShowPath
import nian.so.helper.getUserId
import nian.so.helper.initAppBar
import nian.so.helper.notifyImageInsert
import nian.so.helper.setStatusBarColor
import nian.so.helper.toast
import nian.so.model.NianStore
import nian.so.model.updateUserImage
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class SettingActivity : BaseDefaultActivity() {

    /**
     * These lazy lookups run on first access, so neither view may be touched before setContentView
     * in onCreate.
     */
    val tabLayout by lazy { findViewById(R.id.tabLayout) as TabLayout }
    val viewPager by lazy { findViewById(R.id.viewPager) as ViewPager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings2)
        ButterKnife.bind(this)
        setStatusBarColor()
        // Tapping the app bar shows a toast with the current user id.
        initAppBar("设置", listener = View.OnClickListener {
            toast(this@SettingActivity, getUserId(this@SettingActivity), 1)
        })
        initView()
    }

    private fun initView() {
        val adapter = SettingFragmentAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // This runs after the adapter is assigned, so the tabs take their titles from the
        // adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home/up action closes the screen and reports the item as handled.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?){
        // Result handling runs before the superclass receives the same result.
        handleData(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleData(requestCode : Int, resultCode : Int, data : Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // picture picked for the user's head image
                18 -> if (data != null) {
                    val images = queryAllImage(data)
                    // Only the first image is used, and a null or empty list leaves the head image
                    // unchanged.
                    if (images != null && images.isNotEmpty()) {
                        val image = images[0]
                        // The returned subscription goes to addDisposable, and the consumer below
                        // receives the picked image as a File.
                        addDisposable(getFileFromPath(image, Consumer<File> {
                            val context = applicationContext
                            val newFilePathName = context.getPathOfHead()
                            val oldFilePathName = it.absolutePath
                            copyFile(File(oldFilePathName), newFilePathName)

                            // The display path, not the raw file path, is what gets registered,
                            // stored and announced.
                            val showPath = context.getShowPath(newFilePathName)

                            this@SettingActivity.notifyImageInsert(showPath)
                            NianStore.getInstance().updateUserImage(showPath)
                            // The event is posted last, after the store already holds the new
                            // path.
                            EventBus.getDefault().post (NewUserHeadImageEvent(0))
                        }))
                    }
                }
            }
        }
    }



    companion object {
        /**
         * Builds an explicit intent that opens this settings screen.
         */
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, SettingActivity::class.java)
        }
    }
}
