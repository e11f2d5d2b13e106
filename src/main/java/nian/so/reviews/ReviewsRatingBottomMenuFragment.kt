/*
 * Dialog for picking a rating from 0.0 to 10.0. onViewCreated rebuilds selectedItems and marks the
 * entry that matches the incoming rating. It then hands itself to ReviewsRatingAdapter, which
 * reads that same list, and the positive button only dismisses the dialog.
 */
package nian.so.reviews

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.ScopedDialogFragment

class ReviewsRatingBottomMenuFragment : ScopedDialogFragment() {

    val selectedItems = ArrayList<SelectedItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.reviews_rating_bottom_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.title).text = "评分"

        // When arguments is null the default is 5. Bundle.getFloat returns 0 for a missing key, so
        // in that case 0.0 is marked.
        val rating = arguments?.getFloat("rating") ?: 5f

        selectedItems.clear()
        // Ratings from 10.0 down to 0.0 in steps of 0.1
        for (i in 100 downTo 0) {
            // Id i holds the value i/10 and is selected when rating×10 truncates to i. For
            // example, 7.56 gives 75.6, which truncates to 75 and selects 7.5, while ratings
            // outside 0–10 select nothing.
            selectedItems.add(SelectedItem(i.toLong(), i / 10f, i == (rating * 10).toInt()))
        }

        val list = requireView().findViewById<RecyclerView>(R.id.list)

        list.apply {
            layoutManager = GridLayoutManager(context, 5)
            adapter = ReviewsRatingAdapter(this@ReviewsRatingBottomMenuFragment)
            adapter?.notifyDataSetChanged()
        }

        view.findViewById<View>(R.id.positiveButton).setOnClickListener {
            dismiss()
        }
    }

    @Keep
    data class SelectedItem(val id: Long, val value: Float, var selected: Boolean)

}
