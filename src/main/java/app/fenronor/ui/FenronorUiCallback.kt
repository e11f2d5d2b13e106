/*
 * Serves as a general callback whose behaviour is picked by kind, casting both the argument and
 * the stored context to the types each branch expects, so a mismatched pair throws
 * ClassCastException. Kind 0 fills the poem views from a Fenronor, 1 toggles search tags, 2 saves
 * template order, 3 refreshes step tags, 4 finishes a notebook deletion, 5 prints an error, 6
 * opens a tag search, 7 opens a project link, and any other kind returns a substring. Only that
 * last branch returns a value; all the others return Unit.
 */
package app.fenronor.ui

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.dream.ui2.refreshTagListCoroutine
import app.dream.ui2.StepTagFragment
import app.dream.ui3.AboutFragment
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.BaseStepAdapter
import app.dream.ui3.DreamArchiveBase
import app.dream.ui3.StepBaseActivity
import app.tag.SearchHelper
import app.tag.TagSelectFragment
import androidx.recyclerview.widget.RecyclerView
import app.template.TemplateListFragment2
import app.template.TemplateReorderSaver
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.HideDreamEvent
import nian.so.event.SearchScopeUpdateEvent
import nian.so.helper.toSearch
import nian.so.fenronor.Fenronor
import nian.so.view.Project
import org.greenrobot.eventbus.EventBus

class FenronorUiCallback(private val kind: Int, private val context: Any) : (Any?) -> Any {
    override fun invoke(it: Any?): Any {

        when (kind) {
            0 -> {
                // A null poem leaves the views untouched, but the context cast still runs first,
                // so a wrong context throws even then.
                it as Fenronor?

                val fragment = context as FenronorRandomFragment

                if (it == null) return Unit

                // The names do not match the ids: the paragraphs view gets the body, the title
                // view gets the title, and the subtitle view gets "dynasty author".
                val TITLE = fragment.requireView().findViewById<TextView>(R.id.fenronor_paragraphs)
                val AUTHOR = fragment.requireView().findViewById<TextView>(R.id.fenronor_title)
                val DYNASTY = fragment.requireView().findViewById<TextView>(R.id.fenronor_subtitle)

                val paragraphs = StringBuilder().apply {
                    it.paragraphs.forEach { p ->
                        append(p)
                        append('\n')
                    }

                }.toString()

                TITLE.text = paragraphs
                AUTHOR.text = it.title.toString()
                DYNASTY.text = "${it.dynasty} ${it.author}"
            }

            1 -> {
                it as Int

                // The argument is an index into SearchHelper.tags, and an index out of range
                // throws. Every tag that shares the name of the indexed tag flips, so tags with
                // duplicate names toggle together.
                val changeItem = SearchHelper.tags[it]
                val listener = context as TagSelectFragment

                with(listener) {
                    SearchHelper.tags.forEach { item ->
                        if (changeItem.name == item.name) {
                            item.selected = !item.selected
                        }
                    }

                    // The whole tag list is redrawn, and then SearchScopeUpdateEvent announces the
                    // change.
                    view?.findViewById<RecyclerView>(R.id.tag_list)?.adapter?.notifyDataSetChanged()
                    EventBus.getDefault().post(SearchScopeUpdateEvent())
                }
            }

            2 -> {

                val fragment = context as TemplateListFragment2
                // Nothing is saved when the fragment has no templates.
                if (fragment.templates.size > 0) {

                    fragment.launch {
                        TemplateReorderSaver.save(fragment)
                    }
                }
            }

            3 -> {
                it as String

                val fragment = context as StepTagFragment

                // The chosen count is taken before the coroutine starts and is passed with the
                // string to refreshTagListCoroutine.
                val chooseCount = fragment.changeItems.count { item -> item.choose }

                fragment.launch {
                    fragment.refreshTagListCoroutine(chooseCount, it)
                }
            }

            4 -> {
                it as Boolean

                // Shows the toast, posts HideDreamEvent(0), then leaves the screen through the
                // activity's back handling.
                AppLogHelper.showToast(0, "记本删除成功")
                EventBus.getDefault().post(HideDreamEvent(0))

                (context as BaseNianActivity).onBackPressed()
            }

            5 -> {
                it as Throwable

                val fragment = context as DreamArchiveBase
                StepBaseActivity.printError(it)
            }

            6 -> {
                it as String

                val adapter = context as BaseStepAdapter
                val fragment = adapter.fragment

                fragment.toSearch(singleTag = it)
            }

            7 -> {
                it as Project

                // The project path is parsed as a URI and opened with ACTION_VIEW; startActivity
                // throws ActivityNotFoundException when no app can handle it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.path))
                val fragment = context as AboutFragment

                fragment.startActivity(intent)
            }

            else -> {
                // substring(range) includes both ends, so 1..3 on "abcdef" gives "bcd", and a
                // range outside the string throws.
                it as IntRange
                return (context as String).substring(it)
            }
        }

        return Unit
    }
}
