package app.habit.ui

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

/**
 * Kind 1 only saves the dream; any other kind also deletes all of its steps. Each kind emits true
 * once, then completes.
 */
class DreamMenuItemHandler(private val owner: DreamHabitFragment, private val kind: Int) : ObservableOnSubscribe<Boolean>, PopupMenu.OnMenuItemClickListener {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        when (kind) {
            1 -> {
                // True is emitted only after the store calls return. An exception thrown here
                // reaches the subscriber's error handler instead.
                NianStore.getInstance().updateDream(owner.dream)
                emitter.onNext(true)
                emitter.onComplete()
            }
            else -> {
                NianStore.getInstance().updateDream(owner.dream)
                NianStore.getInstance().queryAllStepByDreamIdAndDelete(owner.dream.id)
                emitter.onNext(true)
                emitter.onComplete()
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Items not listed here leave the summary scope unchanged.
        when (item.itemId) {
            2131297220 -> owner.onScopeSelected(0)
            2131297322 -> owner.onScopeSelected(1)
            2131297278 -> owner.onScopeSelected(2)
            2131297323 -> owner.onScopeSelected(3)
        }
        return true
    }
}
