/*
 * Routes clicks on a DreamStepsFragment by a fixed action code: 0 scrolls its list back to the
 * top, 1 opens the dream's image, and any other code shows a BelmeTraFragment sheet that gets the
 * fragment's dreamId as its argument.
 */
package app.dream.ui

import android.os.Bundle
import android.view.View
import nian.so.helper.scrollToIndexHard
import nian.so.helper.toImageSingle
import nian.so.view.component.BelmeTraFragment

class BelmeTraClickListener(private val fragment: DreamStepsFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> fragment.recyclerView.scrollToIndexHard(0, 0)
            // The image passed on is null when the fragment has no dream loaded.
            1 -> fragment.requireActivity().toImageSingle(fragment.dream?.image)
            else -> {
                val dreamId = fragment.dreamId
                val dialog = BelmeTraFragment()
                val bundle = Bundle()
                bundle.putLong("dreamId", dreamId)
                dialog.setArguments(bundle)
                dialog.show(fragment.childFragmentManager, "BottomDreamInfoFragment")
            }
        }

    }
}
