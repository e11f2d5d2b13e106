/*
 * Keeps the link steps of one dream for the UI. initHomeData stores the dream id and loads the
 * dream, and every later insert, update or delete writes through NianStore and then reloads the
 * whole list into data. New and edited links first go through LinkParser, and a StepLinkItem is
 * stored as JSON in the step content whether parsing succeeds or fails. showPb is set before
 * parsing and cleared once the write finishes. initHomeData must run before insert, which reads
 * the dream id from the dream LiveData.
 */
package nian.so.link

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepById
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

class LinkVM : ViewModel() {
    private val _dream: MutableLiveData<Dream> = MutableLiveData()
    val dream: LiveData<Dream> = _dream

    private val _data = MutableLiveData<List<StepLinkShow>>(ArrayList())
    val data: LiveData<List<StepLinkShow>> = _data

    private val _showPb = MutableLiveData(false)
    val showPb: LiveData<Boolean> = _showPb

    /**
     * Stays -1 until initHomeData runs, so a reload before then queries steps for dream id -1.
     */
    private var dreamId: Long = -1

    fun initHomeData(dreamId: Long) {
        this.dreamId = dreamId
        // The dream is read on the calling thread before the list reload is launched.
        val dream = NianStore.getInstance().queryDreamById(dreamId)
        _dream.value = dream
        viewModelScope.launch {
            updateList()
        }
    }

    fun delete(sid: Long) {
        viewModelScope.launch {
            NianStore.getInstance().deleteStep(sid)
            withContext(Dispatchers.Main) {
                App.toast("删除成功")
            }
            updateList()
        }
    }

    fun update(sid: Long, content: String, link: String) {
        _showPb.value = true
        // Both callbacks end in updateData. On error, the raw title and url are saved instead of
        // parsed data, and the message differs only by a trailing exclamation mark.
        LinkParser(content, link).parse(object : ParserCallback {
            override fun onData(linkData: StepLinkItem) {
                updateData(sid, linkData, "更新成功")
            }

            override fun onError(title: String, url: String, exception: Exception) {
                _showPb.value = false
                val linkData = StepLinkItem(title, url)
                updateData(sid, linkData, "更新成功!")
            }
        })
    }

    private fun updateData(sid: Long, linkData: StepLinkItem, msg: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val time = System.currentTimeMillis() / 1000
                val step = NianStore.getInstance().queryStepById(sid)
                // If the step no longer exists, nothing is written and no toast is shown, but the
                // progress bar is still cleared and the list still reloads.
                if (step != null) {
                    step.updateAt = time
                    step.content = GsonHelper.instance.toJson(linkData)
                    NianStore.getInstance().updateStep(step)
                    withContext(Dispatchers.Main) {
                        App.toast(msg)
                    }
                }
            }
            // This runs after the IO block returns to viewModelScope's main dispatcher, so setting
            // value directly is allowed here.
            _showPb.value = false
            updateList()
        }
    }

    private suspend fun updateList() {
        withContext(Dispatchers.IO) {
            val steps = NianStore.getInstance().queryStepByDreamId(dreamId)
            val data = ArrayList<StepLinkShow>()
            for (d in steps) {
                // Each step's content is read back as StepLinkItem JSON, the same form that insert
                // and updateData write.
                val linkData = GsonHelper.instance.fromJson(d.content, StepLinkItem::class.java)
                data.add(StepLinkShow(d.id, d, d.createAt, linkData))
            }
            // postValue is used because this code runs on an IO thread.
            _data.postValue(data)
        }
    }

    fun insert(title: String, link: String) {
        _showPb.value = true
        LinkParser(title, link).parse(object : ParserCallback {
            override fun onData(linkData: StepLinkItem) {
                insert(linkData, "添加成功")
            }

            override fun onError(title: String, url: String, exception: Exception) {
                _showPb.value = false
                val linkData = StepLinkItem(title, url)
                insert(linkData, "添加成功!")
            }
        })
    }


    private fun insert(linkData: StepLinkItem, msg: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val time = System.currentTimeMillis() / 1000
                val step = Step()
                step.createAt = time
                step.updateAt = time
                step.content = GsonHelper.instance.toJson(linkData)
                step.type = 408
                // 当前的梦想
                step.dreamId = _dream.value!!.id
                NianStore.getInstance().insertStep(step)
            }
            withContext(Dispatchers.Main) {
                App.toast(msg)
                // Only inserts post this event; updates and deletes only toast and reload.
                EventBus.getDefault().post(LinkEventAddOK())
            }
            _showPb.value = false
            updateList()
        }
    }
}
