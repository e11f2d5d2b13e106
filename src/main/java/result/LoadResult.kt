package result

/**
 * Marks a finished load; ReplyInfoViewModel's reply load hands it on (progress.ui.ProgressRefAdapter
 * kind 22), and its arrival is what counts.
 */
class LoadResult
