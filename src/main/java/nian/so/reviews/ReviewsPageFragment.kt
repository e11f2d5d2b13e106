/*
 * Shows the review cards of one page, chosen by the id passed to newInstance, as a single-column
 * list. The first onResume asks ReviewsPageVm to query that page; its list LiveData then refills
 * the shared data list, hides the progress view, toggles the empty message and redraws the
 * adapter. Tapping a card or its tags posts an edit event carrying the card's page and step ids,
 * and matching NianLongEvents trigger a delayed reload. The fragment stays registered on the
 * default EventBus from onCreate to onDestroy, not just while its view exists.
 */
package nian.so.reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.base.Dog
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.NianLongEvent
import nian.so.helper.NianReviewsEditEvent
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.showTags
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class ReviewsPageFragment : BaseDefaultFragment() {
    companion object {
        fun newInstance(reviewsConfigId: Long) = ReviewsPageFragment().apply {
            arguments = bundleOf("pageId" to reviewsConfigId)
        }
    }

    private val vm: ReviewsPageVm by viewModels()
    /**
     * Falls back to -1 when no arguments are set; onViewCreated treats any negative id as invalid
     * and finishes the activity.
     */
    private val pageId: Long by lazy { arguments?.getLong("pageId") ?: -1L }
    private var isFirstLoad: Boolean = true
    private val data: MutableList<ReviewsCardShow> = mutableListOf()
    /**
     * Looked up on each access through requireView, so these views may only be touched while the
     * fragment has a view.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.reviews_page_recyclerView)
    private val nullMessage: TextView
        get() = requireView().findViewById(R.id.nullMessage)
    private val pb: View
        get() = requireView().findViewById(R.id.pb)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than with the view so reload events still arrive while the view
        // is destroyed; onEvent handles that case.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_reviews_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (pageId < 0){
            requireActivity().finish()
            return
        }
        recyclerView.let {
            it.layoutManager = GridLayoutManager(it.context, 1)
            it.adapter = ItemRecyclerViewAdapter()
        }
        vm.list.observe(viewLifecycleOwner) {
            data.clear()
            data.addAll(it)
            pb.gone()
            Dog.i("pageId=${pageId} it=${it} isFirstLoad=${isFirstLoad}")
            // The first onResume clears isFirstLoad just before the first query, so an emission
            // before that keeps the empty message hidden, while an empty result afterwards shows
            // it.
            if (it.isEmpty() && !isFirstLoad) {
                nullMessage.text = "未点评，快去创建一个吧!"
                nullMessage.visible()
            } else {
                nullMessage.gone()
                nullMessage.text = ""
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        Dog.i("$pageId")
        if (isFirstLoad) {
            isFirstLoad = false
            loadData()
        }
    }

    private fun loadData() {
        pb.visible()
        nullMessage.gone()
        vm.queryPageCards(pageId)
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val review: TextView = view.findViewById(R.id.info)
        val date: TextView = view.findViewById(R.id.date)
        val ratingValue: TextView = view.findViewById(R.id.ratingValue)
        val ratingView: AppCompatRatingBar = view.findViewById(R.id.ratingView)
        val ratingLayout: View = view.findViewById(R.id.ratingLayout)
        val parentLayout: View = view.findViewById(R.id.parentLayout)
        val tagsLayout: View = view.findViewById(R.id.tagsLayout)
        val tagViews: ArrayList<TextView?> = arrayListOf(
            view.findViewById(R.id.tag1),
            view.findViewById(R.id.tag2),
            view.findViewById(R.id.tag3),
            view.findViewById(R.id.tag4),
            view.findViewById(R.id.tag5),
            view.findViewById(R.id.tag6),
            view.findViewById(R.id.tag7),
            view.findViewById(R.id.tag8),
            view.findViewById(R.id.tag9),
            view.findViewById(R.id.tag10),
        )
    }

    inner class ItemRecyclerViewAdapter : RecyclerView.Adapter<VH>() {
        init {
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): ReviewsCardShow {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).stepId
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_reivews_page, parent, false)
            )
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = getValueAt(position)
            holder.name.text = item.title
            holder.review.text = item.review
            if (item.review.isBlank()) {
                holder.review.gone()
            } else {
                holder.review.visible()
            }
            holder.date.text = dfYYYY_MM_DD.format(item.date)

            // Ratings above 10 are capped at 10 and the bar shows half the value, e.g. rate 8
            // gives 4 stars and rate 14 shows 10 with 5 stars; a negative rate hides the rating
            // block below.
            val value = if (item.rate > 10.0) 10F else item.rate

            holder.ratingView.rating = value.toFloat() / 2
            holder.ratingValue.text = value.toString()

            if (item.rate < 0) {
                holder.ratingLayout.gone()
            } else {
                holder.ratingLayout.visible()
            }
            // The card and the tag area post the same edit event, leaving its handling to
            // subscribers of NianReviewsEditEvent.
            holder.parentLayout.setOnClickListener {
                EventBus.getDefault().post(NianReviewsEditEvent(item.pageId, item.stepId))
            }
            holder.tagsLayout.setOnClickListener {
                EventBus.getDefault().post(NianReviewsEditEvent(item.pageId, item.stepId))
            }
            holder.tagsLayout.showTags(holder.tagViews, ArrayList(item.tags), null)
        }

        override fun getItemCount(): Int = data.size
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        // Only event types 109 and 110 whose value equals this page's id cause a reload; every
        // other event is ignored.
        if ((event.type != 109
                    && event.type != 110)
        ) return

        if (event.value != pageId) return

        launch {
            // After a 300 ms pause, the query goes straight to the view model when there is no
            // view, since loadData touches views through requireView and would throw; with a view,
            // loadData also shows the progress indicator.
            delay(300)
            if (view == null) vm.queryPageCards(pageId) else loadData()
        }
    }
}
