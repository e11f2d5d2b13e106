package app.text

import android.text.Editable
import android.text.TextWatcher
import app.dream.ui3.DreamArchiveFragment
import app.fenronor.ui.FenronorSearchFragment

/**
 * Hands the text of a search box to onChanged after every change.
 */
class SearchTextWatcher(private val onChanged: (Editable?) -> Unit) : TextWatcher {

    /**
     * Kind 12 feeds the poem search box into the fragment's query flow.
     */
    constructor(kind: Int, owner: FenronorSearchFragment) : this({ owner.queryFlow.value = it?.toString() ?: "" })

    /**
     * Kind 14 filters the archived dreams by the trimmed text.
     */
    constructor(kind: Int, owner: DreamArchiveFragment) : this({ owner.filterDreams(it?.toString()?.trim() ?: "") })

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = onChanged(s)
}
