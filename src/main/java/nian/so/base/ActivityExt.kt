/*
 * Gets a fragment-scoped ViewModel of the reified type through the given factory, runs the setup
 * block on it and returns it.
 */
package nian.so.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

inline fun <reified T : ViewModel> Fragment.viewModel(
    factory: ViewModelProvider.Factory,
    body: T.() -> Unit
): T {
    val vm = ViewModelProviders.of(this@viewModel, factory).get(T::class.java)
    vm.body()
    return vm
}
