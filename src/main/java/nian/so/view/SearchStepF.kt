/*
 * Searches steps by the keyword held in SearchStore, filters them by the selected dreams and tags,
 * and shows the matches in a RecyclerView. onNewKeyword clears the shared list and runs the query
 * and filtering on the IO dispatcher. It then refills the list on the main thread through
 * listAddIt, which marks the first step of each date, and ends in showData, which reports the
 * count to the hosting SearchA. onRefreshDataAndView repeats the search with the last filter type.
 * The list is given to the adapter once at setup, and each change to it is followed by a notify
 * call.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.StepWithDream
import nian.so.helper.useDivide
import nian.so.model.NianStore
import nian.so.model.isNotTag
import nian.so.model.queryStepByContent
import nian.so.model.queryStepWithDreamBy
import nian.so.model.useItemData
import nian.so.music.helper.ThemeStore
import org.threeten.bp.LocalDate
import sa.nian.so.R

class SearchStepF : BaseFragment() {

  private var adapter: SearchRecyclerViewAdapter? = null
  private var swipeLayout: SwipeRefreshLayout? = null
  private var recyclerView: RecyclerView? = null
  private var mLayoutManager: LinearLayoutManager? = null

  /**
   * Set true when onNewKeyword starts a search and back to false in showData or showEmpty.
   */
  private var dataLoading = false // 状态量
  /**
   * The last type passed to onNewKeyword, reused by onRefreshDataAndView; it starts at 1, the tag
   * intersection mode.
   */
  private var searchScopeUpdateEventType = 1

  private val list: MutableList<StepWithDream> = mutableListOf()

  override fun onRefreshDataAndView() {
    onNewKeyword(searchScopeUpdateEventType)
  }

  override fun notifyStepDataSetChanged() {
    recyclerView?.adapter?.notifyDataSetChanged()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.searchlist, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    swipeLayout = view.findViewById(R.id.swipe_container)
    swipeLayout?.apply {
      // The pull gesture is turned off, but isRefreshing is still reset after each search.
      isEnabled = false
      setColorSchemeColors(ThemeStore.accentColor(context))
    }

    setupRecyclerView(view)
  }


  private fun setupRecyclerView(view: View) {
    recyclerView = view.findViewById(R.id.recyclerview)
    mLayoutManager = LinearLayoutManager(recyclerView!!.context)
    // The hosting activity is cast to BaseActivity here, so attaching this fragment to any other
    // activity type throws ClassCastException.
    adapter = SearchRecyclerViewAdapter(
      requireActivity(),
      multiPhotoParams,
      list,
      listener,
      (activity as BaseActivity).currentStepTextSize.toFloat(),
      (activity as BaseActivity).currentStepSpace.toFloat(),
      nian.so.tag.SearchStore.keyword
    )


    recyclerView?.layoutManager = mLayoutManager
    recyclerView?.useDivide()
    recyclerView?.adapter = adapter
  }

  /**
   * type == 1 步记标签与所选标签有交集
   * type == 2 步记标签包含全部所选标签
   */
  fun onNewKeyword(type: Int) {
    // Return early when the fragment or its activity is going away, because requireActivity and
    // the later cast in showData need a live, attached activity.
    if (isRemoving || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed)
      return

    val keyword = nian.so.tag.SearchStore.keyword

    dataLoading = true
    var hasReplyStep = false
    adapter?.updateKeyword(keyword)
    // Empty the visible list right away so old results are not shown while the new query runs.
    list.clear()
    adapter?.notifyDataSetChanged()

    // Dates already added in this search, used by listAddIt to flag the first step of each date.
    val localDateSet = mutableSetOf<LocalDate>()
    searchScopeUpdateEventType = type

    launch {
      val dreams = nian.so.tag.SearchStore.querySelectedDreams()
      val tags = nian.so.tag.SearchStore.querySelectedTags()
      val found = mutableListOf<StepWithDream>()

      // With a keyword, content matches are narrowed by dream and tag; without one, both dreams
      // and tags must be selected, otherwise showEmpty runs.
      if (keyword.isNotBlank()) {
        // Matches are collected on the IO thread; the list is filled and the adapter notified back
        // on the main thread.
        withContext(Dispatchers.IO) {
          val searchResults = NianStore.getInstance().queryStepByContent(keyword)

          // With dreams selected, only non-tag steps of those dreams are kept; the tag filter
          // applies only when tags are selected.
          if (dreams.isNotEmpty()) {
            searchResults.forEach {
              if (dreams.contains(it.dream.id)) {
                if (it.step.isNotTag()) {
                  if (tags.isNotEmpty()) {
                    val stepTag = it.stepMenu.tags
                    when (type) {
                      2 -> {
                        val contains = stepTag.toSet().containsAll(tags.toSet())
                        if (contains) {
                          found.add(it)
                        }
                      }
                      1 -> {
                        // Overlap test: step tags {a,b} and selected {b,c} give a total of 4 and a
                        // union {a,b,c} of 3, and 3 < 4 keeps the step.
                        val totalSize = stepTag.size + tags.size
                        val hashSet = hashSetOf<String>()
                        hashSet.addAll(stepTag.toSet())
                        hashSet.addAll(tags.toSet())
                        if (hashSet.size < totalSize) {
                          found.add(it)
                        }
                      }
                    }
                  } else {
                    found.add(it)
                  }
                }
              }
            }
          } else {
            // With no dream selected, only results whose dream id is null and whose type is
            // neither 704 nor 706 are kept, and these set hasReplyStep.
            searchResults.forEach {
              if (it.dream.id == null &&
                it.step.isNotTag() &&
                it.step.type != 704 &&
                it.step.type != 706
              ) {
                found.add(it)
                hasReplyStep = true
              }
            }
          }
        }

        // Back on the main thread, the list is rebuilt in the order of the results.
        list.clear()
        found.forEach { listAddIt(it, localDateSet) }
        showData(hasReplyStep)
      } else if (!(dreams.isEmpty() || tags.isEmpty())) {
        withContext(Dispatchers.IO) {
          val searchResults: MutableList<StepWithDream> = mutableListOf()
          dreams.forEach {
            val queryStepByDreamId = NianStore.getInstance().queryStepWithDreamBy(it, false)
            searchResults.addAll(queryStepByDreamId)
          }
          // Steps gathered from several dreams are merged, then sorted newest first by createAt.
          if (searchResults.size > 1)
            searchResults.sortByDescending { it.step.createAt }

          searchResults.forEach {
            // useItemData runs on each item before stepMenu.tags is read; the keyword branch reads
            // the tags without it.
            useItemData(it)
            val stepTag = it.stepMenu.tags

            if (it.step.isNotTag()) {
              when (type) {
                2 -> {
                  if (stepTag.toSet().containsAll(tags.toSet())) {
                    found.add(it)
                  }
                }
                1 -> {
                  val totalSize = stepTag.size + tags.size
                  val hashSet = hashSetOf<String>()
                  hashSet.addAll(stepTag.toSet())
                  hashSet.addAll(tags.toSet())
                  if (hashSet.size < totalSize) {
                    found.add(it)
                  }
                }
              }
            }
          }
        }

        list.clear()
        found.forEach { listAddIt(it, localDateSet) }
        // hasReplyStep is never set on this path, so it stays false.
        showData(hasReplyStep)
      } else {
        showEmpty()
      }
    }
  }


  /**
   * 添加数据
   */
  private fun listAddIt(i: StepWithDream, localDateSet: MutableSet<LocalDate>) {
    val date = i.date

    // Only the first item with a given date gets isFirst; items dated D1, D1, D2 get true, false,
    // true.
    i.isFirst = !localDateSet.contains(date)
    localDateSet.add(date)
    list.add(i)
  }

  /**
   * 展示数据
   */
  private fun showData(hasReplyStep: Boolean) {
    if (list.size == 0)
      App.toast("nothing!")
    else
      App.toast("已更新")

    (requireActivity() as SearchA).updateListSize(list.size, hasReplyStep)
    dataLoading = false
    swipeLayout?.isRefreshing = false
    adapter?.notifyDataSetChanged()
  }

  /**
   * Unlike showData, this does not call updateListSize on SearchA.
   */
  private fun showEmpty() {
    dataLoading = false
    swipeLayout?.isRefreshing = false
    adapter?.notifyDataSetChanged()
    App.toast("nothing!")
  }

  fun clearList() {
    list.clear()
    // Resetting the shared keyword makes the next onNewKeyword take the no-keyword path unless new
    // text is set.
    nian.so.tag.SearchStore.keyword = ""
    adapter?.updateKeyword("")
    adapter?.notifyDataSetChanged()
  }

}
