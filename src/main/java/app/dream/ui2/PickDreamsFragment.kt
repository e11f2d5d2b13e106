package app.dream.ui2

/** The page where dreams are picked from a checked list of DreamSelected (tool page randomNotify). */
typealias PickDreamsFragment = ImportFragment
