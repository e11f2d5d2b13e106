/*
 * Reads progress dreams and their steps from NianStore for the progress screens. A progress's
 * settings are JSON in the dream's sExt2, parsed into ProgressDreamMenu and paired with the dream
 * as ProgressDream. When showStyle is set, getProgressShow keeps only steps whose atTop is not 0.
 * Visible and hidden lists split on the dream's hide flag and are built by DreamProgressHelper;
 * the companion writes steps, and searchSteps matches steps by keywords.
 */
package progress.ui

import androidx.lifecycle.ViewModel
import app.dream.DreamProgressHelper
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryAllDreamByType
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.model.queryStepByDreamId
import nian.so.model.updateStep
import nian.so.progress.ProgressDream
import nian.so.progress.ProgressDreamMenu
import nian.so.progress.ProgressSearchItem
import nian.so.progress.ProgressShow

class ProgressViewModel : ViewModel() {

    val repository = DreamProgressHelper.Companion

    fun getProgressShow(id: Long): ProgressShow? {
        val dream = NianStore.getInstance().queryDreamById(id) ?: return null
        // The !! turns a null parse of sExt2 into an exception instead of a null result.
        val menu = GsonHelper.getInstance().fromJson(dream.sExt2, ProgressDreamMenu::class.java)!!

        val package1 = ProgressDream(dream, menu)
        val nianStore = NianStore.getInstance()
        var histories = nianStore.queryStepByDreamId(dream.id,true,false)
        if (menu.showStyle) {
            histories = histories.filter {
                it.atTop != 0
            }
        }
        return ProgressShow(package1, histories)
    }

    fun getVisibleProgressDreams(): ArrayList<ProgressShow> {
        val dreams = NianStore.getInstance().queryAllDreamByType("progress").filter { !it.hide }
        return repository.buildProgressShows(dreams)
    }

    fun getHiddenProgressDreams(): ArrayList<ProgressShow> {
        val dreams = NianStore.getInstance().queryAllDreamByType("progress").filter { it.hide }
        return repository.buildProgressShows(dreams)
    }

    companion object {
        /**
         * Does nothing for a null id. createAt is in seconds, so 1700000000123 ms becomes
         * 1700000000. The callback gets the step once insertStep has stored it.
         */
        fun addStep(dreamId: Long?, function: (Step) -> Unit) {
            if (dreamId == null) return

            val step = Step()
            step.createAt = System.currentTimeMillis() / 1000
            step.content = ""
            step.type = 712
            step.dreamId = dreamId

            NianStore.getInstance().insertStep(step)
            function.invoke(step)
        }

        @JvmStatic
        fun updateStepContent(atTop: Int, stepId: Long, info: String) {
            val r = NianStore.getInstance()

            val step = r.queryStepById(stepId) ?: return
            step.content = info
            step.updateAt = System.currentTimeMillis() / 1000
            step.atTop = atTop
            NianStore.getInstance().updateStep(step)
        }
    }

    fun searchSteps(kw: String): ArrayList<ProgressSearchItem> {
        val r = NianStore.getInstance()
        val progressDreams = r.queryAllDreamByType("progress")
        val stepMap = mutableMapOf<Long, ProgressDream>()
        // flatMap runs over the whole list before map starts, so stepMap has every progress in it
        // by the time map looks up a step's dreamId.
        val allSteps = progressDreams.flatMap { dream ->
            val menu = GsonHelper.getInstance().fromJson(dream.sExt2, ProgressDreamMenu::class.java)!!
            val pDream = ProgressDream(dream, menu)
            stepMap[dream.id] = pDream
            NianStore.getInstance().queryStepByDreamId(dream.id,true,false)
        }.map {
            val pDream = stepMap[it.dreamId]!!
            ProgressSearchItem(it.id, pDream, it)
        }
        // a step matches when every keyword is in its progress name, or every keyword is in its content
        return allSteps.filter {
            // split never gives an empty list, so the check below always passes; an empty kw or a
            // double space yields an empty keyword, which every text contains.
            val keywords = kw.split(" ")
            if (keywords.isNotEmpty()) {
                for (item in keywords) {
                    // Example for "run 5k": name "Morning run" lacks "5k", so the content must
                    // hold both; content "5k done" lacks "run", so the step is dropped. Matching
                    // ignores case.
                    if (!(it.pDream.dream.name.contains(item, true))) {
                        for (text in kw.split(" ")) {
                            if (!it.step.content.contains(text, true)) {
                                return@filter false
                            }
                        }
                    }
                }
            }
            true
        }.toCollection(ArrayList())
    }
}
