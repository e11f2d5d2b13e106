package dialogs

import androidx.appcompat.app.AlertDialog
import app.core.showColorButtonsDialog as coreShowColorButtonsDialog

/** Shows the dialog of this builder with its buttons in the theme colour (app.core's helper). */
fun AlertDialog.Builder.showColorButtonsDialog() = coreShowColorButtonsDialog()
