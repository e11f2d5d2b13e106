/*
 * Holds a dream and its link steps for the link screens, loading them from NianStore and exposing
 * them as LiveData. loadDream must run first, because it stores the dream id and dream that
 * loadSteps and addLink read. loadSteps parses each step's JSON into a link item and posts the
 * list. addLink inserts a new step at sort number 0 and shifts every listed step down by one
 * before reloading. Edit and delete go through EditLinkLambda and DeleteStepLambda, which call
 * back into loadSteps.
 */
package app.link.sort

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.LinkEventAddOK
import nian.so.helper.GsonHelper
import nian.so.link.StepLinkItem
import nian.so.link.StepLinkShow
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

class LinkSortViewModel : ViewModel() {
    /**
     * 梦境数据
     */
    private val dreamLiveData = MutableLiveData<Dream>()
    val dreamData: LiveData<Dream> = dreamLiveData

    /**
     * 梦径节点数据
     */
    private val linkItemsLiveData = MutableLiveData<List<StepLinkShow>>(mutableListOf())
    val linkItems: LiveData<List<StepLinkShow>> = linkItemsLiveData
    /**
     * 是否正在保存数据
     */
    val loadingLiveData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingLiveData
    /**
     * updating and links are further names for the same flag and list objects, so observers of
     * either name see the same values.
     */
    val updating = loadingLiveData
    val links: LiveData<List<StepLinkShow>> = linkItemsLiveData

    /**
     * Stays -1 until loadDream runs; loadSteps queries with whatever id is stored here.
     */
    private var dreamId = -1L

    fun loadDream(dreamId: Long) {
        this.dreamId = dreamId
        // The dream is read synchronously on the calling thread, unlike the steps, which are read
        // on IO.
        dreamLiveData.value = NianStore.getInstance().queryDreamById(dreamId)
        viewModelScope.launch {
            loadSteps()
        }
    }

    /**
     * 加载数据
     */
    suspend fun loadSteps() {
        withContext(Dispatchers.IO) {
            val store = NianStore.getInstance()
            val result = store.queryStepByDreamId(dreamId)

            var showData = false
            val data =  mutableListOf<StepLinkShow>()
            result.forEach {
                // Any step with a positive sort number marks the list as having a saved order.
                if (it.iExt1 > 0) {
                    showData =  true
                }
                var item: StepLinkItem? = null
                // Unparsable content is logged, and its step is left out of the list.
                try {
                    item = GsonHelper.getInstance().fromJson<StepLinkItem>(it.content, StepLinkItem::class.java)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (item != null) {
                    val linkItem = StepLinkShow(it.id.toLong(), it, it.createAt.toLong(), item)
                    data.add(linkItem)
                }
            }
            // 保存过排序时才按排序号排列
            if (showData && data.size > 1) {
                // A stable sort, so steps with equal numbers keep their query order.
                data.sortWith { a, b -> a.step.iExt1.compareTo(b.step.iExt1) }
            }
            // postValue is used because this runs on an IO thread, where setting value directly is
            // not allowed.
            linkItemsLiveData.postValue(data)
        }
    }

    /**
     * 添加梦径节点
     */
    fun addLink(title: String,link: String) {
        loadingLiveData.value = true
        val item = StepLinkItem(title,link)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val timestamp = System.currentTimeMillis() / 1000
                val step = Step()
                step.createAt = timestamp
                step.updateAt = timestamp
                step.content = GsonHelper.getInstance().toJson(item)
                step.type = 408
                // The !! throws if loadDream has not yet supplied a dream.
                step.dreamId = dreamLiveData.value!!.id
                // 先排到第一位
                step.iExt1 = 0

                val store = NianStore.getInstance()
                insertStep(store, step)
                // Shifts the steps currently shown, e.g. numbers 0, 1, 2 become 1, 2, 3, so the
                // new step at 0 sorts first. The new step is not in this list yet, because the
                // list is only reloaded afterwards.
                linkItemsLiveData.value?.forEach { stepShow ->
                    stepShow.step.iExt1++
                    NianStore.getInstance().updateStep(stepShow.step)
                }
            }
            withContext(Dispatchers.Main) {
                // LinkFragment clears its fields on this.
                EventBus.getDefault().post(LinkEventAddOK())
            }
            // Back on the view model scope's main dispatcher, so value can be set directly here.
            loadingLiveData.value = false
            loadSteps()
        }
    }

    fun refresh(dreamId: Long) = loadDream(dreamId)

    suspend fun deleteLinkStep(stepId: Long) = DeleteStepLambda(stepId, this)()

    suspend fun updateLinkStep(stepId: Long, item: StepLinkItem) = EditLinkLambda(this, stepId, item)()
}
