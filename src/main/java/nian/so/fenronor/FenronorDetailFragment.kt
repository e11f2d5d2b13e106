/*
 * Shows the current item from the shared view model, with each paragraph on its own line, the
 * title wrapped in 《》, and the dynasty before the author. The copy and random buttons pass
 * straight on to the view model. Tapping the title or the author posts a type-105 event, which
 * makes the author list scroll to the same id. The observer is attached before initData is called.
 */
package nian.so.fenronor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import nian.so.helper.NianLongEvent
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class FenronorDetailFragment : BaseDefaultFragment() {

    private val fenronorViewModel: FenronorViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fenronor_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        fenronorViewModel.shi.observe(viewLifecycleOwner) {
            show(it)
        }
        // This is called after observe, so the value that initData produces reaches show.
        fenronorViewModel.initData()
    }

    private fun initView(view: View) {
        view.findViewById<View>(R.id.copy).setOnClickListener {
            fenronorViewModel.copyContent()
        }
        view.findViewById<View>(R.id.random).setOnClickListener {
            fenronorViewModel.randomOne()
        }
        view.findViewById<View>(R.id.fenronor_detail_title).setOnClickListener {
            scrollToAuthor()
        }
        view.findViewById<View>(R.id.fenronor_detail_author).setOnClickListener {
            scrollToAuthor()
        }
    }

    private fun scrollToAuthor() {
        // Nothing is posted when no item has been loaded yet.
        val fenronor = fenronorViewModel.shi.value ?: return
        // FenronorAuthorFragment handles type 105 by scrolling its list to this id.
        EventBus.getDefault().post(NianLongEvent(105, fenronor.id))
    }

    private fun show(shi: Fenronor?) {
        // A null value leaves the fields as they were.
        if (null == shi) {
            return
        }
        val content = requireView().findViewById<TextView>(R.id.fenronor_detail_content)
        val title = requireView().findViewById<TextView>(R.id.fenronor_detail_title)
        val author = requireView().findViewById<TextView>(R.id.fenronor_detail_author)
        // Every paragraph is followed by a newline, so ["a", "b"] gives "a\nb\n".
        val details = StringBuilder().apply {
            shi.paragraphs.forEach {
                append(it)
                append('\n')
            }
        }.toString()
        content.text = details
        title.text = "《${shi.title}》"
        author.text = "${shi.dynasty} ${shi.author}"
    }

}
