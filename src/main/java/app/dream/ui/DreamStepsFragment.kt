package app.dream.ui

/** The dream's steps page (arguments dreamId and come4) stands as belmetra.BelmeTraFragment4. */
typealias DreamStepsFragment = belmetra.BelmeTraFragment4
