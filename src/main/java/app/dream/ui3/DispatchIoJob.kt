package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun dispatchIoJob() {
    // Runs entirely on the IO dispatcher: seeds the default money tags when the store has none.
    withContext(Dispatchers.IO){
        MoneyTagsInitializer().initialize()


    }

}
