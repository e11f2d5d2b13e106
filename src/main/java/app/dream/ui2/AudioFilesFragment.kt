package app.dream.ui2

/** The audio list of the media tabs (MultiTypeAdapter type 24) under the name that MultiTypeAdapter uses. */
typealias AudioFilesFragment = StepsFragment
