package app.fenronor.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.dream.ui3.NoOpStepListener
import app.link.sort.EventListenerAdapter
import app.util2.AppLogHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NianLongEvent
import nian.so.helper.GsonHelper
import nian.so.helper.saveDir
import nian.so.fenronor.Fenronor
import org.greenrobot.eventbus.EventBus

class FenronorRandomFragment : NoOpStepListener() {

    val viewModel by activityViewModels<FenronorViewModel>()

    fun postShowEvent() {
        // Nothing is posted until a poem has been selected.
        val fenronor = viewModel.selectedLive.value ?: return
        // Type 105 makes FenronorTabsFragment show page 1 and FenronorSearchFragment scroll to this id.
        EventBus.getDefault().post(NianLongEvent(105, fenronor.id))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fenronor_random, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.fenronor_like).setOnClickListener(FenronorActionClickListener(0, this))
        view.findViewById<View>(R.id.fenronor_cut).setOnClickListener(FenronorActionClickListener(1, this))
        view.findViewById<View>(R.id.fenronor_share).setOnClickListener(FenronorActionClickListener(2, this))
        view.findViewById<View>(R.id.fenronor_random).setOnClickListener(FenronorActionClickListener(3, this))
        view.findViewById<View>(R.id.fenronor_refresh).setOnClickListener(FenronorActionClickListener(4, this))

        val fenronorLiveObserver = EventListenerAdapter(12, FenronorUiCallback(0, this))
        viewModel.selectedLive.observe(viewLifecycleOwner, fenronorLiveObserver)

        // The load runs in the activity-scoped view model's scope, not the fragment's, and reads
        // the file off the main thread.
        viewModel.viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val path = saveDir + "/shi300.json"
                    val file = File(path)
                    // Without a collection of the user's own in saveDir, the poems shipped in the assets are read.
                    val fin = if (file.exists()) file.readText() else App.get().assets.open("shi300.json").bufferedReader().use { it.readText() }
                    val gson = GsonHelper.getInstance()
                    // Bad JSON lands in the catch below, and fenronorList is left unchanged.
                    val list: List<Fenronor> = gson.fromJson(fin, FenronorListTypeToken().type)

                    // Map indices to IDs
                    val finalList = list.mapIndexed { index, fenronor ->
                        fenronor.id = index.toLong()
                        fenronor
                    }

                    // Ids are 0-based positions in the parsed file, e.g. the third poem gets id 2.
                    // The list is replaced, not appended to, so they match positions in fenronorList.
                    viewModel.fenronorList.clear()
                    viewModel.fenronorList.addAll(finalList)
                    // random() throws on an empty list, hence the guard.
                    if (finalList.isNotEmpty()) {
                        viewModel.selectFenronor(finalList.random())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        AppLogHelper.showToast(0, "${e.message}")
                    }
                }
            }
        }
    }
}
