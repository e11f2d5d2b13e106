/*
 * Bottom sheet that renames one reviews page. It reads the page id from its arguments, finds the
 * matching page in the reviews config when the view is created and dismisses itself if none
 * matches; the update button then trims the typed name, rejects a blank one and passes page and
 * name to ReviewsUseCase.updatePage, whose callback toasts, dismisses and finishes the hosting
 * activity.
 */
package nian.so.reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import nian.so.App
import nian.so.view.component.BaseBottomDialog
import sa.nian.so.R

class ReviewsPageNameEditBottomMenuFragment : BaseBottomDialog() {
    companion object {
        fun newInstance(item: ReviewsPage) = ReviewsPageNameEditBottomMenuFragment().apply {
            arguments = bundleOf("pageId" to item.id)
        }
    }

    /**
     * Read from the arguments on every access; -1 when arguments are missing.
     */
    private val pageId: Long
        get() = arguments?.getLong("pageId") ?: -1L
    private val tagEdit: EditText get() = requireView().findViewById(R.id.tagEdit)
    private val useCase: ReviewsUseCase = ReviewsUseCase()
    private var page: ReviewsPage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.bottom_menu_reviews_page_name_edit,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.title)
        page = useCase.queryReviewsConfig().pages.firstOrNull { it.id == pageId }
        if (page == null) {
            dismiss()
            return
        }
        title.text = "类别原名「${page?.name}」"

        view.findViewById<View>(R.id.update).setOnClickListener {
            preAddTag()
        }

        view.findViewById<View>(R.id.delete).setOnClickListener {
            // The delete button only closes the sheet without changing the page.
            dismiss()
        }
    }

    private fun preAddTag() {
        val newName = tagEdit.text.toString().trim()
        if (page == null || newName.isBlank()) {
            App.toast("无法添加空名称")
            return
        }

        // The dismiss and activity finish run only inside updatePage's callback, once it is
        // invoked.
        useCase.updatePage(page!!, newName) {
            App.toast("修改成功")
            dismiss()
            requireActivity().finish()
        }
    }
}
