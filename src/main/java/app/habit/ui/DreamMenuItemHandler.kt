/*
 * Serves DreamHabitFragment in two roles. As an ObservableOnSubscribe it saves owner.dream through
 * NianStore, emits true and completes. Kind 1 only updates the dream, and every other kind also
 * deletes all of the dream's steps. As a popup menu listener it maps four menu items to scope
 * indexes 0 to 3 on the owner.
 */
package app.habit.ui

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

class DreamMenuItemHandler(private val owner: DreamHabitFragment, private val kind: Int) : ObservableOnSubscribe<Boolean>, PopupMenu.OnMenuItemClickListener {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        when (kind) {
            1 -> {
                NianStore.getInstance().updateDream(owner.dream)
                emitter.onNext(true)
                emitter.onComplete()
            }
            else -> {
                NianStore.getInstance().updateDream(owner.dream)
                // The deletion runs after the update and on the same subscribing thread, so a
                // failure in it comes after the dream is already saved.
                NianStore.getInstance().queryAllStepByDreamIdAndDelete(owner.dream.id)
                emitter.onNext(true)
                emitter.onComplete()
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.dreamMenuItemHandler_3c4 -> owner.onScopeSelected(0)
            R.id.dreamMenuItemHandler_42a -> owner.onScopeSelected(1)
            R.id.dreamMenuItemHandler_3fe -> owner.onScopeSelected(2)
            R.id.dreamMenuItemHandler_42b -> owner.onScopeSelected(3)
        }
        // Returns true for every item, unmatched ones included, so the menu treats each click as
        // handled.
        return true
    }
}
