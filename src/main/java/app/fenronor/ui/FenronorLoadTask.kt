package app.fenronor.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FenronorLoadTask(viewModel: FenronorViewModel, text: String) {

    // Runs FenronorPageLoader in the given context; the caller suspends until it returns.
    withContext(Dispatchers.Default) {
        FenronorPageLoader(viewModel, text)
    }
}

/**
 * Keeps the poems whose title, author, dynasty or lines hold every space-separated word of [text],
 * and posts them as the search result.
 */
fun FenronorPageLoader(viewModel: FenronorViewModel, text: String) {
    val words = text.split(" ").filter { it.isNotBlank() }
    val result = viewModel.fenronorList.filter { poem ->
        val all = poem.title + poem.author + poem.dynasty + poem.paragraphs.joinToString("")
        words.all { all.contains(it) }
    }
    viewModel.emptyListLive.postValue(result)
}
