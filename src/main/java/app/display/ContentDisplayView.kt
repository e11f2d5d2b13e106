package app.display

import android.view.View

/** A host whose content is shown in one view (a pager for StepActionHandler.onNextPage). */
interface ContentDisplayView {
    val contentView: View
}
