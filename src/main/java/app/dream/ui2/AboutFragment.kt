package app.dream.ui2

/** The crash report page (tool page crash, argument value) stands as nian.so.tools.CrashFragment. */
typealias AboutFragment = nian.so.tools.CrashFragment
