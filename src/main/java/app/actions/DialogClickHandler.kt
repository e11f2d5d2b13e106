/*
 * Answers dialog button clicks for several screens: kind selects the action and the type that
 * value is cast to, so a kind paired with the wrong value throws. Kinds 0 and 2 hand work to
 * coroutines on the fragment, and kind 1 hides the fragment's dream through an Rx chain. Any other
 * kind sets up the store session again and rebuilds the main activity.
 */
package app.actions

import android.content.DialogInterface
import app.money.ui.CartonFragment
import app.money.ui.StepShowLambda
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import nian.so.model.NianStore
import nian.so.model.updateDream
import nian.so.view.MainA
import progress.ui.DeleteDreamFlowContinuation
import progress.ui.ProgressDetailFragment

class DialogClickHandler(val kind: Int, val value: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val chatFragment = value as ChatFragment
                chatFragment.launch { ClearStepsCoroutine(chatFragment) }
            }
            1 -> {
                val cartonFragment = value as CartonFragment
                // The dream must already be loaded; a null dream throws here before anything is
                // stored.
                val dream = cartonFragment.dream!!
                dream.hide = true
                // The dream is stored as hidden on the IO scheduler; StepShowLambda then tells the
                // user and leaves the page on the main thread.
                val observable = Observable.fromCallable { NianStore.getInstance().updateDream(dream) }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                observable.subscribe({ StepShowLambda(cartonFragment, 1).invoke(it) }, { it.printStackTrace() })
            }
            2 -> {
                val fragment = value as ProgressDetailFragment
                val dreamId = fragment.dreamId
                fragment.launch { DeleteDreamFlowContinuation(fragment, dreamId) }
            }
            else -> {
                val ctx = value as MainA
                // The session is set up again before recreate, so the rebuilt activity uses it.
                NianStore.getInstance().initDaoSession()
                ctx.recreate()
            }
        }
    }
}
