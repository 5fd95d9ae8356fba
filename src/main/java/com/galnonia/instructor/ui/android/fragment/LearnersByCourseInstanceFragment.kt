/*
 * Shows an instructor the learners of one course instance as a paged, filterable list and lets
 * them act on each learner. The fragment reads the course instance from its arguments, wires a
 * RecyclerView to the adapter, and asks the presenter for pages of 20 learners; the presenter
 * answers through the show* callbacks, which append rows, advance the page counter and toggle the
 * empty view. Scrolling to the last row asks for the next page unless a load is pending or every
 * learner is loaded. A new filter choice clears the list and restarts at page 1. setPresenter must
 * run before onCreateView, or no load request is made.
 */
package com.galnonia.instructor.ui.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.LearnersByCourseInstanceQuery
import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity
import com.galnonia.instructor.ui.android.activity.LearnersByLearnerActivity
import com.galnonia.instructor.ui.android.adapter.LearnersByCourseInstanceAdapter
import com.galnonia.instructor.ui.android.contract.LearnersByCourseInstanceContract
import com.galnonia.instructor.ui.android.dialog.InstructorFilterDialog
import com.galnonia.instructor.ui.android.model.LearnersByCourseInstanceHeader
import com.galnonia.instructor.ui.android.model.LearnersByCourseRecyclerItem
import com.galnonia.instructor.ui.android.model.ParcelableCourseInstance
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

import java.lang.ref.WeakReference

import jp.wasabeef.recyclerview.animators.LandingAnimator

import org.slf4j.LoggerFactory

class LearnersByCourseInstanceFragment : Fragment(),
    LearnersByCourseInstanceContract.View,
    LearnersByCourseInstanceAdapter.StudentClickListener,
    InstructorFilterDialog.FilterCallback {

    private lateinit var layoutManager: LinearLayoutManager
    /**
     * True while a page request is in flight; it blocks the scroll listener from sending a second
     * request and is cleared by both the success and the failure callback.
     */
    private var isLoading: Boolean = true
    /**
     * Set once the students gathered so far match the server's totalElements, which stops further
     * paging.
     */
    private var allStudentsLoaded: Boolean = false
    /**
     * One-based number of the next page to request, advanced only after a successful page.
     */
    private var currentPage: Int = 1
    private lateinit var courseInstance: ParcelableCourseInstance

    private lateinit var adapter: LearnersByCourseInstanceAdapter
    /**
     * Held weakly so the fragment does not keep the presenter alive; once it is collected, every
     * presenter call here does nothing.
     */
    private var weakPresenter: WeakReference<LearnersByCourseInstanceContract.Presenter>? = null
    private lateinit var loadingBar: ContentLoadingProgressBar
    /**
     * Every student received across pages for the current filter; its size is compared with
     * totalElements to find the end and gates the loading bar.
     */
    private val students: MutableList<LearnersByCourseInstanceQuery.Student?> = mutableListOf()
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: RelativeLayout
    private lateinit var emptyViewHeader: TextView
    private lateinit var emptyViewMessage: TextView
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    /**
     * Empty means no state filter; it is sent unchanged with every page request.
     */
    private var selectedStates: List<StudentState> = emptyList()

    /**
     * A member function, so it needs an existing instance; it returns a new fragment whose
     * arguments hold the course instance under the key read back in onCreateView.
     */
    fun newInstance(parcelableCourseInstance: ParcelableCourseInstance): LearnersByCourseInstanceFragment {
        val fragment = LearnersByCourseInstanceFragment()
        val bundle = Bundle().apply {
            putParcelable("com.galnonia.instructor.ui.android.activity.LearnersByCourseInstanceActivity.ARG_PARCELABLE_COURSE_INSTANCE", parcelableCourseInstance) }
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_learners_by_course_instance, container, false)
        recyclerView = rootView.findViewById(R.id.learners_by_course_instance_recycler_view)
        recyclerView.itemAnimator = LandingAnimator()
        loadingBar = rootView.findViewById(R.id.loading_bar)
        emptyView = rootView.findViewById(R.id.empty_view_container)
        emptyViewHeader = rootView.findViewById(R.id.empty_text_view_header)
        emptyViewMessage = rootView.findViewById(R.id.empty_text_view_message)

        // If the argument is absent, courseInstance stays unset and the first read of its id
        // throws.
        arguments?.getParcelable<ParcelableCourseInstance>("com.galnonia.instructor.ui.android.activity.LearnersByCourseInstanceActivity.ARG_PARCELABLE_COURSE_INSTANCE")?.let {
            courseInstance = it
        }

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = LearnersByCourseInstanceAdapter(context!!, this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        scrollListener = object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checked only when the scroll state changes, not on every scrolled pixel; with 21
                // adapter rows it is true once position 20 is the last visible.
                val lastScrolledItemPosition =
                    layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1

                // All three guards are needed: without isLoading a fling could request the same
                // page twice, and without allStudentsLoaded the end of the list would keep sending
                // empty requests.
                if (!isLoading && lastScrolledItemPosition && !allStudentsLoaded) {
                    isLoading = true
                    weakPresenter?.get()
                        ?.loadLearnersByCourseInstance(courseInstance.id, selectedStates, currentPage, 20)
                }
            }
        }
        recyclerView.addOnScrollListener(scrollListener)

        // The fragment's fields outlive its view, so a recreated view starts again from page 1
        // with no kept students, matching the new, empty adapter.
        students.clear()
        currentPage = 1
        allStudentsLoaded = false
        isLoading = true

        weakPresenter?.get()?.loadLearnersByCourseInstance(courseInstance.id, selectedStates, currentPage, 20)
        return rootView
    }

    override fun onDestroyView() {
        // Removed here because the listener captures this fragment's fields and must not fire
        // against a destroyed view.
        recyclerView.removeOnScrollListener(scrollListener)
        weakPresenter?.get()?.destroy()
        super.onDestroyView()
    }

    /**
     * The dialog gets a copy of selectedStates, so its edits reach the fragment only through
     * selectedFilters.
     */
    override fun onFilterButtonClicked() {
        val dialogFragment = InstructorFilterDialog(
            InstructorUtil.getAllStudentStatesAsList(),
            selectedStates.toList(),
            courseInstance.id,
            this,
            false
        )
        fragmentManager?.let {
            dialogFragment.show(it, "InstructorFilterDialog")
        }
    }

    override fun onMoreButtonClicked(
        student: LearnersByCourseRecyclerItem,
        moreButton: View
    ) {
        LOG.debug("onMoreButtonClicked student: {}", student)
        // The popup is rebuilt on each click, so its visible items always reflect this row's
        // current state.
        val popupMenu = PopupMenu(requireContext(), moreButton)
        popupMenu.menuInflater.inflate(R.menu.menu_learner_more_button, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener when (item.itemId) {
                // Each handled item returns true; the list itself changes only when the presenter
                // later calls showLearnersMarkedComplete or showLearnersRemoved.
                R.id.actionCompleteLearner -> {
                    LOG.debug("actionCompleteLearner {}", student.displayName)
                    weakPresenter?.get()?.markLearnersCompleteForClass(courseInstance.id, student.learnerId)
                    true
                }
                R.id.actionRemoveLearner -> {
                    LOG.debug("actionRemoveLearner {}", student.displayName)
                    weakPresenter?.get()?.removeLearnerFromClass(courseInstance.id, student.learnerId)
                    true
                }
                R.id.actionEvaluatePerformance -> {
                    LOG.debug("actionEvaluatePerformance {}", student.displayName)
                    // The non-null assertion relies on the menu hiding this item when
                    // evaluationContainerId is null.
                    val intent =
                        EvaluationContainerActivity.createIntent(
                            requireContext(),
                            courseInstance.evaluationContainerId!!,
                            courseInstance.evaluationContainerVersion,
                            student.learnerId,
                            courseInstance.name,
                            student.lastThenFirstName,
                            courseInstance.id
                        )
                    startActivity(intent)
                    true
                }
                else -> {
                    false
                }
            }
        }
        InstructorUtil.showPopupMenuIcons(popupMenu)
        // Invited learners cannot be marked complete, so that action is hidden for them.
        popupMenu.menu.findItem(R.id.actionCompleteLearner).isVisible = student.studentState != StudentState.INVITED
        popupMenu.menu.findItem(R.id.actionEvaluatePerformance).isVisible = courseInstance.evaluationContainerId != null
        popupMenu.menu.findItem(R.id.learnerName).title = student.displayName
        popupMenu.show()
    }

    override fun onStudentClicked(student: LearnersByCourseRecyclerItem) {
        LOG.debug("onStudentClicked student: {}", student)
        val intent = LearnersByLearnerActivity.createIntent(
            context!!,
            student.displayName,
            student.identityId,
            student.tenantId,
            student.emailAddress)
        startActivity(intent)
    }

    /**
     * courseId is only logged; the request always uses this fragment's course instance.
     */
    override fun selectedFilters(
        states: List<StudentState>,
        courseId: String?
    ) {
        LOG.debug("selectedFilters states: {} selectedCourseId: {}", states, courseId)

        this.selectedStates = states
        // The adapter, the student list and the page counter are reset together so the new
        // filter's first page is not counted against the old totals.
        adapter.removeAllLearners()
        adapter.setFilterCount(selectedStates.size)
        students.clear()
        isLoading = true
        currentPage = 1
        weakPresenter?.get()
            ?.loadLearnersByCourseInstance(courseInstance.id, selectedStates, currentPage, 20)

    }

    override fun showLearnersByCourseInstance(
        learnersByCourseInstance: LearnersByCourseInstanceQuery.CourseInstance
    ) {
        LOG.debug("showLearnersByCourseInstance: $learnersByCourseInstance")
        loadingBar.hide()
        // A header is added for each response that carries pageInfo.
        if (learnersByCourseInstance.studentPage?.pageInfo != null) {
            // add header
            val header = LearnersByCourseInstanceHeader(activity!!, courseInstance)
            adapter.addHeader(header)
        }
        learnersByCourseInstance.studentPage?.students?.let {
            students.addAll(it)
            // With 45 learners in total, pages 1 and 2 leave 20 and 40 students, so the adapter is
            // told more rows follow; page 3 brings 5, the size reaches 45, and paging ends.
            val allLearnersLoaded =
                students.size == learnersByCourseInstance.studentPage?.pageInfo?.totalElements
            adapter.addLearners(it, !allLearnersLoaded, currentPage, 20)
        }

        // If pageInfo is missing, comparing with null is false, so paging stays open.
        allStudentsLoaded = students.size == learnersByCourseInstance.studentPage?.pageInfo?.totalElements

        val studentTotalElements = learnersByCourseInstance.studentPage?.pageInfo?.totalElements
        // Only an explicit zero shows the empty view; a null total hides it. With a filter, the
        // message line is hidden and a filter-specific header is shown.
        if (studentTotalElements == 0) {
            emptyView.visibility = View.VISIBLE
            if (selectedStates.isEmpty()) {
                emptyViewHeader.text = String.format(
                    getString(R.string.empty_learners_by_course_instance_view_header),
                    courseInstance.name
                )
                emptyViewMessage.visibility = View.VISIBLE
                emptyViewMessage.text = String.format(
                    getString(R.string.empty_learners_by_course_instance_view_message),
                    courseInstance.name
                )
            } else {
                emptyViewHeader.text = getString(R.string.empty_learners_view_with_filter_message)
                emptyViewMessage.visibility = View.GONE
            }
        } else {
            emptyView.visibility = View.GONE
        }

        // Advanced even when the response held no students, so the next scroll asks for the
        // following page.
        currentPage += 1
        isLoading = false
    }

    /**
     * The page counter is left alone, so the next scroll to the end retries the same page.
     */
    override fun showLearnersByCourseInstanceFailure(throwable: Throwable) {
        LOG.error("showLearnersByCourseInstanceFailure: $throwable")
        loadingBar.hide()
        Toast.makeText(context, getString(R.string.instructor_learners_loading_error), Toast.LENGTH_LONG).show()
        isLoading = false
    }

    override fun showLearnersMarkedComplete(
        markStudentsComplete: List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>
    ) {
        // Rows are updated by learner id; null entries in the result are skipped.
        markStudentsComplete.forEach {
            it?.let {
                adapter.markLearnerComplete(it.id)
            }
        }
    }

    override fun showLearnersMarkedCompleteFailure(throwable: Throwable) {
        LOG.error("showLearnerMarkedCompleteFailure error: ", throwable)
        Toast.makeText(context, getString(R.string.mark_learner_complete_error_message), Toast.LENGTH_LONG).show()
    }

    override fun showLearnersRemoved(
        removedLearnersFromClass: List<RemoveLearnersFromClassMutation.UnregisterStudent?>
    ) {
        // Each returned learner id is removed from the adapter; null entries are ignored.
        removedLearnersFromClass.forEach {
            it?.let {
                adapter.removeLearner(it.id)
            }
        }
    }

    override fun showLearnersRemovedFailure(throwable: Throwable) {
        LOG.error("showLearnerRemovedFailure error: ", throwable)
        Toast.makeText(context, getString(R.string.remove_learner_error_message), Toast.LENGTH_LONG).show()
    }

    override fun showLoadingViews() {
        // The bar appears only while no students are shown, so later pages load without it.
        if (!loadingBar.isShown && students.size == 0) {
            loadingBar.show()
        }
    }

    override fun setPresenter(presenter:  LearnersByCourseInstanceContract.Presenter) {
        // Only a weak reference is kept; the caller must hold the presenter for requests to keep
        // working.
        weakPresenter = WeakReference(presenter)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(LearnersByCourseInstanceFragment::class.java)
    }
}
