package nian.so.game

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.game.flip.GameFlipFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
class GameCenterActivityTest {

    @Test
    fun joiningTheFlipGameOpensItOverTheGameList() {
        val activity = Robolectric.buildActivity(GameCenterActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.join).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.rootView) is GameFlipFragment)
    }
}
