/*
 * Shows one learner's detail screen: two LearnersByLearnerFragment pages in a ViewPager with
 * matching tabs, the learner's name and email, and a toolbar with an Up button. Callers build the
 * launch Intent with createIntent, and onCreate reads its four string extras back and requires all
 * of them. onCreate then reuses or creates the two fragments, hands them to the pager adapter,
 * builds custom tab views and pairs each fragment with its own LearnersByLearnerPresenter. The tab
 * listener callbacks recolor the custom tab text as the selection moves.
 */
package com.galnonia.instructor.ui.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.adapter.LearnersByLearnerViewPagerAdapter
import com.galnonia.instructor.ui.android.fragment.LearnersByLearnerFragment
import com.galnonia.instructor.ui.android.presenter.LearnersByLearnerPresenter
import com.galnonia.instructor.ui.android.service.InstructorViewService
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.google.android.material.tabs.TabLayout
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.viewpager.widget.ViewPager

class LearnersByLearnerActivity : AppCompatActivity(), TabLayout.OnTabSelectedListener {

    /** The fragments hold their presenters weakly, so the activity keeps them for as long as it lives. */
    private val presenters = mutableListOf<Any>()

    companion object {

        @JvmField
        val logger: Logger = LoggerFactory.getLogger(LearnersByLearnerActivity::class.java)

        // These keys only pass values from createIntent to onCreate, so they must be distinct and
        // the same on both sides.
        const val ARG_LEARNER_NAME = "com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_LEARNER_NAME"

        const val ARG_LEARNER_IDENTITY_ID = "com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_LEARNER_IDENTITY_ID"

        const val ARG_TENANT_ID = "com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_TENANT_ID"

        const val ARG_LEARNER_EMAIL = "com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_LEARNER_EMAIL"
        // Returns an explicit Intent for this activity, and every argument becomes an extra that
        // onCreate dereferences with !!.
        @JvmStatic
        fun createIntent(
            context: Context,
            learnerName: String,
            identityId: String,
            tenantId: String,
            email: String): Intent {

            val intent = Intent(context, LearnersByLearnerActivity::class.java)
            intent.putExtra(ARG_LEARNER_NAME, learnerName)
            intent.putExtra(ARG_LEARNER_IDENTITY_ID, identityId)
            intent.putExtra(ARG_TENANT_ID, tenantId)
            intent.putExtra(ARG_LEARNER_EMAIL, email)

            return intent
        }
    }

    lateinit var learnerName: String
    lateinit var identityId: String
    lateinit var tenantId: String
    lateinit var email: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_learners_by_learner)

        // A missing extra throws NullPointerException here, so starting the activity without an
        // Intent from createIntent crashes it.
        learnerName = intent.getStringExtra(ARG_LEARNER_NAME)!!
        identityId = intent.getStringExtra(ARG_LEARNER_IDENTITY_ID)!!
        tenantId = intent.getStringExtra(ARG_TENANT_ID)!!
        email = intent.getStringExtra(ARG_LEARNER_EMAIL)!!

        // Looks for a fragment already attached under the tag for pager position 0, and for
        // position 1 below. After recreation the restored instance is reused, and a new one is
        // built only when none is found. The two new instances differ only in the last boolean
        // argument.
        val allTimeFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.learner_view_pager}:0") as? LearnersByLearnerFragment
            ?: LearnersByLearnerFragment.newInstance(learnerName, identityId, tenantId, true)
        val last24hrFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.learner_view_pager}:1") as? LearnersByLearnerFragment
            ?: LearnersByLearnerFragment.newInstance(learnerName, identityId, tenantId, false)

        // Order matters: index 0 must hold the fragment looked up under position 0's tag, and
        // index 1 the one under position 1's.
        val tabsFragments = arrayListOf(allTimeFragment, last24hrFragment)

        val viewPager: ViewPager = findViewById(R.id.learner_view_pager)
        viewPager.adapter = LearnersByLearnerViewPagerAdapter(supportFragmentManager, this, tabsFragments)

        findViewById<TextView>(R.id.learner_name).text = learnerName

        findViewById<TextView>(R.id.learner_email).text = email

        val toolbar: Toolbar? = findViewById(R.id.learner_toolbar)
        toolbar?.let {
            it.setTitle(R.string.instructor_view)
            setSupportActionBar(it)

            // The null check skips the Up-button call if no action bar is present.
            if(null != supportActionBar) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
        }

        val learnerListTabLayout: TabLayout = findViewById(R.id.tab_layout)

        learnerListTabLayout.setupWithViewPager(viewPager)

        // The range 0..count-1 is empty when there are no tabs, so the loop then does nothing.
        for (idx in 0..(learnerListTabLayout.getTabCount()-1)) {
            val learnerTab = learnerListTabLayout.getTabAt(idx)
            val view: View = LayoutInflater.from(this).inflate(R.layout.instructor_tab_view, null)
            val tabTitleTextView: TextView = view.findViewById(R.id.tab_text_view)

            // Copies the title that setupWithViewPager took from the adapter into the custom view.
            tabTitleTextView.setText(learnerTab?.text)
            // Only the first tab starts in the accent color, and later color changes come from the
            // selection callbacks.
            if(0 == idx) {
                tabTitleTextView.setTextColor(InstructorUtil.getAttributeColor(this, R.attr.colorAccent))
            }

            // The custom view is the TextView itself. The callbacks' findViewById on it still
            // finds it, because a view matches its own id.
            learnerTab?.customView = tabTitleTextView
        }

        // The listener is added after the custom views exist, so the recoloring callbacks have a
        // text view to color.
        learnerListTabLayout.addOnTabSelectedListener(this)

        // Each presenter is bound to one fragment and gets its service from
        // InstructorViewService.getInstance(this).
        val allTimeLearnerFragmentPresenter =  LearnersByLearnerPresenter(
            InstructorViewService.getInstance(this), allTimeFragment)

        val last24hrLearnerFragmentPresenter = LearnersByLearnerPresenter(
            InstructorViewService.getInstance(this), last24hrFragment)
        presenters.addAll(listOf(allTimeLearnerFragmentPresenter, last24hrLearnerFragmentPresenter))

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up only closes this activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val customView = tab?.customView

        customView?.let {
            val selectedTextColor = InstructorUtil.getAttributeColor(this, R.attr.colorAccent)
            val text = it.findViewById<TextView>(R.id.tab_text_view)
            text.setTextColor(selectedTextColor)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val customView = tab?.customView

        customView?.let {
            val unselectedTextColor = InstructorUtil.getAttributeColor(this, R.attr.instructorTabLayoutUnselectedTextColor)

            // A result of -1 leaves the tab's current color as it is.
            if(-1 != unselectedTextColor) {
                val text = it.findViewById<TextView>(R.id.tab_text_view)
                text.setTextColor(unselectedTextColor)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context lets ViewPump take part in view inflation, and a null base is
        // passed on unwrapped.
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })
    }
}
