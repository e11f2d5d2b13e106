/*
 * Bundles several callback roles in one object: an RxJava source and consumer, a LiveData observer
 * and a tab-label strategy. The index chooses the branch, and the untyped callback is cast at call
 * time. Each index must therefore be paired with the type its branch expects, or a
 * ClassCastException is thrown on first use. Most branches forward the value to a typed callback.
 * A few act on an activity or fragment directly, changing views, the store or the default
 * EventBus.
 */
package app.link.sort

import android.view.View
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import app.adapter.ActionHandler
import app.money.ui.CartonFragment
import app.money.ui.StepShowLambda
import app.dream.ui3.AnniversaryFragment
import app.dream.ui3.DreamListFragment2
import app.dream.ui3.NewStepCallback
import app.dream.ui3.NotifyTextSetter
import app.dream.ui3.ResultCallbackLambda
import app.dream.ui3.randomStep
import app.dream.ui3.scrollToStep
import app.membership.ui.StepFilterSetter
import steps.StepToggleListener
import app.reviews.ui.ReviewFragmentCallback
import app.reviews.ui.ReviewsFragment
import app.reviews.ui.ReviewsPagerFragment
import app.fenronor.ui.FenronorUiCallback as FenronorCallback
import app.fenronor.ui.FenronorUiCallback as FenronorSearchLambda
import app.fenronor.ui.FenronorUiCallback
import app.util2.AppLogHelper
import java.io.File
import kotlinx.coroutines.launch
import nian.so.event.NewStepEvent
import nian.so.event.NewUserHeadImageEvent
import nian.so.event.RandomDialogEvent
import nian.so.helper.copyFile
import nian.so.helper.getPathOfHead
import nian.so.helper.getShowPath
import nian.so.helper.notifyImageInsert
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream
import nian.so.model.updateUserImage
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamMergeActivity
import nian.so.view.DreamStepsOfTodoActivity
import org.greenrobot.eventbus.EventBus

/**
 * 按 index 把回调分发给 callback
 */
class EventListenerAdapter(
    private val index: Int,
    private val callback: Any
) : Consumer<Any?>, Observer<Any?>, ObservableOnSubscribe<Any?>, TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Does its store work on whichever thread subscribes: it updates owner.dream, deletes the
     * steps queried by its id, then emits one true and completes. The !! on the next line throws
     * when dream is null, after updateDream has already run, so nothing is emitted.
     */
    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        val owner = callback as CartonFragment
        NianStore.getInstance().updateDream(owner.dream)
        NianStore.getInstance().queryAllStepByDreamIdAndDelete(owner.dream!!.id)
        emitter.onNext(true)
        emitter.onComplete()
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        with(callback as ReviewsPagerFragment) {
            // The range is half-open: with 3 pages, positions 0, 1 and 2 get names, and any other
            // position leaves the tab text unset.
            if (position in 0..<this@with.pages.size) {
                tab.setText(this@with.pages[position].name)
            }
        }
    }

    /**
     * Each index expects one callback type; a mismatched pairing throws ClassCastException when
     * called. Indices 0 and 1 share a type, and unlisted indices fall to FenronorSearchLambda.
     */
    override fun onChanged(obj: Any?) {
        when (index) {
            0 -> (callback as (Any?) -> Unit).invoke(obj)
            1 -> (callback as (Any?) -> Unit).invoke(obj)
            9 -> (callback as ReviewFragmentCallback).invoke(obj)
            11 -> (callback as FenronorCallback).invoke(obj)
            12 -> (callback as FenronorUiCallback).invoke(obj)
            else -> (callback as FenronorSearchLambda).invoke(obj)
        }
    }

    override fun accept(obj: Any?) {
        when (index) {
            // Indices 2 and 3 cast the value to String?, so a non-string value throws before the
            // setter runs.
            2 -> (callback as StepFilterSetter).invoke(obj as String?)
            3 -> (callback as StepFilterSetter).invoke(obj as String?)
            5 -> (callback as StepShowLambda).invoke(obj)
            6 -> (callback as ActionHandler).invoke(obj)
            // Only toggles owner.flag and reloads the data. The value carries nothing beyond its
            // Unit cast.
            7 -> {
                (obj as Unit)
                val owner = callback as ReviewsFragment
                owner.flag = !owner.flag
                AppLogHelper.showToast(0, "倒转排序")
                owner.loadData()
            }
            10 -> (callback as ActionHandler).invoke(obj)
            14 -> (callback as FenronorUiCallback).invoke(obj)
            // The chosen file is copied to the getPathOfHead path first. The display path,
            // notifyImageInsert and the stored user image therefore all refer to the copy, and
            // NewUserHeadImageEvent(0) is posted last.
            15 -> {
                val file = obj as File
                val owner = callback as ToolsCenterActivity
                val come = owner.applicationContext.getPathOfHead()
                val fromPath = file.absolutePath
                fromPath.copyFile(come)
                val show = owner.applicationContext.getShowPath(come)
                owner.notifyImageInsert(show)
                NianStore.getInstance().updateUserImage(show)
                EventBus.getDefault().post(NewUserHeadImageEvent(0))
            }
            16 -> (callback as FenronorUiCallback).invoke(obj)
            17 -> (callback as FenronorUiCallback).invoke(obj)
            18 -> (callback as ResultCallbackLambda).invoke(obj)
            // The value is the number of merged steps, e.g. 5 puts 5 in the toast. The progress
            // bar is hidden and NewStepEvent(-1) is posted.
            19 -> {
                val num = obj as Int
                val owner = callback as DreamMergeActivity
                owner.progressBar.visibility = View.INVISIBLE
                AppLogHelper.showToast(1, "成功合并 ${num} 条进展")
                EventBus.getDefault().post(NewStepEvent(-1))
            }
            // A list with more than one element launches randomStep. Zero or one element scrolls
            // to insertPosition, which is read now, before the coroutine starts.
            20 -> {
                val list = obj as List<*>
                val owner = callback as DreamStepsOfTodoActivity
                if (list.size > 1) {
                    owner.launch {
                        owner.randomStep()
                    }
                } else {
                    val position = owner.insertPosition
                    owner.launch {
                        owner.scrollToStep(position, null)
                    }
                }
            }
            21 -> {
                val list = obj as List<*>
                val owner = callback as DreamListFragment2
                // A list of size 2 or more posts RandomDialogEvent. Size 0 or 1 shows
                // AnniversaryFragment tagged "UserInfoDialog".
                if (list.size > 1) {
                    EventBus.getDefault().post(RandomDialogEvent())
                } else {
                    val activity = owner.requireActivity()
                    AnniversaryFragment().show(activity.supportFragmentManager, "UserInfoDialog")
                }
            }
            22 -> (callback as StepToggleListener).invoke(obj)
            23 -> (callback as ResultCallbackLambda).invoke(obj)
            24 -> (callback as NewStepCallback).invoke(obj)
            25 -> (callback as NewStepCallback).invoke(obj)
            26 -> (callback as NewStepCallback).invoke(obj)
            27 -> (callback as NewStepCallback).invoke(obj)
            // Index 28 and any index without its own branch both go to NotifyTextSetter.
            28 -> (callback as NotifyTextSetter).invoke(obj)
            else -> (callback as NotifyTextSetter).invoke(obj)
        }
    }
}
