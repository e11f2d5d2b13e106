/*
 * Answers a dialog button by hiding the screen's dream: storage work runs on an IO thread, then
 * the main thread shows a toast, posts HideDreamEvent and leaves the screen.
 */
package nian.so.outline

import android.content.DialogInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import nian.so.helper.HideDreamEvent
import nian.so.helper.toast
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

import org.greenrobot.eventbus.EventBus

class DeleteDreamClick(val outline: DreamStepsOfOutlineA) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val dream = outline.dream!!
        // Set before the background block runs, so updateDream stores the dream with hide already
        // true.
        dream.hide = true
        val disposable = Observable.create<Boolean> { emitter ->
            NianStore.getInstance().updateDream(outline.dream)
            // Steps are deleted only after the hidden dream is saved, because both calls run in
            // order inside one emitter.
            NianStore.getInstance().queryAllStepByDreamIdAndDelete(outline.dream!!.id)
            emitter.onNext(true)
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ flag ->
                outline.toast("记本删除成功", 0)
                EventBus.getDefault().post(HideDreamEvent(0))
                outline.onBackPressed()
            }, { outline.printException(it) })

        outline.addDisposable(disposable)
    }
}
