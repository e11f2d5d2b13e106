/*
 * Loads a poem collection from a bundled JSON asset and exposes the current poem and an
 * author-ordered list through LiveData. initData parses the file on the IO dispatcher, gives each
 * poem an id equal to its position, and picks one at random. Each pick re-marks the author list so
 * that only the item with the chosen id has selected set. findPosition maps an id back to its
 * index in that list. copyContent expects a poem to have been picked already.
 */
package nian.so.fenronor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.copyTextToClipboard

class FenronorViewModel : ViewModel() {

    /**
     * Only initData fills this list. randomOne calls indices.random() on it, which throws on an
     * empty list, so a load must finish first.
     */
    private val shi300 = mutableListOf<Fenronor>()

    private val _shi = MutableLiveData<Fenronor?>(null)
    private val _authorShi = MutableLiveData<List<Fenronor>?>(emptyList())

    val shi: LiveData<Fenronor?> = _shi
    val authorShi: LiveData<List<Fenronor>?> = _authorShi

    fun initData() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                val inputStream = App.get().assets.open("shi300.json")
                val json = inputStream.bufferedReader().use { it.readText() }
                val gson = Gson()
                val type = object : TypeToken<List<Fenronor>>() {}.type
                val shiList = gson.fromJson<List<Fenronor>>(json, type)

                // Ids run from 0 to n-1 and are unique. Selection and findPosition match items by
                // these ids.
                shiList.forEachIndexed { index, fenronor ->
                    fenronor.id = index.toLong()
                }

                shi300.addAll(shiList)

                pickOneShi(shiList)

            }
        }
    }

    private fun pickOneShi(shiList: List<Fenronor>) {
        val index = shiList.indices.random()
        pickOneShi(shiList[index])
    }

    private fun pickOneShi(fenronor: Fenronor) {

        // Poems grouped by author, authors with the most poems first
        val authorShiList: MutableList<Fenronor>? =
            if (_authorShi.value?.size ?: 0 > 0) {
                _authorShi.value?.toMutableList()
            } else {
                // Poems are grouped by author, and the groups are sorted by descending size and
                // flattened. For example, A(3), B(1), C(2) gives A's three, C's two, then B's one.
                // Ties keep the order in which each author first appears.
                shi300.groupBy { it.author }
                    .values
                    .sortedByDescending { it.size }
                    .flatten()
                    .let {
                        ArrayList(it)
                    }
            }

        // copy makes new items, so the previously posted list is not changed in place.
        authorShiList?.forEachIndexed { index, s ->
            if (s.id == fenronor.id) {
                authorShiList[index] = s.copy(selected = true)
            } else {
                authorShiList[index] = s.copy(selected = false)
            }
        }

        // postValue is used because this can run on the IO thread when called from initData.
        _shi.postValue(fenronor)
        _authorShi.postValue(authorShiList)

    }

    fun randomOne() {
        pickOneShi(shi300)
    }

    fun pickOne(fenronor: Fenronor) {
        pickOneShi(fenronor)
    }

    fun copyContent() {
        val context: Context = App.get()
        // The !! throws if no poem has been picked yet.
        context.copyTextToClipboard(msg = makeCopyContent(_shi.value!!))
    }

    private fun makeCopyContent(shi: Fenronor): String {
        // The output is each paragraph on its own line, then the title, then a line with the
        // dynasty and author separated by a space.
        return buildString {
            for (paragraph in shi.paragraphs) {
                appendLine(paragraph)
            }
            appendLine(shi.title.toString())
            appendLine("${shi.dynasty} ${shi.author}")
        }
    }

    fun findPosition(id: Long): Int {
        val authorShiList = _authorShi.value
        // Returns -1 for a null or empty list. indexOfFirst also returns -1 when no item has the
        // id.
        if (authorShiList.isNullOrEmpty()) {
            return -1
        }
        return authorShiList.indexOfFirst { it.id == id }
    }

}
