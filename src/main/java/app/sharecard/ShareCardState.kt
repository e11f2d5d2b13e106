/*
 * Holds the share-card style shared by the card screen: the loaded setting, the id of the step
 * that stores it, and a subject for style events. initialize swaps in a subject that
 * ReviewsManager subscribes to, and saveShareCardStep writes the setting back as JSON.
 */
package app.sharecard

import app.reviewcards.ReviewsManager
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import nian.so.event.StyleChangeEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateStep
import nian.so.sharecard.ShareCardSetting

object ShareCardState {
    var setting: ShareCardSetting? = null
    var stepId = -1L
    var lastStepId = -1L

    var eventSubject: PublishSubject<StyleChangeEvent>? = PublishSubject.create()

    // Style event types, the codes that ShareCardFragment.changeEvent reads.
    const val textSize = 1
    const val lineSpace = 2
    const val wordAlpha = 3
    const val textColor = 4
    const val textAlign = 5
    const val maskAlpha = 6
    const val showTime = 7
    const val bigImage = 8
    const val logo = 9

    /** A slider or radio value of the given type. */
    fun StyleValue(type: Int, value: Float) = StyleChangeEvent(type, value)

    /** A check box of the given type: checked is stored as 0 (shown), unchecked as 1. */
    fun CheckState(type: Int, checked: Boolean) = StyleChangeEvent(type, if (checked) 0f else 1f)
    var imageCache: Disposable? = null

    /**
     * eventSubject is replaced only after the setting has loaded, so later onEvent calls reach
     * ReviewsManager.
     */
    suspend fun initialize() {
        loadShareCardSetting()

        val queue = PublishSubject.create<StyleChangeEvent>()

        queue.subscribe(ReviewsManager)

        eventSubject = queue
    }

    fun saveShareCardStep() {
        val timestamp = System.currentTimeMillis() / 1000

        val step = Step().apply {
            createAt = timestamp
            updateAt = timestamp
            type = 702
            content = GsonHelper.getInstance().toJson(setting)
            // Reuses the loaded id so the store updates that step; with -1, the Step's own default
            // id is kept.
            if (stepId > 0) {
                id = stepId
            }
        }
        NianStore.getInstance().updateStep(step)
    }


    /**
     * Null events are dropped; others go to whichever subject is current.
     */
    fun onEvent(event: StyleChangeEvent?) {
        if (event != null) {
            eventSubject?.onNext(event)
        }
    }

}
