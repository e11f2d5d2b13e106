/*
 * Handles taps on a review page screen by a type code given at construction: code 0 renames the
 * pager's current page, and any other code reloads the pager. A rename needs a current page and a
 * non-blank trimmed name. It rewrites only the config page with the same id and saves the whole
 * config with an ActionHandler callback; otherwise a toast is shown.
 */
package app.reviews.ui

import android.view.View
import android.widget.EditText
import nian.so.App
import nian.so.R
import app.adapter.ActionHandler
import app.reviewcards.ReviewsManager

class ReviewPageClickListener(
    private val pager: ReviewPageFragment,
    private val clickType: Int
): View.OnClickListener {

    /**
     * Looked up on each access, so clicks must arrive while the pager has a view, or requireView
     * throws.
     */
    val requireView get() = pager.requireView()


    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                val etName = requireView.findViewById<EditText>(R.id.et_page_name).text.toString().trim()
                val targetPage = pager.page
                if (targetPage != null && etName.isNotBlank()) {
                    val callback = ActionHandler(27, pager)

                    val store = ReviewsManager
                    val config = store.loadReviewsConfig()
                    val pages = config.pages
                    val pagesNew = pages.map {
                        if (targetPage.id == it.id) {
                            it.copy(name = etName)
                        } else {
                            it
                        }
                    }

                    store.saveReviewsConfig(
                        config.copy(pages = pagesNew), callback
                    )
                } else {
                    App.instance.showToast("无法添加空名称")
                }
            }

            else -> {
                pager.reloadPage(oss = false, recreate = false)
            }
        }
    }




}
