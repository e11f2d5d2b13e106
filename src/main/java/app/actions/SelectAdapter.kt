/*
 * Serves both lists of ChatSelectFragment. Kind 0 binds dream rows from selectedItems, and any
 * other kind binds chat lines from chatItems. Counts, ids, holder types and binding all branch on
 * kind. Each bound row gets an ItemClickListener that toggles its selected flag and redraws the
 * list. viewType is ignored, so one adapter only ever holds one row type.
 */
package app.actions

import nian.so.R
import nian.so.helper.gone
import nian.so.helper.visible
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.ThemeStore
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.TimeStore
import nian.so.helper.useAccentColor
import nian.so.helper.loadImage

internal class SelectAdapter(private val owner: ChatSelectFragment, private val kind: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // Stable ids are used only for chat lines, keyed by step id, so each step in chatItems
        // needs a distinct id. They must be enabled before the adapter is attached, which doing it
        // in the constructor ensures.
        if (kind == 1) {
            setHasStableIds(true)
        }
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> owner.selectedItems.size
            else -> owner.chatItems.size
        }
    }

    override fun getItemId(position: Int): Long {
        return when (kind) {
            1 -> owner.chatItems[position].step.id.toLong()
            else -> super.getItemId(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                (holder as DreamViewHolder).let { h ->
                    val dream = owner.selectedItems[position].dream
                    h.titleText.text = dream.name
                    // Visibility is set both ways because holders are recycled.
                    if (owner.selectedItems[position].selected) {
                        h.checkMark.visibility = View.VISIBLE
                    } else {
                        h.checkMark.visibility = View.GONE
                    }
                    h.itemView.setOnClickListener(ItemClickListener(owner, position, 0))
                    h.thumbnail.loadImage(dream.image)
                }
            }
            else -> {
                (holder as ChatViewHolder3).let { h ->
                    val dreamSelected = owner.chatItems[position]
                    val step = dreamSelected.step
                    val chat = dreamSelected.chat
                    // Type 0 lines sit on the right and any other type on the left. The hidden
                    // side is also emptied so a recycled row never keeps text from an earlier
                    // line.
                    if (chat.type == 0) {
                        h.leftText.text = ""
                        h.leftText.gone()
                        h.rightText.text = chat.content
                        h.rightText.visible()
                    } else {
                        h.leftText.text = chat.content
                        h.leftText.visible()
                        h.rightText.text = ""
                        h.rightText.gone()
                    }

                    h.checkBox.useAccentColor()

                    if (dreamSelected.selected) {
                        h.checkBox.isChecked = true
                        // 0x33 is an alpha of 51 out of 255, so the accent color shows at about
                        // 20% behind a selected row.
                        h.highlight.setBackgroundColor(ColorUtils.setAlphaComponent(ThemeStore.storeAccentColor, 0x33))
                    } else {
                        h.checkBox.isChecked = false
                        h.highlight.setBackgroundColor(Color.TRANSPARENT)
                    }
                    // The listener is set on the highlight view, and position is fixed at this
                    // bind.
                    h.highlight.setOnClickListener(ItemClickListener(owner, position, 1))
                    // Shows the step's creation time, not the chat's.
                    h.timeText.text = TimeStore.formatTime(step.createAt, dfMMDD_HHMMSS_EEE)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> DreamViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_dream_0aa, parent, false))
            else -> ChatViewHolder3(LayoutInflater.from(parent.context).inflate(R.layout.item_select_chat_141, parent, false))
        }
    }
}
