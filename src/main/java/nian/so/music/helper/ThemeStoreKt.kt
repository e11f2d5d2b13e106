/*
 * Key names and the file name for the preferences that ThemeStore uses.
 */
@file:JvmName("ThemeStoreKt")

package nian.so.music.helper

const val IS_CONFIGURED_KEY = "is_configured"
const val VALUES_CHANGED = "values_changed"
const val KEY_ACCENT_COLOR = "accent_color"
const val CONFIG_PREFS_KEY_DEFAULT = "[[theme-helper]]"
