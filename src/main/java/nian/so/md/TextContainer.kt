package nian.so.md

/**
 * The host of the document screens: it hands the editor's current text to the preview and opens
 * the preview over the editor.
 */
interface TextContainer {
    fun queryText(): String
    fun showPreview()
}
