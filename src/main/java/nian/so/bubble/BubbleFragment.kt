package nian.so.bubble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import nian.so.recent.RecentFragment
import sa.nian.so.R

/**
 * The page inside the notification bubble, the app's quick entry: the home list of recent dreams.
 */
class BubbleFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.bubble_content }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager restores the list itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.bubble_content, RecentFragment()).commit()
        }
    }
}
