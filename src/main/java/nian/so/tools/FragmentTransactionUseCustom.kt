package nian.so.tools

import androidx.fragment.app.FragmentTransaction

/** Fades a page in and out, also when the back stack pops it. */
fun FragmentTransaction.useCustom(): FragmentTransaction = setCustomAnimations(
    android.R.animator.fade_in, android.R.animator.fade_out,
    android.R.animator.fade_in, android.R.animator.fade_out
)
