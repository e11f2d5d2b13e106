/*
 * Holder for one row of the year grid that keeps its day cards as a list, so binding code can
 * reach a day's card by index instead of by id.
 */
package app.dream.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.tools.YearCard2Day

class YearCardHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Always 31 entries, one per card id, with index i holding card i+1; index 0 is card1 and
     * index 30 is card31.
     */
    val dayCards: List<YearCard2Day>

    init {
        // The order of this list is the mapping from index to card, so moving an entry changes
        // which card binding code fills for that index.
        dayCards = listOf<YearCard2Day>(
            view.findViewById(R.id.card1),
            view.findViewById(R.id.card2),
            view.findViewById(R.id.card3),
            view.findViewById(R.id.card4),
            view.findViewById(R.id.card5),
            view.findViewById(R.id.card6),
            view.findViewById(R.id.card7),
            view.findViewById(R.id.card8),
            view.findViewById(R.id.card9),
            view.findViewById(R.id.card10),
            view.findViewById(R.id.card11),
            view.findViewById(R.id.card12),
            view.findViewById(R.id.card13),
            view.findViewById(R.id.card14),
            view.findViewById(R.id.card15),
            view.findViewById(R.id.card16),
            view.findViewById(R.id.card17),
            view.findViewById(R.id.card18),
            view.findViewById(R.id.card19),
            view.findViewById(R.id.card20),
            view.findViewById(R.id.card21),
            view.findViewById(R.id.card22),
            view.findViewById(R.id.card23),
            view.findViewById(R.id.card24),
            view.findViewById(R.id.card25),
            view.findViewById(R.id.card26),
            view.findViewById(R.id.card27),
            view.findViewById(R.id.card28),
            view.findViewById(R.id.card29),
            view.findViewById(R.id.card30),
            view.findViewById(R.id.card31)
        )
        val dLine = view.findViewById<View>(R.id.line)
    }

}
