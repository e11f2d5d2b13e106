package app.colorpicker.dialog

/** The colour picker dialog (arguments color, eventIndex, position) under this package's name. */
typealias ColorPickerDialogFragment = nian.so.colorpicker.ColorPickerDialog
