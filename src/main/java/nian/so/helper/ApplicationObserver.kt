package nian.so.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the whole process coming to and leaving the foreground.
 */
class ApplicationObserver : DefaultLifecycleObserver {

    companion object {
        @Volatile
        var isForeground = false
            private set
    }

    override fun onStart(owner: LifecycleOwner) {
        isForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isForeground = false
    }
}
