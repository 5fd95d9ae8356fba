/*
 * Hosts the performance assessment screen for one student's enrollment in a class. A caller builds
 * the launching Intent with createIntent, and onCreate reads those extras back into the activity's
 * fields. It then sends an analytics event saying whether the assessment is new or re-opened, and
 * adds an AssessmentFragment to the container unless one already exists. That fragment is paired
 * with an AssessmentPresenter backed by the service instance, and the toolbar shows the assessment
 * label.
 */
package com.galnonia.instructor.ui.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.galnonia.identity.android.IdentityAnalytics
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.fragment.AssessmentFragment
import com.galnonia.instructor.ui.android.presenter.AssessmentPresenter
import com.galnonia.instructor.ui.android.service.PerformanceAssessmentService
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlin.jvm.JvmStatic

class AssessmentActivity : AppCompatActivity() {

    /** The fragments hold their presenters weakly, so the activity keeps them for as long as it lives. */
    private val presenters = mutableListOf<Any>()

    /**
     * Keys for the extras that createIntent writes and onCreate reads back, so both sides must use
     * these same constants.
     */
    companion object {
        const val ARG_ASSESSMENT = "com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ASSESSMENT"
        const val ARG_ASSESSMENT_STATE = "com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ASSESSMENT_STATE"
        const val ARG_ENROLLMENT_ID = "com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ENROLLMENT_ID"
        const val ARG_STUDENT_NAME = "com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_STUDENT_NAME"
        const val ARG_CLASS_ID = "com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_CLASS_ID"

        @JvmStatic
        fun createIntent(
            context: Context,
            assessment: Assessment,
            assessmentState: AssessmentState?,
            enrollmentId: String,
            studentName: String,
            classId: String
        ): Intent {
            // onCreate reads assessment and assessmentState back with getSerializableExtra. A null
            // assessmentState is passed through here and comes back as null.
            return Intent(context, AssessmentActivity::class.java).apply {
                putExtra(ARG_ASSESSMENT, assessment)
                putExtra(ARG_ASSESSMENT_STATE, assessmentState)
                putExtra(ARG_ENROLLMENT_ID, enrollmentId)
                putExtra(ARG_STUDENT_NAME, studentName)
                putExtra(ARG_CLASS_ID, classId)
            }
        }
    }

    /**
     * These fields are filled from the Intent in onCreate. Reading a lateinit field before that
     * throws.
     */
    lateinit var assessment: Assessment
    var assessmentState: AssessmentState? = null
    lateinit var enrollmentId: String
    lateinit var studentName: String
    lateinit var classId: String

    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed straight to the superclass. Otherwise it is wrapped by
        // ViewPumpContextWrapper first.
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment)

        // Get arguments from Intent
        val args = intent
        // The hard cast and the !! assertions throw if the activity is started without the extras
        // from createIntent. Only the assessment state may be missing, and as? turns a missing or
        // wrong-typed value into null.
        assessment = args.getSerializableExtra(ARG_ASSESSMENT) as Assessment
        assessmentState = args.getSerializableExtra(ARG_ASSESSMENT_STATE) as? AssessmentState
        enrollmentId = args.getStringExtra(ARG_ENROLLMENT_ID)!!
        studentName = args.getStringExtra(ARG_STUDENT_NAME)!!
        classId = args.getStringExtra(ARG_CLASS_ID)!!

        // Three cases: a null state gives "Opened new", a state whose attemptState is null also
        // gives "Opened new", and only a non-null attemptState gives "Re-opened existing".
        if (assessmentState != null) {
            if (assessmentState!!.attemptState == null) {
                // No attempt state yet, so this is a new assessment
                IdentityAnalytics.EventPerformanceAssessment()
                        .setUserAction("Opened new performance assessment")
                        .setClassId(classId)
                        .setEnrollmentId(enrollmentId)
                        .buildAndSendEvent()
            } else {
                // Existing attempt state
                IdentityAnalytics.EventPerformanceAssessment()
                        .setUserAction("Re-opened existing performance assessment")
                        .setClassId(classId)
                        .setEnrollmentId(enrollmentId)
                        .buildAndSendEvent()
            }
        } else {
            IdentityAnalytics.EventPerformanceAssessment()
                    .setUserAction("Opened new performance assessment")
                    .setClassId(classId)
                    .setEnrollmentId(enrollmentId)
                    .buildAndSendEvent()
        }

        // Setup fragment
        val fragmentManager = supportFragmentManager
        val fragId = R.id.fragment_container
        // After a configuration change the fragment manager restores the fragment. Looking it up
        // first keeps a second copy from being added to the same container.
        var frag = fragmentManager.findFragmentById(fragId) as AssessmentFragment?

        // Create fragment if it doesn't exist
        if (frag == null) {
            frag = AssessmentFragment.newInstance(
                    assessment,
                    assessmentState,
                    enrollmentId,
                    studentName,
                    classId
            )
            val transaction = fragmentManager.beginTransaction()
            transaction.add(fragId, frag)
            // commit is asynchronous, so the fragment may not be attached yet when the presenter
            // below is built. The presenter gets the instance directly, and a new presenter is
            // made on every onCreate, even for a restored fragment.
            transaction.commit()
        }

        // Setup presenter
        presenters += AssessmentPresenter(PerformanceAssessmentService.getInstance(this), frag)

        // Setup toolbar
        val toolbar = findViewById<Toolbar>(R.id.assessment_toolbar)
        // findViewById returns null when the layout has no such toolbar. In that case no title is
        // set and no up button is shown.
        if(toolbar != null) {
            toolbar.title = assessment.label

            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            // supportActionBar can be null, so the up arrow is only enabled when an action bar
            // exists.
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * The presenters list is not cleared here. It goes away with this activity instance.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
