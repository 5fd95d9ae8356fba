/*
 * Shows a non-cancelable dialog where an instructor picks student states and, optionally, one of
 * their current courses as filters. It reports the choice to the target fragment only if it
 * differs from the starting selection. The secondary constructor stores every input in the
 * arguments bundle, and the getters read them back on each access, so a dialog rebuilt through the
 * empty constructor still has them. onCreate seeds the selected course, onCreateDialog starts the
 * course fetch, and onViewCreated builds the adapter and the check button. The adapter's click
 * callbacks then update the selection and swap the check button between a done icon and a close
 * icon.
 */
package com.galnonia.instructor.ui.android.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.adapter.InstructorFilterAdapter
import com.galnonia.instructor.ui.android.service.InstructorViewService
import com.galnonia.instructor.ui.android.type.StudentState
import org.slf4j.LoggerFactory

// this is the filter dialog for selecting states and course
// Android recreates a restored dialog through the empty constructor, so the filters are kept in its
// arguments and the callback is its target fragment.
class InstructorFilterDialog() : DialogFragment(), InstructorFilterAdapter.FilterClickListener {

    /**
     * The lists are copied into ArrayList so they can be stored as Serializable. The callback must
     * also be a Fragment, or the cast throws ClassCastException before the dialog is ever shown.
     */
    constructor(
        allStates: List<StudentState>,
        initialStates: List<StudentState>,
        initialCourseId: String?,
        filterCallback: FilterCallback,
        includeCourses: Boolean
    ) : this() {
        arguments = Bundle().apply {
            putSerializable(ARG_ALL_STATES, ArrayList(allStates))
            putSerializable(ARG_INITIAL_STATES, ArrayList(initialStates))
            putString(ARG_INITIAL_COURSE_ID, initialCourseId)
            putBoolean(ARG_INCLUDE_COURSES, includeCourses)
        }
        setTargetFragment(filterCallback as Fragment, 0)
    }

    /**
     * Receives the final states and course, with null meaning no course, when the user confirms a
     * changed selection.
     */
    interface FilterCallback {
        fun selectedFilters(states: List<StudentState>, courseId: String?)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorFilterDialog::class.java)
        private const val ARG_ALL_STATES = "com.galnonia.instructor.ui.android.dialog.InstructorFilterDialog.ARG_ALL_STATES"
        private const val ARG_INITIAL_STATES = "com.galnonia.instructor.ui.android.dialog.InstructorFilterDialog.ARG_INITIAL_STATES"
        private const val ARG_INITIAL_COURSE_ID = "com.galnonia.instructor.ui.android.dialog.InstructorFilterDialog.ARG_INITIAL_COURSE_ID"
        private const val ARG_INCLUDE_COURSES = "com.galnonia.instructor.ui.android.dialog.InstructorFilterDialog.ARG_INCLUDE_COURSES"
    }

    /**
     * The unchecked cast relies on the constructor having put an ArrayList<StudentState> under
     * this key. requireArguments throws IllegalStateException if the dialog was built only through
     * the empty constructor and never restored.
     */
    @Suppress("UNCHECKED_CAST")
    private val allStates get() = requireArguments().getSerializable(ARG_ALL_STATES) as List<StudentState>
    @Suppress("UNCHECKED_CAST")
    private val initialStates get() = requireArguments().getSerializable(ARG_INITIAL_STATES) as List<StudentState>
    private val initialCourseId get() = requireArguments().getString(ARG_INITIAL_COURSE_ID)
    /**
     * Read on every access, so the target fragment must still implement FilterCallback when the
     * check button is pressed.
     */
    private val filterCallback get() = targetFragment as FilterCallback
    private val includeCourses get() = requireArguments().getBoolean(ARG_INCLUDE_COURSES)

    private lateinit var recyclerView: RecyclerView
    private lateinit var checkButton: ImageView
    private lateinit var adapter: InstructorFilterAdapter
    /**
     * This is lazy because property initializers run before the secondary constructor fills the
     * arguments. It is a separate copy so hasPendingChanges can compare it against initialStates.
     * onStateClicked never edits it, so it only changes through the same list instance handed to
     * the adapter.
     */
    private val selectedStates: MutableList<StudentState> by lazy { initialStates.toMutableList() }
    private var selectedCourse: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is assigned here rather than at declaration because the arguments bundle is
        // readable by now.
        selectedCourse = initialCourseId
    }

    /**
     * List equality is element by element and order-sensitive. For example, initial [A, B] against
     * selected [B, A] counts as a change. Two null course ids count as unchanged.
     */
    private fun hasPendingChanges(): Boolean {
        return this.initialStates != this.selectedStates || this.initialCourseId != this.selectedCourse
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(this.requireContext(), requireContext().applicationInfo!!.theme)
        dialog.window?.attributes?.windowAnimations =
            R.style.InstructorToolsAnimation_Window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not close the dialog, so the check button is the
        // only way out.
        this.isCancelable = false
        if (this.includeCourses) {
            // get all courses available for filter
            InstructorViewService.getInstance(requireContext()).getCurrentCoursesForSelf(
                1, 1000,
                object : InstructorViewService.CurrentCoursesForSelfCallback {
                    override fun onCurrentCoursesForSelf(currentCoursesForSelf: CurrentCoursesForSelfQuery.CurrentCoursesForSelf) {
                        // A null context means the dialog was detached before the response
                        // arrived, so the adapter is left alone.
                        if (context == null)
                            return
                        adapter.addCourses(context!!, currentCoursesForSelf.courseInstances)
                    }

                    override fun onCurrentCoursesForSelfFailure(throwable: Throwable) {
                        // On failure the error is only logged, and the list keeps showing states
                        // alone.
                        logger.error("getCurrentCoursesForSelf error: ", throwable)
                    }
                })
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_instructor_filter, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.recyclerView = view.findViewById(R.id.filter_recycler_view)
        this.recyclerView.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        checkButton = view.findViewById(R.id.check_button)
        // the tag under -1234 records whether the done icon is shown
        checkButton.setTag(-1234, false)
        // The same button both confirms and closes. The callback fires only for a changed
        // selection, but dismiss runs in every case.
        checkButton.setOnClickListener {
            if (this.hasPendingChanges()) {
                this.filterCallback.selectedFilters(
                    this.selectedStates,
                    this.selectedCourse
                )
            }
            dismiss()
        }

        // display states
        val layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        // The adapter receives the very selectedStates list this dialog compares against, plus the
        // current course and this dialog as its click listener.
        this.adapter = InstructorFilterAdapter(this.requireContext(), this.allStates, this.selectedStates,
            this.selectedCourse, this)
        this.recyclerView.layoutManager = layoutManager
        this.recyclerView.adapter = this.adapter
    }

    // a state was changed
    override fun onStateClicked(state: StudentState, selected: Boolean) {
        logger.debug("onStateClicked state: {} selected: {}", state, selected)
        // The tag keeps the image from being reset on every click. Example: initial [A]; selecting
        // B gives [A, B], which differs, so the check icon appears and the tag becomes true.
        // Deselecting B gives [A] again, so the close icon returns and the tag becomes false.
        val checkButtonAdded = (this.checkButton.getTag(-1234)) as Boolean
        if (this.hasPendingChanges()) {
            logger.debug("Changed a state/class. Add a done button.")
            // the user has changed a state/class
            if (!checkButtonAdded) {
                this.checkButton.setImageResource(R.drawable.ic_check_circle)
                this.checkButton.setTag(-1234, true)
            }
        } else {
            logger.debug("States and course remain the same as before.")
            if (checkButtonAdded) {
                this.checkButton.setImageResource(R.drawable.ic_times_circle)
                this.checkButton.setTag(-1234, false)
            }
        }
    }

    // a course was changed
    override fun onClassClicked(course: String, selected: Boolean) {
        logger.debug("onClassClicked course: {} selected: {}", course, selected)
        // Only one course is held at a time. Deselecting the current course clears it to null,
        // which matches a starting state of no course.
        this.selectedCourse = if (selected) course else null
        val checkButtonAdded = (this.checkButton.getTag(-1234)) as Boolean
        if (this.hasPendingChanges()) {
            logger.debug("Changed a state/class. Add a done button.")
            // the user has changed a state/class
            if (!checkButtonAdded) {
                this.checkButton.setImageResource(R.drawable.ic_check_circle)
                this.checkButton.setTag(-1234, true)
            }
        } else {
            logger.debug("States and course remain the same as before.")
            if (checkButtonAdded) {
                this.checkButton.setImageResource(R.drawable.ic_times_circle)
                this.checkButton.setTag(-1234, false)
            }
        }
    }
}
