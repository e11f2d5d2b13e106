/*
 * Handles a dialog button press for the owner's dream and acts according to the kind fixed at
 * construction. Kind 0 marks the dream hidden, and any other kind marks it locked. Either way the
 * dream is saved through DreamMutationHandler on the io scheduler, and the result is handled on
 * the main thread. Each subscription is handed to the owner through addDisposable. Which button
 * was pressed is never read.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import android.content.DialogInterface
import app.adapter.ActionHandler
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DreamDialogClickListener(private val owner: BelmeTraFragment4, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(p0: DialogInterface?, p1: Int) {
        when (kind) {
            // Setting hide before subscribing matters, because the io-thread save writes the dream
            // object as it stands when it runs.
            0 -> owner.apply {
                dream!!.hide = true
                // Kind 3 takes DreamMutationHandler's non-zero branch, so the dream is saved and
                // then queryAllStepByDreamIdAndDelete runs with its id.
                val disposable = Observable.create(DreamMutationHandler(this, 3))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // 隐藏操作成功
                        ActionHandler(20, this)(it)
                    }) {
                        it.printStackTrace()
                    }
                addDisposable(disposable)
            }
            else -> owner.apply {
                // The lock flag and updateTime are changed in memory before the save, so the write
                // picks them up; updateTime is stored in seconds, e.g. 1700000000123 ms becomes
                // 1700000000.
                val temp = dream!!.apply { lock = true }
                temp.updateTime = System.currentTimeMillis() / 1000
                // Kind 0 only saves the dream, and then ArchiveDreamHandler shows its toast and
                // posts the hide event.
                val disposable = Observable.create(DreamMutationHandler(this, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        ArchiveDreamHandler(it)
                    }) {
                        it.printStackTrace()
                    }
                addDisposable(disposable)
            }
        }
    }
}
