package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun dispatchIoJob() {
    // Runs entirely on the IO dispatcher. requery runs inside a transaction, and requeryFolder
    // runs after it outside that transaction.
    withContext(Dispatchers.IO){
        transaction {
            requery()
        }

        requeryFolder()


    }

}
