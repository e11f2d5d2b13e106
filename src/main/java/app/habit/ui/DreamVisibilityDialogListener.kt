/*
 * Applies one of two dialog choices to a DreamHabitFragment's dream. Kind 0 marks the dream hidden
 * and runs DreamMenuItemHandler kind 2 on a computation thread. It then calls
 * DayClickHandler(owner, 1) on the main thread. Any other kind locks the dream, stamps updateTime
 * in epoch seconds and only saves it. Each subscription is registered through owner.addDisposable.
 */
package app.habit.ui

import app.adapter.ErrorConsumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DreamVisibilityDialogListener(private val owner: DreamHabitFragment, private val kind: Int) : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // The flag is set before subscribing, so the dream that gets stored already
                // carries it.
                owner.dream.hide = true
                // updates the dream and deletes its steps
                val handler = DreamMenuItemHandler(owner, 2)
                val observable = Observable.create(handler).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                val callback = DayClickHandler(owner, 1)
                owner.addDisposable(observable.subscribe({ callback(it) }, ErrorConsumer(10)))
            }
            else -> {
                owner.dream.lock = true
                owner.dream.updateTime = System.currentTimeMillis() / 1000
                val handler = DreamMenuItemHandler(owner, 1)
                owner.addDisposable(
                    Observable.create(handler).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ErrorConsumer(11), ErrorConsumer(12))
                )
            }
        }
    }
}
