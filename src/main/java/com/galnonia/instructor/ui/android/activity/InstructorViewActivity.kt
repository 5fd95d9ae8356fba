/*
 * Shows two swipeable pages, course instances first and learners second, in a ViewPager tied to a
 * TabLayout whose tabs use custom text views. onCreate reuses fragments the FragmentManager has
 * already restored, or else makes new ones, and hands them to InstructorViewPagerAdapter. It then
 * pairs each fragment with its own presenter, built with a service from
 * InstructorViewService.getInstance. The optional display name from the intent goes only to the
 * course instances fragment. The tab callbacks recolor the tab text: the accent color for the
 * selected tab and a theme attribute color for the tab being left.
 */
package com.galnonia.instructor.ui.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.adapter.InstructorViewPagerAdapter
import com.galnonia.instructor.ui.android.fragment.InstructorCourseInstancesFragment
import com.galnonia.instructor.ui.android.fragment.InstructorLearnersFragment
import com.galnonia.instructor.ui.android.presenter.InstructorCourseInstancesPresenter
import com.galnonia.instructor.ui.android.presenter.InstructorLearnersPresenter
import com.galnonia.instructor.ui.android.service.InstructorViewService
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.google.android.material.tabs.TabLayout
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class InstructorViewActivity : AppCompatActivity(), TabLayout.OnTabSelectedListener {

    /** The fragments hold their presenters weakly, so the activity keeps them for as long as it lives. */
    private val presenters = mutableListOf<Any>()

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(if (newBase != null) ViewPumpContextWrapper.wrap(newBase) else null)
    }

    /**
     * Null when the launcher passed no name; it is forwarded unchanged to the course instances
     * fragment.
     */
    private var displayName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructor_view)

        intent.apply {
            displayName = getStringExtra(ARG_DISPLAY_NAME)
        }

        // After recreation the FragmentManager already holds the restored fragments, so they are
        // found by type and reused. A new instance is made only when none is found, which keeps
        // the presenters bound to the fragments actually on screen.
        val courseFragment =
            supportFragmentManager.fragments.filterIsInstance<InstructorCourseInstancesFragment>().firstOrNull()
                ?: InstructorCourseInstancesFragment.newInstance(displayName)
        val learnersFragment =
            supportFragmentManager.fragments.filterIsInstance<InstructorLearnersFragment>().firstOrNull()
                ?: InstructorLearnersFragment.newInstance()

        // The list order fixes the page positions: course instances at index 0 and learners at
        // index 1, which is also the tab order.
        val fragments: ArrayList<Fragment> = arrayListOf(courseFragment, learnersFragment)

        var viewPager: ViewPager = this.findViewById(R.id.instructor_view_pager)
        viewPager.adapter = InstructorViewPagerAdapter(supportFragmentManager, this, fragments)

        val toolbar = findViewById<Toolbar>(R.id.instructor_toolbar)
        toolbar?.apply {
            setTitle(R.string.instructor_view)
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        // setupWithViewPager builds the tabs and their texts from the adapter's pages, so the loop
        // below visits one tab per page.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val inflater = LayoutInflater.from(this)
            // The TextView is taken out of the inflated layout and set as the custom view itself.
            // Later lookups by tab_text_view still work because findViewById on a view returns
            // that view when its own id matches.
            val tabView = inflater.inflate(R.layout.instructor_tab_view, null)
            val customTabView = tabView.findViewById<TextView>(R.id.tab_text_view)
            customTabView.text = tab?.text
            // The first tab is colored here by hand because the selection listener is attached
            // only after this loop, so it does not fire for the tab already selected at setup.
            if (i == 0) {
                customTabView.setTextColor(InstructorUtil.getAttributeColor(this, R.attr.colorAccent))
            }
            tab?.customView = customTabView
        }
        tabLayout.addOnTabSelectedListener(this)

        // Each presenter is tied to the fragment instance chosen above, whether that instance was
        // reused or newly made.
        val courseInstancesPresenter =
            InstructorCourseInstancesPresenter(
                InstructorViewService.getInstance(this),
                courseFragment
            )
        val learnersPresenter =
            InstructorLearnersPresenter(
                InstructorViewService.getInstance(this),
                learnersFragment
            )
        presenters.addAll(listOf(courseInstancesPresenter, learnersPresenter))
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // nothing
    }

    /**
     * If getAttributeColor returns -1, the text keeps its current color. onTabSelected applies its
     * color without this check.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val customTabView = tab?.customView
        if (customTabView != null) {
            val color: Int = InstructorUtil.getAttributeColor(this, R.attr.instructorTabLayoutUnselectedTextColor)
            if (color != -1) {
                customTabView.findViewById<TextView>(R.id.tab_text_view).setTextColor(
                    color
                )
            }
        }
    }

    /**
     * Runs on every switch, by tap or by swipe, because setupWithViewPager keeps tab selection and
     * page selection in step.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val customTabView = tab?.customView
        if (customTabView != null) {
            val color: Int = InstructorUtil.getAttributeColor(this, R.attr.colorAccent)
            customTabView.findViewById<TextView>(R.id.tab_text_view).setTextColor(
                color
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this activity and goes back to whatever launched it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        @JvmStatic
        val logger: Logger = LoggerFactory.getLogger(InstructorViewActivity::class.java)

        /**
         * LearnersByCourseInstanceActivity uses this same key for its own display-name extra.
         */
        const val ARG_DISPLAY_NAME = "com.galnonia.instructor.ui.android.activity.InstructorViewActivity.ARG_DISPLAY_NAME"

        @JvmStatic
        fun createIntent(context: Context, displayName: String?): Intent {
            return Intent(context, InstructorViewActivity::class.java).apply {
                putExtra(ARG_DISPLAY_NAME, displayName)
            }
        }
    }
}
