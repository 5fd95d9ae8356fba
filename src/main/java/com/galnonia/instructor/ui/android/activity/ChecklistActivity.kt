/*
 * Shows one checklist for one student as a pager with one page per allowed attempt. createIntent
 * packs five extras and onCreate reads them back. onCreate then builds or reuses a
 * ChecklistFragment for each attempt, pairs each with its own ChecklistPresenter and gives the
 * fragments to the pager adapter. Fragments call back through ChecklistListener to page left or
 * right, to collapse the app bar when a text field gains focus, and to report responses that drive
 * the state banner. The lateinit fields are set in onCreate, so these callbacks depend on onCreate
 * having run first.
 */
package com.galnonia.instructor.ui.android.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.adapter.ChecklistViewPagerAdapter
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.fragment.ChecklistFragment
import com.galnonia.instructor.ui.android.presenter.ChecklistPresenter
import com.galnonia.instructor.ui.android.service.PerformanceAssessmentService
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.Checklist
import com.google.android.material.appbar.AppBarLayout

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import org.slf4j.LoggerFactory

class ChecklistActivity : AppCompatActivity(), ChecklistFragment.ChecklistListener {

    /**
     * Holds one presenter per page, in attempt order, so they stay referenced for as long as the
     * activity is; the list is emptied in onDestroy.
     */
    private val presenters: MutableList<ChecklistPresenter> = ArrayList()
    private lateinit var performanceAssessmentName: String
    private lateinit var checklist: Checklist
    private lateinit var studentName: String
    private lateinit var assessment: Assessment
    private lateinit var enrollmentId: String
    private lateinit var viewPager: ViewPager
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var stateContainer: ConstraintLayout
    private lateinit var stateIcon: ImageView
    private lateinit var stateLabel: TextView

    /**
     * Wraps the base context with ViewPump so layout inflation goes through its interceptors; a
     * null context is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })
    }

    /**
     * On each ACTION_DOWN, if a focused EditText exists and the touch falls outside its global
     * visible rect, the keyboard is hidden and focus cleared. Every event is still dispatched
     * normally afterwards.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = currentFocus ?: return super.dispatchTouchEvent(event)
            if (currentFocus is EditText) {
                val rect = Rect()
                currentFocus.getGlobalVisibleRect(rect)
                if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    logger.debug("dispatchTouchEvent touched outside of editText")
                    InstructorUtil.hideKeyboard(this)

                    // Focus is cleared as well as the keyboard hidden, so the field no longer
                    // counts as focused after a tap elsewhere.
                    currentFocus.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_checklist)

        // The three string extras are asserted with !!, so starting this activity without them
        // throws; createIntent supplies all five.
        intent.let {
            performanceAssessmentName =
                it.getStringExtra(ARG_PERFORMANCE_ASSESSMENT_NAME)!!
            val checklistExtra = it.getSerializableExtra(ARG_CHECKLIST)
            if (checklistExtra != null) {
                checklist = checklistExtra as Checklist
            }
            studentName = it.getStringExtra(ARG_STUDENT_NAME)!!
            val assessmentExtra = it.getSerializableExtra(ARG_ASSESSMENT)
            if (assessmentExtra != null) {
                assessment = assessmentExtra as Assessment
            }
            enrollmentId = it.getStringExtra(ARG_ENROLLMENT_ID)!!
        }

        val checklistFragments: MutableList<ChecklistFragment> = ArrayList()
        // Attempts run from 1 to maxChecklistAttempts inclusive, on pages 0 upward; for example, a
        // maximum of 3 gives attempts 1, 2 and 3 on pages 0, 1 and 2. A maximum of 0 gives an
        // empty range and a pager with no pages.
        for (attempt in 1..checklist.maxChecklistAttempts!!) {
            // The tag matches the one androidx FragmentPagerAdapter gives its fragments with
            // default item ids, using position attempt - 1. After recreation the fragment manager
            // restores those fragments, so reusing them avoids a second instance per page;
            // otherwise a new fragment is made.
            val checklistFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.checklist_view_pager}:${attempt - 1}") as? ChecklistFragment
                ?: ChecklistFragment.newInstance(
                performanceAssessmentName,
                checklist,
                studentName,
                assessment,
                enrollmentId,
                attempt,
            )
            // Set on reused fragments as well as new ones, so callbacks reach this activity
            // instance.
            checklistFragment.setAttemptListener(this)
            checklistFragments.add(checklistFragment)

            // Each fragment gets its own presenter, and all of them share the service returned by
            // getInstance.
            val presenter = ChecklistPresenter(
                PerformanceAssessmentService.getInstance(this),
                checklistFragment,
            )
            presenters.add(presenter)
        }

        viewPager = findViewById(R.id.checklist_view_pager)
        val checklistViewPagerAdapter =
            ChecklistViewPagerAdapter(supportFragmentManager, checklistFragments)
        viewPager.adapter = checklistViewPagerAdapter

        val performanceAssessmentLabel = findViewById<TextView>(R.id.performance_assessment_name)
        performanceAssessmentLabel.text = performanceAssessmentName

        val checklistLabel = findViewById<TextView>(R.id.checklist_label)
        checklistLabel.text = checklist.label

        val studentNameLabel = findViewById<TextView>(R.id.student_name)
        studentNameLabel.text = studentName

        appBarLayout = findViewById(R.id.checklist_app_bar)

        stateContainer = findViewById(R.id.state_container)
        stateIcon = findViewById(R.id.state_icon)
        stateLabel = findViewById(R.id.state_label)

        val toolbar = findViewById<Toolbar>(R.id.checklist_toolbar)
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        // Drops the presenter references before the activity is torn down.
        presenters.clear()
        super.onDestroy()
    }

    /**
     * Collapses the app bar with animation when a field gains focus, leaving more room for the
     * keyboard; losing focus leaves the bar as it is.
     */
    override fun onEditTextHasFocus(hasFocus: Boolean) {
        if (hasFocus) {
            appBarLayout.setExpanded(false, true)
        }
    }

    override fun onLeftClick() {
        // Moves one page back; on page 0 the check fails and nothing happens.
        val current = viewPager.currentItem
        if (current - 1 >= 0) {
            viewPager.setCurrentItem(current - 1, true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's Up arrow finishes this activity instead of navigating to a declared
        // parent.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onRightClick() {
        val current = viewPager.currentItem
        // Pages run from 0 to maxChecklistAttempts - 1; with 3 attempts, from page 2 the check is
        // 3 < 3, which is false, so the pager stays put.
        if (current + 1 < checklist.maxChecklistAttempts!!) {
            viewPager.setCurrentItem(current + 1, true)
        }
    }

    override fun showLatestChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>) {

        // The state comes from the response entities; a null result is treated as not started.
        val state = InstructorUtil.getChecklistAttemptState(checklistResponseEntities)
        if (state != null) {
            when (state) {
                AssessmentState.AttemptStateEnum.FAILED -> {
                    // The icon is made visible again in every state branch because the not-started
                    // branch hides it with GONE.
                    stateIcon.visibility = View.VISIBLE
                    stateIcon.setImageResource(R.drawable.ic_exclamation_square)
                    stateLabel.text = getString(R.string.failed)
                    stateContainer.setBackgroundResource(R.drawable.assessment_state_failed_background)
                }
                AssessmentState.AttemptStateEnum.INPROGRESS -> {
                    stateIcon.visibility = View.VISIBLE
                    stateIcon.setImageResource(R.drawable.ic_arrow_right_square_fill_regular)
                    stateLabel.text = getString(R.string.partially_scored)
                    stateContainer.setBackgroundResource(R.drawable.assessment_state_in_progress_background)
                }
                AssessmentState.AttemptStateEnum.PASSED -> {
                    stateIcon.visibility = View.VISIBLE
                    stateIcon.setImageResource(R.drawable.ic_check_square)
                    stateLabel.text = getString(R.string.passed)
                    stateContainer.setBackgroundResource(R.drawable.assessment_state_passed_background)
                }
            }
        } else {
            // GONE rather than INVISIBLE, so the icon takes no space next to the not-started
            // label.
            stateIcon.visibility = View.GONE
            stateLabel.text = getString(R.string.not_started)
            stateContainer.setBackgroundResource(R.drawable.assessment_state_not_started_background)
        }
    }

    companion object {
        /**
         * Extra keys are prefixed with the full class name to keep them distinct from other extras
         * on the same intent.
         */
        private val logger = LoggerFactory.getLogger(ChecklistActivity::class.java)
        const val ARG_PERFORMANCE_ASSESSMENT_NAME =
            "com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_PERFORMANCE_ASSESSMENT_NAME"
        const val ARG_CHECKLIST = "com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_CHECKLIST"
        const val ARG_STUDENT_NAME = "com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_STUDENT_NAME"
        const val ARG_ASSESSMENT = "com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_ASSESSMENT"
        const val ARG_ENROLLMENT_ID = "com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_ENROLLMENT_ID"

        /**
         * Builds the launch intent with all five extras. Checklist and Assessment go in through
         * the Serializable putExtra overload, matching the getSerializableExtra calls in onCreate.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            performanceAssessmentName: String,
            checklist: Checklist,
            studentName: String,
            assessment: Assessment,
            enrollmentId: String,
        ): Intent {
            val intent = Intent(context, ChecklistActivity::class.java)
            intent.putExtra(ARG_PERFORMANCE_ASSESSMENT_NAME, performanceAssessmentName)
            intent.putExtra(ARG_CHECKLIST, checklist)
            intent.putExtra(ARG_STUDENT_NAME, studentName)
            intent.putExtra(ARG_ASSESSMENT, assessment)
            intent.putExtra(ARG_ENROLLMENT_ID, enrollmentId)
            return intent
        }
    }

}
