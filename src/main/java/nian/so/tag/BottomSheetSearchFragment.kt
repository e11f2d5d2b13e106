/*
 * Shows a bottom sheet for narrowing a search: a three-column grid of tags and a horizontal row of
 * dreams, both bound directly to the shared lists in SearchStore. Each tap, select-all or clear
 * flips the selected flags in those lists in place. It then refreshes the matching list and posts
 * a SearchScopeUpdateEvent on the default EventBus, so subscribers can reread the selection from
 * SearchStore. The union and intersection buttons post the event with type 1 or 2 and change no
 * flags. The adapters receive SearchStore's lists when the view is created, so the store should be
 * filled before then.
 */
package nian.so.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.money.DreamRecyclerViewAdapter
import nian.so.money.DreamSelectShow
import nian.so.money.TagShow
import nian.so.view.component.BaseBottomSheetFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class BottomSheetSearchFragment : BaseBottomSheetFragment() {
    companion object {
        private const val SINGLE_TAG = "sigleTag"

        /**
         * Stores the tag in the arguments under SINGLE_TAG; the default empty string means no tag,
         * and later code only checks whether it is blank.
         */
        fun newInstance(tag:String = ""): BottomSheetSearchFragment {
            return BottomSheetSearchFragment().apply {
                this.arguments = Bundle().apply {
                    putString(SINGLE_TAG, tag)
                }
            }
        }
    }

    /**
     * Read once, on first access; a missing argument bundle or a missing key both fall back to an
     * empty string.
     */
    private val singleTag by lazy { arguments?.getString(SINGLE_TAG) ?: "" }

    /**
     * These stay null until onViewCreated runs, which is why every use goes through a safe call.
     */
    private var tagAdapter: TagRecyclerViewAdapter? = null
    private var tagRecyclerView: RecyclerView? = null
    private var dreamAdapter: DreamRecyclerViewAdapter? = null
    private var dreamRecyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bs_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClick(view)
        initTagRV(view)
        initDreamsRV(view)

        tagAdapter?.notifyDataSetChanged()
        dreamAdapter?.notifyDataSetChanged()

        // When opened with a tag, posts a type 0 update after 500 ms; the tag's text is never read
        // here, only whether it is blank.
        if(singleTag.isNotBlank()){
            launch {
                delay(500)
                EventBus.getDefault().post(SearchScopeUpdateEvent())
            }
        }
    }

    private fun initClick(view: View){
        view.findViewById<View>(R.id.all_clear).setOnClickListener { clearAllDream() }
        view.findViewById<View>(R.id.all_select).setOnClickListener { selectAllDream() }

        // Posts type 1 here and type 2 for the intersection button; neither button changes any
        // selected flag.
        view.findViewById<View>(R.id.tag_select_union).setOnClickListener {  //并集
            EventBus.getDefault().post(SearchScopeUpdateEvent(1))
        }

        view.findViewById<View>(R.id.tag_select_intersection).setOnClickListener {  //交集
            EventBus.getDefault().post(SearchScopeUpdateEvent(2))
        }
    }

    /**
     * Works on the shared list, so SearchStore.querySelectedDreams sees the cleared state as well
     * as the adapter; selectAllDream below mirrors it with true.
     */
    private fun clearAllDream(){
        SearchStore.dreams.forEach { it.selected = false }
        dreamRecyclerView?.adapter?.notifyDataSetChanged()
        EventBus.getDefault().post(SearchScopeUpdateEvent())
    }
    private fun selectAllDream(){
        SearchStore.dreams.forEach { it.selected = true }
        dreamRecyclerView?.adapter?.notifyDataSetChanged()
        EventBus.getDefault().post(SearchScopeUpdateEvent())
    }

    private fun initDreamsRV(view: View){
        dreamRecyclerView = view.findViewById(R.id.dreamsRecyclerView)
        dreamRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(activity , LinearLayoutManager.HORIZONTAL, false)
            // The callback ignores the position and passes the dream entry itself, which
            // clickDream matches by id.
            dreamAdapter = DreamRecyclerViewAdapter(requireActivity(), SearchStore.dreams) { _, dreamShow -> clickDream(dreamShow) }
            it.adapter = dreamAdapter
        }
    }

    private fun initTagRV(view: View){
        tagRecyclerView = view.findViewById(R.id.typeRecyclerView)
        tagRecyclerView?.let {
            it.layoutManager = GridLayoutManager(activity, 3)
            // The callback looks the position up in SearchStore.tags, so it relies on the adapter
            // showing that list in the same order.
            tagAdapter = TagRecyclerViewAdapter(SearchStore.tags, it.context, { position -> clickTag(SearchStore.tags[position]) })
            it.adapter = tagAdapter
        }
    }

    /**
     * Flips the flag of every entry that shares the tapped dream's id, not just the tapped object,
     * then refreshes and posts a type 0 event.
     */
    private fun clickDream(item: DreamSelectShow){
        SearchStore.dreams.forEach {
            if(item.dream.id == it.dream.id){
                it.selected = !it.selected
            }
        }
        dreamAdapter?.notifyDataSetChanged()
        EventBus.getDefault().post(SearchScopeUpdateEvent())
    }

    /**
     * Matches by name, so tags that share a name all toggle together.
     */
    private fun clickTag(item: TagShow){
        SearchStore.tags.forEach {
            if(item.name == it.name){
                it.selected = !it.selected
            }
        }
        tagAdapter?.notifyDataSetChanged()
        EventBus.getDefault().post(SearchScopeUpdateEvent())
    }

    override fun getCornerRadius(): Float = requireContext().resources.getDimension(R.dimen.dpOf16)
    override fun getStatusBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.background)
    override fun getBackgroundColor(): Int = ContextCompat.getColor(requireContext(), R.color.card)

    /**
     * The dimension is returned in pixels and truncated to a whole number by toInt.
     */
    override fun getPeekHeight(): Int {
        return requireContext().resources.getDimension(R.dimen.dpOf392).toInt()
    }




}
