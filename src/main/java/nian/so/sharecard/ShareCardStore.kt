/*
 * Keeps the share card style setting in a process-wide singleton. initStore loads it from the
 * first step of type 702, or builds an all-null setting if none exists. It then installs a
 * PublishSubject whose subscriber writes each StyleChangeEvent into the matching setting field and
 * reposts the event on the EventBus. Callers push events through onNext or onEvent and save the
 * setting with updateConfig. onClear tears the store down, and initStore must run again before any
 * later use.
 */
package nian.so.sharecard

import nian.so.event.StyleChangeEvent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.base.Dog
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepByType
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

object ShareCardStore {

    /**
     * The initial subject has no subscriber, so events sent before initStore completes are lost.
     * After onClear this is null, and sends are ignored.
     */
    private var publish: PublishSubject<StyleChangeEvent>? = PublishSubject.create()
    /**
     * Each field holds the whole StyleChangeEvent rather than a bare value.
     */
    internal var setting: ShareCardSetting? = null
    private var stepId = -1L
    /**
     * -1 marks that no stored config exists.
     */
    internal var configId = -1L
    private var disposable: Disposable? = null

    suspend fun initStore() {
        // The database read and JSON parse run on the IO dispatcher. The subject setup below runs
        // on the caller's context.
        withContext(Dispatchers.IO) {
            // 702 is the step type holding the share card config
            val queryStep = NianStore.getInstance().queryStepByType(702)
            if (queryStep.isNotEmpty()) {
                // If several type-702 steps exist, only the first is used.
                val content = queryStep[0].content
                configId = queryStep[0].id
                setting = GsonHelper.getInstance()
                    .fromJson(content, ShareCardSetting::class.java)
            } else {
                configId = -1
                setting = ShareCardSetting(null, null, null, null, null, null, null, null, null)
            }
        }

        val onStyleChangePublish = PublishSubject.create<StyleChangeEvent>()
        // The subscription is synchronous, so every handler below runs on the thread that calls
        // onNext.
        onStyleChangePublish.subscribe(object : Observer<StyleChangeEvent> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: StyleChangeEvent) {
                // A type with no case here still reaches the EventBus, but the setting is left
                // unchanged.
                when (t.type) {
                    CHANGE_TEXT_SIZE -> {
                        setting?.textSize = t
                    }
                    CHANGE_TEXT_LINE_SPACE -> {
                        setting?.textLineSpace = t
                    }
                    CHANGE_TEXT_ALPHA -> {
                        setting?.textAlpha = t
                    }
                    CHANGE_TEXT_COLOR -> {
                        setting?.textColor = t
                    }
                    CHANGE_TEXT_ALIGN -> {
                        setting?.textAlign = t
                    }
                    CHANGE_BG_MASK_ALPHA -> {
                        setting?.maskAlpha = t
                    }
                    CHANGE_SHOW_TIME -> {
                        setting?.showTime = t
                    }
                    CHANGE_BIG_IMAGE -> {
                        setting?.bigImage = t
                    }
                    CHANGE_LOGO -> {
                        setting?.logo = t
                    }
                }
                // The post comes after the field update, so receivers reading queryConfig see the
                // new value.
                EventBus.getDefault().post(t)
            }

            override fun onError(e: Throwable) {
                Dog.e("onError: $e")
            }

        })
        this.publish = onStyleChangePublish
    }

    fun setStepId(id: Long) {
        stepId = id
    }

    fun queryStepId() = stepId

    fun onNext(event: StyleChangeEvent) {
        this.publish?.onNext(event)
    }

    fun queryConfig() = setting

    fun updateConfig() {
        // Milliseconds divided by 1000 gives epoch seconds.
        val createAndUpdateAt = System.currentTimeMillis().div(1000)
        val step = Step()
        step.createAt = createAndUpdateAt
        step.updateAt = createAndUpdateAt
        step.type = 702
        step.content = GsonHelper.getInstance().toJson(setting)
        // The stored id is set only when a config was loaded. Otherwise the step keeps its default
        // id.
        if (configId > 0L) {
            step.id = configId
        }
        NianStore.getInstance().updateStep(step)
    }

    /**
     * Returns true only when the stored event's value is 0F. A null setting or a null bigImage
     * gives false.
     */
    fun queryBigImage() = setting?.bigImage?.run {
        value == CHANGE_BIG_IMAGE_VALUE_TRUE
    } ?: false

    /**
     * Same as onNext, but it accepts null and drops it.
     */
    fun onEvent(event: StyleChangeEvent?) {
        if (null != event) {
            publish?.onNext(event)
        }
    }

    /**
     * Afterwards queryConfig returns null, and events are ignored until initStore runs again.
     */
    fun onClear() {
        disposable?.dispose()
        disposable = null
        publish = null
        setting = null
    }

}
