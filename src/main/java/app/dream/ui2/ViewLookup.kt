/*
 * Function object returning one PriceListFragment view chosen by kind. Kinds 0 to 12 map to fixed
 * ids, found through either requireView or rootView, and any other kind gives the title TextView.
 * The lookup runs on every invoke, so the result reflects the current view tree.
 */
package app.dream.ui2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import nian.so.R

class ViewLookup(private val owner: PriceListFragment, private val kind: Int) : () -> View {

    override fun invoke(): View {
        return when (kind) {
            // Kinds 0 and 1 both find the add button, through requireView and rootView
            // respectively; kinds 9 and 10 do the same for save.
            0 -> owner.requireView().findViewById<MaterialButton>(R.id.add)
            1 -> owner.rootView.findViewById<MaterialButton>(R.id.add)
            2 -> owner.rootView.findViewById<EditText>(R.id.name)
            3 -> owner.requireView().findViewById<TextInputLayout>(R.id.name_wrapper)
            4 -> owner.rootView.findViewById<EditText>(R.id.price)
            5 -> owner.requireView().findViewById<TextInputLayout>(R.id.price_wrapper)
            6 -> owner.rootView.findViewById<TextInputEditText>(R.id.comment)
            7 -> owner.requireView().findViewById<TextInputLayout>(R.id.comment_wrapper)
            8 -> owner.rootView.findViewById<RecyclerView>(R.id.recyclerView)
            9 -> owner.requireView().findViewById<MaterialButton>(R.id.save)
            10 -> owner.rootView.findViewById<MaterialButton>(R.id.save)
            11 -> owner.rootView.findViewById<TextInputEditText>(R.id.sequence)
            12 -> owner.requireView().findViewById<TextInputLayout>(R.id.sequence_wrapper)
            else -> owner.rootView.findViewById<TextView>(R.id.title)
        }
    }
}
