package base

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import nian.so.R

/**
 * The app bar of a fragment that has no base class with its own initAppbar: the layout's toolbar
 * becomes the host's action bar, with an up arrow and the title. Nothing happens while detached.
 */
fun Fragment.initAppbar(view: View, title: String = "") {
    val host = activity as? AppCompatActivity ?: return
    host.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
    host.supportActionBar?.let {
        it.setDisplayHomeAsUpEnabled(true)
        it.title = title
    }
    host.findViewById<TextView>(R.id.appbar_title)?.text = title
}
