package app.dream.ui3

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ClickDispatcher(private val kind: Int) : TabLayoutMediator.TabConfigurationStrategy, Consumer<Throwable>, Function<Any, Any> {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs need no extra setup
    }

    override fun accept(error: Throwable) {
        // Errors are ignored
    }

    /**
     * Kinds 2 and 3 pick their own trim; every other kind uses TRIM_TEXT_ALT2.
     */
    override fun apply(dateKey: Any): Any {
        return when (kind) {
            2 -> ResultCallbackLambda.TRIM_TEXT.invoke(dateKey) as String
            3 -> ResultCallbackLambda.TRIM_TEXT_ALT.invoke(dateKey) as String
            else -> ResultCallbackLambda.TRIM_TEXT_ALT2.invoke(dateKey) as String
        }
    }
}
