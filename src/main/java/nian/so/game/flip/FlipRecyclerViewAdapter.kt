/*
 * Binds the flip memory game's card grid and drives play. When the timer is running, a tap flips a
 * card face up using a borrowed animator. When that animation ends, onAnimatorEnd pairs the card
 * with the one waiting in the queue: matching faces lock both cards and may end the game through
 * the listener, while a mismatch flips both back. The code treats a card's id as both its index in
 * the store's list and its adapter position.
 */
package nian.so.game.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.App
import nian.so.helper.loadCenterInside
import sa.nian.so.R
import java.util.LinkedList

class FlipRecyclerViewAdapter(
    private val flipCardStore: FlipCardStore,
    private val recyclerView: RecyclerView,
    private val animatorStore: FlipAnimatorStore,
    private val gameTimer: GameTimer,
    private val listener: GameStateListener) :
    RecyclerView.Adapter<ViewHolderItem>() {

    init {
        setHasStableIds(true)
    }

    private val queue = LinkedList<Int>()

    /**
     * Any lookup failure, such as a position past the end of the card list, is logged and yields
     * null. getItemId then falls back to 0, and onBindViewHolder leaves the holder unbound.
     */
    private fun getValueAt(position: Int): FlipCard? {
        return try {
            flipCardStore.queryCards()[position]
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun getItemId(position: Int): Long = getValueAt(position)?.id?.toLong() ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_flip_card, parent, false)
        var item = ViewHolderItem(view)
        // Row height is the parent's width divided by the level's column count; for example, 1080
        // px over 4 columns gives 270 px per card.
        var i = parent.width / FlipLevelStore.currentLevel().col
        item.itemView.layoutParams.height = i
        return item
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val flipCard = getValueAt(position) ?: return
        // Labels are one-based, so card id 0 shows #1.
        holder.titleFront.text = "#${flipCard.id + 1}"
        holder.backRes.setOnClickListener { backResClick(flipCard, holder) }
        holder.cardFront.setOnClickListener { holder.backRes.performClick() }
        loadCenterInside(holder.backRes, null, flipCard.backRes)
    }

    private fun backResClick(item: FlipCard, holder: ViewHolderItem) {
        // Taps made before the timer starts only show a toast.
        if (!gameTimer.isRunning()) {
            App.toast("先点击开始!")
            return
        }
        val nowTime = System.currentTimeMillis()
        // A tap counts only if more than 400 ms have passed since this card's last accepted tap,
        // fewer than two animators are busy, and the card is still face down. For example, with
        // the last accepted tap at 1000 ms, a tap at 1300 is dropped and one at 1401 passes.
        if (nowTime > item.touchTime + 400 &&
            animatorStore.usingCount() < 2 &&
            !item.isFlipped
        ) {
            gameTimer.countPlus()
            flipCard(item, holder)
            item.touchTime = nowTime
        }
    }

    override fun getItemCount(): Int {
        return FlipLevelStore.currentLevel().length
    }

    /**
     * -1 is the id written into animators released after a match, so their end callbacks are
     * ignored.
     */
    fun onAnimatorEnd(flipClockWiseId: Int) {
        if (flipClockWiseId == -1) {
            return
        }

        // An empty queue means this is the first face-up card of a pair, so it waits here for its
        // partner.
        if (queue.isEmpty()) {
            queue.offer(flipClockWiseId)
        } else {
            val cardA = flipCardStore.queryCards()[queue.first]
            val cardB = flipCardStore.queryCards()[flipClockWiseId]
            when {
                // The same card ending twice leaves the queue untouched.
                cardA.id == cardB.id -> {
                    return
                }
                // flipCard skips locked cards. Resetting the animators' ids to -1 makes their
                // later end callbacks return early.
                cardA.backRes == cardB.backRes -> {
                    cardA.lock = true
                    cardB.lock = true
                    cardA.animator?.viewPositionId = -1
                    cardB.animator?.viewPositionId = -1
                    cardA.animator = null
                    cardB.animator = null
                    queue.clear()
                    checkFinish()
                }
                else -> {
                    // The waiting card is popped, and both cards flip back down; flipCard sees
                    // them face up and runs the reverse animation.
                    val posA = queue.pop()
                    val viewA = findViewHolderItem(posA)
                    val viewB = findViewHolderItem(flipClockWiseId)
                    flipCard(cardA, viewA)
                    flipCard(cardB, viewB)
                }
            }
        }
    }

    private fun checkFinish() {
        if (flipCardStore.checkOver()) {
            listener.onFinish()
        }
    }

    /**
     * Throws if no holder is currently laid out at that position, because the cast rejects null.
     */
    private fun findViewHolderItem(position: Int): ViewHolderItem {
        return recyclerView.findViewHolderForAdapterPosition(position) as ViewHolderItem
    }

    private fun flipCard(card: FlipCard, view: ViewHolderItem) {
        // A face-up card keeps its animator. A face-down card borrows a free one, and the flip is
        // abandoned if none is left.
        var animator = card.animator
        if (animator == null) {
            animator = animatorStore.pickOneAnimator() ?: return
            animator.viewPositionId = card.id
        }
        if (animator.canFlip) {
            if (card.lock) return
            if (!card.isFlipped) {
                card.animator = animator
                flipClockWiseA(card, view, animator)
            } else {
                card.animator = null
                flipClockWiseB(card, view, animator)
            }
        }
    }

    private fun flipClockWiseA(card: FlipCard, view: ViewHolderItem, animator: FlipAnimator) {
        if (!card.canFlip) {
            return
        }
        if (!card.isFlipped) {
            animator.animatorSetLeftOut.setTarget(view.cardFront)
            animator.animatorSetRightIn.setTarget(view.cardBack)
        } else {
            animator.animatorSetLeftOut.setTarget(view.cardBack)
            animator.animatorSetRightIn.setTarget(view.cardFront)
        }
        animator.animatorSetLeftOut.start()
        animator.animatorSetRightIn.start()
        // The face state toggles when the animation starts, not when it ends, so a second tap
        // during the animation already sees the new side.
        card.isFlipped = !card.isFlipped
    }

    private fun flipClockWiseB(card: FlipCard, view: ViewHolderItem, animator: FlipAnimator) {
        if (!card.canFlip) {
            return
        }
        if (!card.isFlipped) {
            animator.animatorSetRightOut.setTarget(view.cardFront)
            animator.animatorSetLeftIn.setTarget(view.cardBack)
        } else {
            animator.animatorSetRightOut.setTarget(view.cardBack)
            animator.animatorSetLeftIn.setTarget(view.cardFront)
        }
        animator.animatorSetRightOut.start()
        animator.animatorSetLeftIn.start()
        card.isFlipped = !card.isFlipped
    }
}
