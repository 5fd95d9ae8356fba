/*
 * Shows the instructor's learners as a paged list: it asks the presenter for pages of PAGE_SIZE,
 * and the presenter answers through the show* callbacks, which append rows and advance paging. The
 * paging state (loading, allStudentsLoaded, currentPage) and the filters are shared with
 * InstructorLearnersScrollListener, which reads and sets them to fetch later pages. Choosing
 * filters resets paging and reloads from page 1. Popup menu actions send complete or remove
 * requests, whose results update rows by id. setPresenter must run before onCreateView, or the
 * first page request is skipped.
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.StudentsForSelfQuery
import com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity
import com.galnonia.instructor.ui.android.activity.LearnersByLearnerActivity
import com.galnonia.instructor.ui.android.adapter.InstructorLearnersAdapter
import com.galnonia.instructor.ui.android.contract.InstructorLearnersContract
import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs
import com.galnonia.instructor.ui.android.dialog.InstructorFilterDialog
import com.galnonia.instructor.ui.android.dialog.InstructorLearnerTutorialDialog
import com.galnonia.instructor.ui.android.model.HeaderRecyclerItem
import com.galnonia.instructor.ui.android.model.LearnerRecyclerItem
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

import jp.wasabeef.recyclerview.animators.LandingAnimator

import org.slf4j.LoggerFactory

import java.lang.ref.WeakReference

class InstructorLearnersFragment: Fragment(),
                                   InstructorLearnersContract.View,
                                   InstructorLearnersAdapter.StudentClickListener,
                                   InstructorFilterDialog.FilterCallback {
  companion object {
    private val log = LoggerFactory.getLogger(InstructorLearnersFragment::class.java)

    // Number of learners requested per page
    internal const val PAGE_SIZE = 25

    @JvmStatic
    fun newInstance(): InstructorLearnersFragment {
      return InstructorLearnersFragment()
    }
  }

  /**
   * Held weakly, so each call goes through get() and is silently skipped once the presenter is
   * gone or was never set.
   */
  internal var weakPresenter: WeakReference<InstructorLearnersContract.Presenter>? = null

  private lateinit var recyclerView: RecyclerView
  internal lateinit var layoutManager: LinearLayoutManager
  private lateinit var loadingBar: ContentLoadingProgressBar
  private lateinit var emptyView: RelativeLayout
  private lateinit var emptyViewHeader: TextView
  private lateinit var emptyViewMessage: TextView
  private lateinit var scrollListener: RecyclerView.OnScrollListener

  /**
   * Starts true so the scroll listener requests nothing until the first page has arrived, and it
   * is set again before every request.
   */
  internal var loading = true
  /**
   * Only showStudentsForSelf sets this, when the accumulated count equals the server's total.
   */
  internal var allStudentsLoaded = false
  /**
   * One-based number of the next page to request; it goes up only after a page loads successfully.
   */
  internal var currentPage = 1

  internal lateinit var adapter: InstructorLearnersAdapter
  /**
   * Holds every student received across all pages, and its size is compared with the server total.
   */
  private var students: MutableList<StudentsForSelfQuery.Student?> = mutableListOf()
  internal var selectedStates: List<StudentState> = listOf()
  internal var selectedCourseId: String? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_instructor_learners, container, false)
    recyclerView = view.findViewById(R.id.students_recycler_view)
    recyclerView.itemAnimator = LandingAnimator()
    loadingBar = view.findViewById(R.id.loading_bar)
    emptyView = view.findViewById(R.id.empty_view_container)
    emptyViewHeader = view.findViewById(R.id.empty_text_view_header)
    emptyViewMessage = view.findViewById(R.id.empty_text_view_message)

    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    adapter = InstructorLearnersAdapter(requireContext(), this)
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter

    // The listener reads and sets this fragment's internal paging fields directly.
    scrollListener = InstructorLearnersScrollListener(this)
    recyclerView.addOnScrollListener(scrollListener)

    // A new view starts with an empty adapter, so paging restarts from page 1.
    students.clear()
    currentPage = 1
    allStudentsLoaded = false
    loading = true

    // Requests the first page, and does nothing if no presenter has been set yet.
    weakPresenter?.get()?.loadStudentsForSelf(selectedCourseId, selectedStates, currentPage, PAGE_SIZE)

    return view
  }

  override fun onDestroyView() {
    // The listener and presenter are tied to this view, so both are released with it.
    recyclerView.removeOnScrollListener(scrollListener)
    weakPresenter?.get()?.destroy()
    super.onDestroyView()
  }

  /**
   * Returns a cardinal value of how many filters are applied
   * @param states List<StudentState> of selected states to filter on
   * @param courseId String? of course ID if student has been filtered by course
   * @return Int of 1 for course, and # of states
   */
  fun countFilters(states: List<StudentState>, courseId: String?): Int {
    // For example, two states and course id "c1" give 3, while a null or empty course id adds
    // nothing.
    return states.size + if (courseId?.isNotEmpty() == true) 1 else 0
  }

  override fun onFilterButtonClicked() {
    // A copy of the current states is passed, so the dialog works on its own list and the
    // fragment's selection changes only through selectedFilters.
    val dialog = InstructorFilterDialog(InstructorUtil.getAllStudentStatesAsList(),
                                        selectedStates.toList(),
                                        selectedCourseId,
                                        this, true)
    // The dialog is shown only while the fragment has a fragment manager.
    fragmentManager?.let { dialog.show(it, "InstructorFilterDialog") }
  }

  override fun onMoreButtonClicked(student: LearnerRecyclerItem, moreButton: View) {
    log.debug("onMoreButtonClicked student: {}", student)
    val popupMenu = PopupMenu(requireContext(), moreButton).apply {
      getMenuInflater().inflate(R.menu.menu_learner_more_button, menu)
      setOnMenuItemClickListener { menuItem ->
        when (menuItem.itemId) {
          R.id.actionCompleteLearner -> {
            log.debug("actionCompleteLearner {}", student.displayName)
            // The outcome comes back through showLearnersMarkedComplete or
            // showLearnersMarkedCompleteFailure.
            weakPresenter?.get()?.markLearnersCompleteForClass(student.courseId, student.learnerId)
            true
          }
          R.id.actionRemoveLearner -> {
            log.debug("actionRemoveLearner {}", student.displayName)
            // The outcome comes back through showLearnersRemoved or showLearnersRemovedFailure.
            weakPresenter?.get()?.removeLearnerFromClass(student.courseId, student.learnerId)
            true
          }
          R.id.actionEvaluatePerformance -> {
            log.debug("actionEvaluatePerformance {}", student.displayName)
            // This item is visible only when evaluationContainerId is non-null, which is why the
            // non-null assertion holds here.
            val intent = EvaluationContainerActivity.createIntent(requireContext(),
                                                                  student.evaluationContainerId!!,
                                                                  student.evaluationContainerVersion,
                                                                  student.learnerId,
                                                                  student.courseTitle,
                                                                  student.lastThenFirstName,
                                                                  student.courseId)
            startActivity(intent)
            true
          }
          else -> {
            false
          }
        }
      }
    }
    InstructorUtil.showPopupMenuIcons(popupMenu)
    // Learners in the INVITED state cannot be marked complete, so the action is hidden for them.
    popupMenu.menu.findItem(R.id.actionCompleteLearner)
      .setVisible(student.studentState != StudentState.INVITED)
    /** Only show actionEvaluatePerformance if the course has an assigned evaluation container **/
    popupMenu.menu.findItem(R.id.actionEvaluatePerformance).setVisible(student.evaluationContainerId != null)
    // The learnerName item serves as a title row that shows whose menu this is.
    popupMenu.menu.findItem(R.id.learnerName).title = student.displayName
    popupMenu.show()
  }

  override fun onStudentClicked(student: LearnerRecyclerItem) {
    log.debug("onStudentClicked student: {}", student)
    val intent = LearnersByLearnerActivity.createIntent(requireContext(),
                                                        student.displayName,
                                                        student.identityId,
                                                        student.tenantId,
                                                        student.emailAddress)
    startActivity(intent)
  }

  /**
   * Set the variables to be used when loading learners after filtering
   * @param states List<StudentState> of states to filter learners on
   * @param courseId String course ID to filter learners on
   */
  override fun selectedFilters(states: List<StudentState>, courseId: String?) {
    // Drops all loaded rows and restarts paging at page 1 with the new filters, and sets loading
    // so the scroll listener waits for the reload.
    log.debug("selectedFilters states: {} selectedCourseId: {}", states, courseId)
    this.selectedStates = states
    this.selectedCourseId = courseId
    adapter.removeAllLearners()
    adapter.setFilterCount(countFilters(this.selectedStates, this.selectedCourseId))
    this.students.clear()
    loading = true
    currentPage = 1
    weakPresenter?.get()?.loadStudentsForSelf(selectedCourseId, selectedStates, currentPage, PAGE_SIZE)
  }

  /**
   * The first time the fragment becomes visible with a context, the tutorial dialog appears unless
   * the stored flag says it was already viewed.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if (isVisibleToUser && context != null) {
      val viewed = InstructorSharedPrefs.getInstance(requireContext()).learnerTutorialViewed
      if (!viewed) {
        val dialog: DialogFragment = InstructorLearnerTutorialDialog()
        fragmentManager?.let { dialog.show(it, "InstructorLearnerTutorialDialog") }
      }
    }
  }

  override fun showLearnersMarkedComplete(markStudentsComplete: List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>) {
    // Each non-null result marks the row with the same id as complete, and null entries are
    // skipped.
    for (student in markStudentsComplete) {
      student?.let {
        adapter.markLearnerComplete(it.id)
      }
    }
  }

  override fun showLearnersMarkedCompleteFailure(throwable: Throwable) {
    log.error("showLearnersMarkedCompleteFailure error: ", throwable)
    val message = getString(R.string.mark_learner_complete_error_message)
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
  }

  override fun showLearnersRemoved(removedLearnersFromClass: List<RemoveLearnersFromClassMutation.UnregisterStudent?>) {
    // Each non-null result removes the row with the same id, and null entries are skipped.
    for (student in removedLearnersFromClass) {
      student?.let {
        adapter.removeLearner(it.id)
      }
    }
  }

  override fun showLearnersRemovedFailure(throwable: Throwable) {
    log.error("showLearnerRemovedFailure error: ", throwable)
    val message = getString(R.string.remove_learner_error_message)
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
  }

  override fun showLoadingViews() {
    // The spinner appears only when nothing has loaded yet and the empty view is hidden, so
    // fetching later pages does not show it again.
    if (!loadingBar.isShown && students.size == 0 && emptyView.visibility == View.GONE) {
      loadingBar.show()
    }
  }

  override fun showStudentsForSelf(studentsForSelf: StudentsForSelfQuery.StudentsForSelf) {
    log.debug("showStudentsForSelf: $studentsForSelf")
    loadingBar.hide()
    val pageInfo = studentsForSelf.pageInfo
    val total = pageInfo?.totalElements
    // A header with the server's total is passed to the adapter each time a page arrives with page
    // info.
    pageInfo?.let {
      val headerString = String.format("%s (%d)", getString(R.string.learners), total)
      val header = HeaderRecyclerItem(headerString)
      adapter.addHeader(header)
    }

    val studentList = studentsForSelf.students
    studentList?.let {
      students.addAll(it)
      // The second argument tells the adapter whether more pages remain. For example, with a total
      // of 60, it is true after 25 and 50 rows and false at 60. An unknown total always counts as
      // more.
      adapter.addLearners(it,
                          total == null || students.size != total,
                          currentPage,
                          PAGE_SIZE)
    }

    // For example, 60 accumulated rows against a total of 60 set this, and the scroll listener
    // stops requesting pages.
    allStudentsLoaded = total != null && students.size == total
    // The empty view appears only when the server reports a total of exactly 0. Its text depends
    // on whether any filters are applied.
    if (total == null || total != 0) {
      emptyView.visibility = View.GONE
    } else {
      if (countFilters(selectedStates, selectedCourseId) > 0) {
        emptyViewMessage.visibility = View.GONE
        emptyViewHeader.text = getString(R.string.empty_learners_view_with_filter_message)
      } else {
        emptyViewMessage.visibility = View.VISIBLE
        emptyViewHeader.text = getString(R.string.empty_instructor_students_view_header)
      }
      emptyView.visibility = View.VISIBLE
    }
    // Moving to the next page and clearing loading lets the scroll listener request it.
    currentPage++
    loading = false
  }

  override fun showStudentsSelfFailure(throwable: Throwable) {
    log.error("showStudentsForSelfFailure: $throwable")
    loadingBar.hide()
    val message = getString(R.string.instructor_learners_loading_error)
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    // Clearing loading without advancing currentPage lets the next scroll to the end request the
    // same page again.
    loading = false
  }

  override fun setPresenter(presenter: InstructorLearnersContract.Presenter) {
    weakPresenter = WeakReference(presenter)
  }
}
