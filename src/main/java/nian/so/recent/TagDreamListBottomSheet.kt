/*
 * Shows the dreams of one tag in a three-column grid inside a bottom sheet. The companion's show
 * packs the tag name and dream ids into the arguments. onViewCreated reads them, sets up the grid
 * and the cancel button, then loads each dream on the IO dispatcher. It appends the found ones to
 * dreamList and refreshes the adapter. The inner adapter reads dreamList directly, so the list is
 * only changed on the main thread and each change is followed by a notify call.
 */
package nian.so.recent

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.habit.getDreamMenu
import nian.so.helper.ScreenHelper
import nian.so.helper.loadImage
import nian.so.helper.toBelmeTra
import nian.so.helper.toPixel
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.helper.useAccentText
import nian.so.view.ThrowableSingleConsumer
import nian.so.view.component.BaseBottomSheetFragment
import sa.nian.so.R

class TagDreamListBottomSheet : BaseBottomSheetFragment() {

    private lateinit var rootView: View
    private val recyclerView: RecyclerView by lazy {
        rootView.findViewById<RecyclerView>(R.id.recyclerView)
    }
    /**
     * Backing list for the adapter. It is cleared in onViewCreated so a recreated view starts
     * empty and does not pile up items from an earlier load.
     */
    val dreamList: MutableList<DreamWithMenu> = mutableListOf()

    /**
     * Filled once on first access from the activity's default display. If the activity is null at
     * that moment, the metrics keep their zero width and that zero is cached.
     */
    private val displayMetrics: DisplayMetrics by lazy {
        DisplayMetrics().apply {
            activity?.windowManager?.defaultDisplay?.getMetrics(this)
        }
    }

    val displayMetricsWidth: Int by lazy {
        displayMetrics.widthPixels
    }

    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun getPeekHeight(): Int {
        return requireContext().resources.getDimension(R.dimen.dpOf476).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.bottom_sheet_tag_dream_list, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // A missing tag only leaves the title blank. A missing id array returns before the grid,
        // the cancel button or the empty message are set up.
        val s = arguments?.getString("tag") ?: ""
        val ls = arguments?.getLongArray("ids") ?: return
        val list = ls.toMutableList()
        view.findViewById<TextView>(R.id.bucketName).text = s
        // The empty message depends on the id count only. If ids are given but none of them load,
        // the grid stays blank and the message stays hidden.
        view.findViewById<View>(R.id.emptyMsg).apply {
            if (list.isEmpty()) visible() else gone()
        }

        dreamList.clear()
        recyclerView.apply {
            val px = toPixel(R.dimen.dpOf80)
            // ScreenHelper derives the side padding from the screen width, a column count of 3 and
            // an 80dp item width. The bottom reuses that value, while the top is a fixed 12dp.
            val padding = ScreenHelper.getPadding(displayMetricsWidth, 3, px)
            setPadding(padding, toPixel(R.dimen.dpOf12), padding, padding)
            val gridLayoutManager = GridLayoutManager(activity, 3)
            layoutManager = gridLayoutManager
            // The adapter starts with an empty list and fills in once the load below finishes.
            adapter = DreamRecyclerViewAdapter()
        }

        rootView.findViewById<MaterialButton>(R.id.cancel).apply {
            useAccentText()
            setOnClickListener {
                dismissAllowingStateLoss()
            }
        }

        if (list.isNotEmpty()) {
            // Ids whose query returns null are skipped, so the grid can hold fewer cells than ids.
            // The order of the remaining ids is kept.
            launch {
                val loaded = withContext(Dispatchers.IO) {
                    val result = mutableListOf<DreamWithMenu>()
                    list.forEach {
                        NianStore.getInstance().queryDreamById(it)?.apply {
                            result.add(DreamWithMenu(this, sExt2.getDreamMenu()))
                        }
                    }
                    result
                }
                // This runs after withContext has returned to the launching context, so the shared
                // list and the adapter are touched outside the IO thread.
                dreamList.addAll(loaded)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    inner class DreamRecyclerViewAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ViewHolderDream(val mView: View) : RecyclerView.ViewHolder(mView) {
            val head: ImageView = mView.findViewById(R.id.head)
            val title: TextView = mView.findViewById(R.id.title)
            val finishTag: View = mView.findViewById(R.id.finishTag)
            val parentLayout: View = mView.findViewById(R.id.parentLayout)
        }

        /**
         * Indexes dreamList directly, so the position must stay below getItemCount.
         */
        private fun getValueAt(position: Int) = dreamList[position]

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_tag_dream_bottom_sheet, parent, false)
            return ViewHolderDream(view)
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            hold as ViewHolderDream
            val item: Dream = getValueAt(position).dream
            hold.title.text = item.name

            // id 为 -1 时不显示图片
            if (item.id == -1L) {
                hold.head.visibility = View.GONE
            } else {
                hold.head.visibility = View.VISIBLE
            }
            // The image is loaded even when the view is hidden, with R.color.line2 as the
            // placeholder colour.
            hold.head.loadImage(item.image, R.color.line2)

            if (item.finish) {
                hold.finishTag.visible()
            } else {
                // Invisible rather than gone keeps the tag's space, so cells with and without it
                // stay the same size.
                hold.finishTag.invisible()
            }

            // share lets buffer and debounce read one click stream. buffer emits the collected
            // clicks only after 200 ms without a tap, so three quick taps lead to a single call.
            val sharedObservable: Observable<Any?> = RxView.clicks(hold.parentLayout).share()
            sharedObservable.buffer(sharedObservable.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Passes this cell's dream to toBelmeTra on the activity, then closes the
                        // sheet.
                        activity?.toBelmeTra(item)
                        dismissAllowingStateLoss()
                    },
                    ThrowableSingleConsumer
                )
        }

        override fun getItemCount() = dreamList.size
    }

    companion object {

        /**
         * Ids go into the arguments as a LongArray, which is what onViewCreated reads back. The
         * sheet is added under the fixed tag "TagDreamListBottomSheet".
         */
        fun show(activity: FragmentActivity, dreamTag: DreamTag, dreamIds: List<Long>) {
            TagDreamListBottomSheet()
                .apply {
                    val args = Bundle()
                    args.putString("tag", dreamTag.name)
                    args.putLongArray("ids", dreamIds.toLongArray())
                    arguments = args
                }
                .show(activity.supportFragmentManager, "TagDreamListBottomSheet")
        }
    }
}
