package sa.nian.so.filepicker.loadercallbacks

/** Receives the result of a media query. */
interface FileResultCallback<T> {
    fun onResultCallback(files: List<T>)
}
