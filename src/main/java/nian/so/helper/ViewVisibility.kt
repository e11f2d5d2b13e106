package nian.so.helper

import android.view.View
import nian.so.base.gone as baseGone
import nian.so.base.visible as baseVisible

// nian.so.base's visibility helpers under this package's name.
fun View.visible() = baseVisible()

fun View.gone() = baseGone()
