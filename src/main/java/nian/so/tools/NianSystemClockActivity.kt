/*
 * Full-screen screen that keeps the display on and shows a clock view. Each value the clock
 * reports is formatted into the time text.
 */
package nian.so.tools

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import nian.so.helper.dfHHMM_EEE_MMDD
import sa.nian.so.R

class NianSystemClockActivity : AppCompatActivity() {
    private val clock by lazy { findViewById<CustomizeSystemClockView>(R.id.clock) }
    private val time by lazy { findViewById<TextView>(R.id.time) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // 设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_system_clock)
        // The lazy clock and time views are first read here, after setContentView, so the lookups
        // find the inflated views.
        clock.setClockListener { time.text = dfHHMM_EEE_MMDD.format(it) }
    }
}
