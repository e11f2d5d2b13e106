package androidx.fragment.app

/**
 * The check that app.menu.DispatchListener (type 0) runs on an observed value before it calls its
 * target: the value must not be null.
 */
object p0_2 {
    @JvmStatic
    fun v(value: Any?) {
        checkNotNull(value)
    }
}
