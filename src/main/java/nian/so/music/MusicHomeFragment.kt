package nian.so.music

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

@Suppress("UNCHECKED_CAST")
fun <T> Fragment.whichFragment(@IdRes id: Int): T? {
    // Unchecked cast: a wrong T fails only where the result is used. Returns null when no fragment
    // has this id.
    return this.childFragmentManager.findFragmentById(id) as T?
}
