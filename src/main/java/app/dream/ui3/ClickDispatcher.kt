package app.dream.ui3

import app.callback.Consumer
import app.callback.Mapper
import app.ui.Tab
import app.ui.TabConfigurator

class ClickDispatcher(private val kind: Int) : TabConfigurator, Consumer, Mapper {

    override fun configureTab(tab: Tab, position: Int) {
        // Tabs need no extra setup
    }

    override fun consume(error: Any?) {
        // Errors are ignored
    }

    /**
     * Kinds 2 and 3 pick their own trim; every other kind uses TRIM_TEXT_ALT2. A null dateKey
     * throws.
     */
    override fun map(dateKey: Any?): Any? {
        return when (kind) {
            2 -> ResultCallbackLambda.TRIM_TEXT.invoke(dateKey!!) as String
            3 -> ResultCallbackLambda.TRIM_TEXT_ALT.invoke(dateKey!!) as String
            else -> ResultCallbackLambda.TRIM_TEXT_ALT2.invoke(dateKey!!) as String
        }
    }
}
