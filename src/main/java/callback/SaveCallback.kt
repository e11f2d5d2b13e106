package callback

import emitter.SaveResult

/**
 * Something that can save a picture of itself and report the outcome to a SaveResult.
 */
interface SaveCallback {
    fun savePicture(callback: SaveResult)
}
