/*
 * Rebuilds an image pager from AppState.pendingItems. On the IO dispatcher it refills
 * AppState.completedItems with the images that have no yearMonth and creates a fresh adapter. Back
 * on the caller's context it attaches that adapter, fills it with the collected images and jumps
 * to the remembered index.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianImage
import nian.so.view.ImageViewPageActivity

/**
 * Collects the images without a year-month, remembers the index of the named image,
 * and shows the collected images in the pager at that index.
 */
class ImagePagerUpdater(private val activity: ImageViewPageActivity, private val name: String) {
    
    suspend fun updatePager() {
        withContext(Dispatchers.IO) {
            AppState.completedItems.clear()
            // Every pending item is cast to NianImage, so an item of any other type throws here.
            for ((_, item) in AppState.pendingItems.withIndex()) {
                (item as NianImage).also { ni ->
                    if (ni.yearMonth == null) {
                        AppState.completedItems.add(ni)
                        if (ni.name == name) {
                            // The index points into completedItems, not pendingItems; when no name
                            // matches, the earlier AppState.count stays.
                            AppState.count = AppState.completedItems.lastIndex
                        }
                    }
                }
            }
            activity.loader = PreviewPagerAdapter(activity.supportFragmentManager)
        }
        
        AppState.count.also {
            activity.pager.adapter = activity.loader
            val adapter = activity.loader!!
            adapter.items.clear()
            adapter.items.addAll(AppState.completedItems)
            adapter.notifyDataSetChanged()
            activity.pager.setCurrentItem(it, false)
        }
    }
}
