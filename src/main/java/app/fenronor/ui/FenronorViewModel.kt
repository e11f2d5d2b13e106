/*
 * Holds the poem state shared by the fenronor fragments: all loaded poems, the displayed list with
 * selection flags, the selected poem, and search results. Updates go through postValue, so
 * observers see them on the main thread only after the call returns. selectFenronor builds the
 * displayed list on first use and afterwards changes only the selection flags.
 */
package app.fenronor.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nian.so.fenronor.Fenronor

class FenronorViewModel : ViewModel() {
    /**
     * The search, selectFenronor and the random pick all read this list.
     */
    val fenronorList = ArrayList<Fenronor>()
    private val selectedFenronor = MutableLiveData<Fenronor?>(null)
    private val fenronorListData = MutableLiveData<List<Fenronor>>(emptyList())
    private val emptyListData = MutableLiveData<List<Fenronor>>(emptyList())
    val selectedLive: MutableLiveData<Fenronor?> = selectedFenronor
    val fenronorListLive: MutableLiveData<List<Fenronor>> = fenronorListData
    val emptyListLive: MutableLiveData<List<Fenronor>> = emptyListData

    /** Searches the loaded poems for [text]; the matches arrive in emptyListLive. */
    fun searchKeyword(text: String) {
        viewModelScope.launch { FenronorLoadTask(this@FenronorViewModel, text) }
    }

    fun indexOfId(id: Long): Int {

        // Returns -1 when the id is absent or while no list has been posted.
        return (fenronorListData.value?.indexOfFirst { it.id == id } ?: -1)
    }

    // 列表为空时按作者分组重建,然后只标记传入的诗词为选中
    fun selectFenronor(fenronor: Fenronor) {

        // A non-empty current list is reused, so its order survives selection. Only a null or
        // empty list is rebuilt from fenronorList.
        val list = (if ((fenronorListData.value?.size ?: 0) > 0) {
            fenronorListData.value
        } else {
            // Example: author A with 3 poems and author B with 1 give A's three poems, then B's.
            // Groups of equal size keep their first-appearance order because the sort is stable.
            fenronorList.groupBy { it.author }.map { it.value }
                .sortedWith(compareByDescending<List<Fenronor>> { it.size }).flatten()
        })?.toMutableList()?.mapIndexed { index, fenronor1 ->
            if (fenronor1.id == fenronor.id) {
                // copy creates new items, so each selection posts a new list in which only the
                // matching id is marked.
                fenronor1.copy(selected = true)
            } else {
                fenronor1.copy(selected = false)
            }
        }

        selectedFenronor.postValue(fenronor)
        fenronorListData.postValue(list)
    }

}
