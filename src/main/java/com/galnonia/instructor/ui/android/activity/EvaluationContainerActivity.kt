/*
 * Hosts one EvaluationContainerFragment for a single evaluation container and takes its ids and
 * display names from an intent built by createIntent. onCreate reads every extra, then reuses a
 * fragment already in the container or adds a new one. It then binds a new
 * EvaluationContainerPresenter, built with the PerformanceAssessmentService, to that fragment. The
 * toolbar serves as the action bar, and its up arrow just finishes the activity.
 */
package com.galnonia.instructor.ui.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.fragment.EvaluationContainerFragment
import com.galnonia.instructor.ui.android.presenter.EvaluationContainerPresenter
import com.galnonia.instructor.ui.android.service.PerformanceAssessmentService
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class EvaluationContainerActivity : AppCompatActivity() {

    /** The fragments hold their presenters weakly, so the activity keeps them for as long as it lives. */
    private val presenters = mutableListOf<Any>()

    /**
     * These fields are set only in onCreate from the intent extras, and they are only used to
     * build the fragment.
     */
    private lateinit var evaluationContainerId: String
    private lateinit var enrollmentId: String
    private lateinit var className: String
    private lateinit var studentName: String
    private lateinit var classId: String
    /**
     * -1 matches the default that onCreate passes to getIntExtra, so a missing version extra
     * leaves the field at -1.
     */
    private var evaluationContainerVersion: Int = -1

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * ViewPump's inflation interceptors; a null context is passed on unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(if (newBase != null) ViewPumpContextWrapper.wrap(newBase) else null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation_container)

        intent.apply {
            // Each string extra is required: if an extra is absent, for example because
            // createIntent was bypassed, the !! throws a NullPointerException during onCreate.
            evaluationContainerId = getStringExtra(ARG_EVALUATION_CONTAINER_ID)!!
            evaluationContainerVersion = getIntExtra(ARG_EVALUATION_CONTAINER_VERSION, -1)
            enrollmentId = getStringExtra(ARG_ENROLLMENT_ID)!!
            className = getStringExtra(ARG_CLASS_NAME)!!
            studentName = getStringExtra(ARG_STUDENT_NAME)!!
            classId = getStringExtra(ARG_CLASS_ID)!!
        }

        // Setup fragment
        var fragment: EvaluationContainerFragment? =
            supportFragmentManager.findFragmentById(R.id.fragment_container) as EvaluationContainerFragment?
        if (fragment == null) {
            // A new fragment is added only on first creation. After a configuration change the
            // FragmentManager restores the old fragment into fragment_container, and adding
            // another would put two fragments in the same container.
            fragment = EvaluationContainerFragment.newInstance(evaluationContainerId, evaluationContainerVersion, enrollmentId, className, studentName, classId)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
        // A new presenter is made on every onCreate, including recreations, and it is bound to
        // whichever fragment instance is now live.
        presenters += EvaluationContainerPresenter(PerformanceAssessmentService.getInstance(this), fragment)

        // Set toolbar + title
        val toolbar = findViewById<Toolbar>(R.id.evaluation_container_toolbar)
        toolbar?.apply {
            setTitle(R.string.performance_assessments)
            // supportActionBar refers to this toolbar only after setSupportActionBar, so the
            // up-arrow call must come after it.
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow finishes this activity, returning to whatever launched it rather than
            // to a declared parent.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Each key carries the full class name so it cannot clash with extras meant for other
         * activities.
         */
        const val ARG_EVALUATION_CONTAINER_ID =
            "com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_EVALUATION_CONTAINER_ID"
        const val ARG_EVALUATION_CONTAINER_VERSION =
            "com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_EVALUATION_CONTAINER_VERSION"
        const val ARG_ENROLLMENT_ID =
            "com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_ENROLLMENT_ID"
        const val ARG_CLASS_NAME =
            "com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_CLASS_NAME"
        const val ARG_STUDENT_NAME =
            "com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_STUDENT_NAME"
        const val ARG_CLASS_ID =
            "com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_CLASS_ID"

        @JvmStatic
        fun createIntent(
            context: Context,
            evaluationContainerId: String,
            evaluationContainerVersion: Int?,
            enrollmentId: String,
            className: String,
            studentName: String,
            classId: String
        ): Intent {
            // Pairs with onCreate: every key written here is read there, and every value except
            // the version must be present for onCreate to succeed.
            return Intent(context, EvaluationContainerActivity::class.java).apply {
                putExtra(ARG_EVALUATION_CONTAINER_ID, evaluationContainerId)
                putExtra(ARG_EVALUATION_CONTAINER_VERSION, evaluationContainerVersion)
                putExtra(ARG_ENROLLMENT_ID, enrollmentId)
                putExtra(ARG_CLASS_NAME, className)
                putExtra(ARG_STUDENT_NAME, studentName)
                putExtra(ARG_CLASS_ID, classId)
            }
        }
    }
}
