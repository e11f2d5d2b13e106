/*
 * Hosts a four-page tabbed pager under an app bar, with a menu that offers back navigation and a
 * colour legend. The views are found lazily, so they are first looked up in onViewCreated, once
 * the layout inflated in onCreateView exists.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import androidx.appcompat.app.AlertDialog
import app.core.showColorButtonsDialog
import app.countdown.ui.TabPagerAdapter
import nian.so.R
import nian.so.helper.useAccentColor

class TabbedFragment : NoOpStepListener() {
    private val tabLayout = lazy(FragmentViewFinder(this, 0))
    private val viewPager = lazy(FragmentViewFinder(this, 1))

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_focus, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tabpager, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home closes the whole activity, not just this fragment.
        if (id == android.R.id.home) {
            requireActivity().finish()
            return true
        }
        if (id == R.id.action_help) {
            // Legend of the colour used for each year
            AlertDialog.Builder(requireActivity(), R.style.AlertDialogCustom).apply {
                // Each year is listed with its colour. The builder is configured first, and then
                // showColorButtonsDialog is called on it.
                setCancelable(true)
                setMessage("2018 red\n2019 pink\n2020 orange\n2021 deep orange\n2022 yellow\n2023 amber\n2024 lime\n2025 light green\n2026 green\n2027 teal\n2028 cyan\n2029 light blue\n2030 blue\n2031 indigo\n2032 deep purple")
                setPositiveButton("知道了", null)
                showColorButtonsDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.initAppbar(view, "进展更新习惯")
        // Without this flag the menu callbacks above are not called. The adapter is attached
        // before setupWithViewPager, which builds the tabs from the adapter's pages.
        setHasOptionsMenu(true)
        (viewPager.value as ViewPager).adapter = TabPagerAdapter(childFragmentManager, 4)
        (tabLayout.value as TabLayout).useAccentColor()
        (tabLayout.value as TabLayout).setupWithViewPager(viewPager.value as ViewPager)
    }
}
