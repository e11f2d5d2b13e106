/*
 * Holds the views of one summary row, looked up once by id when the holder is created so that each
 * bind can set them directly. The count fields are the chips the adapter fills for each item
 * subtype, and allChips gathers them so they can be hidden together.
 */
package nian.so.summary

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class SummaryViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    val dreamImage: ImageView = rootView.findViewById(R.id.dreamImage)

    val dreamName: TextView = rootView.findViewById(R.id.dreamName)
    val dreamSub: TextView = rootView.findViewById(R.id.dreamSub)

    val contentCount: TextView = rootView.findViewById(R.id.contentCount)
    val imageCount: TextView = rootView.findViewById(R.id.imageCount)
    val audioCount: TextView = rootView.findViewById(R.id.audioCount)
    val videoCount: TextView = rootView.findViewById(R.id.videoCount)

    val todoCount: TextView = rootView.findViewById(R.id.todoCount)
    val doneCount: TextView = rootView.findViewById(R.id.doneCount)

    val checkCount: TextView = rootView.findViewById(R.id.checkCount)
    val checkOldCount: TextView = rootView.findViewById(R.id.checkOldCount)

    val moneyInCount: TextView = rootView.findViewById(R.id.moneyInCount)
    val moneyOutCount: TextView = rootView.findViewById(R.id.moneyOutCount)

    val clockCount: TextView = rootView.findViewById(R.id.clockCount)

    /**
     * Lists all eleven chip views. The adapter hides every entry before each bind, so a new chip
     * view must be added here or it can stay visible from an earlier row.
     */
    val allChips = mutableListOf<View>().apply {
        add(contentCount)
        add(imageCount)
        add(audioCount)
        add(videoCount)
        add(todoCount)
        add(doneCount)
        add(checkCount)
        add(checkOldCount)
        add(moneyInCount)
        add(moneyOutCount)
        add(clockCount)
    }

}
