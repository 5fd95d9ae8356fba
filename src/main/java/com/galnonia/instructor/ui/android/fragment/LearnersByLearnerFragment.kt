/*
 * Shows one learner's class enrollments as a paged list, filtered to either active or completed
 * student states, and passes every data request through a presenter. onCreateView reads the
 * arguments, sets up the RecyclerView and requests page 1 of 25 rows. Each later page is requested
 * when scrolling stops on the last row. The presenter answers through the show* callbacks, which
 * append rows, advance the page counter and clear the loading flag. The popup menu sends complete
 * and remove actions to the presenter, whose results update adapter rows by id. setPresenter must
 * be called before onCreateView, or the first page is never requested.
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

import com.galnonia.instructor.ui.android.LearnersByLearnerQuery
import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity
import com.galnonia.instructor.ui.android.adapter.LearnersByLearnerAdapter
import com.galnonia.instructor.ui.android.contract.LearnersByLearnerContract
import com.galnonia.instructor.ui.android.model.LearnersByLearnerRecyclerItem
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

import java.lang.ref.WeakReference

import jp.wasabeef.recyclerview.animators.LandingAnimator

import org.slf4j.LoggerFactory

/**
 * Acts as the presenter's view and as the adapter's click listener, so the presenter results and
 * the row menu clicks both end up in this one class.
 */
class LearnersByLearnerFragment : Fragment(),
    LearnersByLearnerContract.View, LearnersByLearnerAdapter.StudentClickListener {

    companion object {

        private val logger = LoggerFactory.getLogger(LearnersByLearnerFragment::class.java)

        /**
         * The bundle keys written here must match the keys read back in onCreateView character for
         * character, or the fields keep their defaults.
         */
        @JvmStatic
        fun newInstance(
            learnerName: String,
            identityId: String,
            tenantId: String,
            isActive: Boolean
        ): LearnersByLearnerFragment {

            return LearnersByLearnerFragment().apply {
                arguments = Bundle().apply {
                    putString("com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_LEARNER_NAME", learnerName)
                    putString("com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_LEARNER_IDENTITY_ID", identityId)
                    putString("com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_TENANT_ID", tenantId)
                    putBoolean("com.galnonia.instructor.ui.android.fragment.LearnerByLearnerFragment.ARG_TENANT_ID", isActive)
                }
            }
        }

    }

    /**
     * Because the reference is weak, the fragment does not keep the presenter alive. If the
     * presenter is unset or collected, every presenter call below does nothing.
     */
    private var weakPresenter: WeakReference<LearnersByLearnerContract.Presenter>? = null

    private lateinit var adapter: LearnersByLearnerAdapter

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var loadingBar: ContentLoadingProgressBar
    private lateinit var emptyView: RelativeLayout
    private lateinit var emptyViewHeader: TextView
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    private lateinit var identityId: String
    private lateinit var tenantId: String
    private var isActive = true
    /**
     * Raw state values sent as the filter while isActive is true.
     */
    private val activeStates = arrayListOf(
        StudentState.INVITED.rawValue, StudentState.ACCEPTED.rawValue, StudentState.INPROGRESS.rawValue,
        StudentState.PASSED.rawValue, StudentState.FAILED.rawValue, StudentState.CONTENTCOMPLETED.rawValue
    )
    /**
     * Filter used when isActive is false, so only completed enrollments are requested.
     */
    private val completedStates = arrayListOf(StudentState.COMPLETED.rawValue)

    private var allLearnersLoaded = false
    /**
     * Starts as true so the scroll listener cannot request a page before the first page has
     * arrived.
     */
    private var loading = true
    /**
     * The page number of the next request. It starts at 1 and grows only after a successful load.
     */
    private var currentPage = 1

    /**
     * Holds every student loaded so far. Its size is compared with the server's totalElements to
     * tell whether paging is finished.
     */
    private var learners: MutableList<LearnersByLearnerQuery.Student?> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view: View = inflater.inflate(
            R.layout.fragment_learners_by_learner, container, false
        )

        recyclerView = view.findViewById(R.id.learners_by_learner_recycler_view)
        recyclerView.itemAnimator = LandingAnimator()
        loadingBar = view.findViewById(R.id.loading_bar)
        emptyView = view.findViewById(R.id.empty_view_container)
        emptyViewHeader = view.findViewById(R.id.empty_text_view_header)

        // Arguments are always set by newInstance.
        arguments?.getString("com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_LEARNER_NAME")
        // identityId is lateinit, so if this argument is missing, the later presenter calls throw
        // UninitializedPropertyAccessException.
        arguments?.getString("com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_LEARNER_IDENTITY_ID")?.let { identityId = it }

        arguments?.getString("com.galnonia.instructor.ui.android.activity.LearnerByLearnerActivity.ARG_TENANT_ID")?.let {
            tenantId = it
        }

        // getBoolean returns false for a missing key, so if arguments exist but the key does not,
        // the fragment switches to completed mode.
        arguments?.getBoolean("com.galnonia.instructor.ui.android.fragment.LearnerByLearnerFragment.ARG_TENANT_ID")?.let {
            isActive = it
        }

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = LearnersByLearnerAdapter(
            context!!, this
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // This check runs only when the scroll state changes. For example, with 25 rows
                // the last visible position is 24, which equals itemCount - 1, so the next page is
                // requested.
                val lastPos: Int = layoutManager.findLastVisibleItemPosition()
                val lastItem: Boolean = lastPos == adapter.itemCount - 1
                if (!loading && lastItem && !allLearnersLoaded) {
                    loading = true
                    if (isActive)
                        weakPresenter?.get()?.loadLearnersByLearner(
                            identityId, tenantId, activeStates,
                            currentPage, 25
                        )
                    else
                        weakPresenter?.get()?.loadLearnersByLearner(
                            identityId, tenantId, completedStates,
                            currentPage, 25
                        )
                }
            }
        }

        recyclerView.addOnScrollListener(scrollListener)

        // The paging state is reset here because the view can be recreated while this fragment
        // instance, and its learners list, survives.
        learners.clear()
        currentPage = 1
        allLearnersLoaded = false
        loading = true

        // Requests the first page. This happens only if setPresenter has already run.
        if (isActive)
            weakPresenter?.get()?.loadLearnersByLearner(
                identityId, tenantId, activeStates,
                currentPage, 25
            )
        else
            weakPresenter?.get()?.loadLearnersByLearner(
                identityId, tenantId, completedStates,
                currentPage, 25
            )

        return view
    }

    override fun onDestroyView() {

        // The listener is removed and the presenter destroyed before super, so no page request or
        // callback is aimed at the discarded views.
        recyclerView.removeOnScrollListener(scrollListener)
        weakPresenter?.get()?.destroy()

        super.onDestroyView()
    }

    override fun onMoreButtonClicked(student: LearnersByLearnerRecyclerItem, moreButton: View) {
        logger.debug("onMoreButtonClicked student: {}", student)

        // context!! throws if the fragment is detached when a row is clicked.
        val menu = PopupMenu(context!!, moreButton)

        menu.menuInflater.inflate(R.menu.menu_learner_more_button, menu.menu)

        menu.setOnMenuItemClickListener { item ->

            when (item.itemId) {
                R.id.actionCompleteLearner -> {
                    logger.debug("actionCompleteLearner {}", student.displayName)
                    // In completed mode the click is consumed (returns true) but nothing is sent
                    // to the presenter.
                    if (isActive) {
                        weakPresenter?.get()?.markLearnersCompleteForClass(
                            student.courseId,
                            student.learnerId
                        )
                    }
                    true
                }
                R.id.actionRemoveLearner -> {
                    logger.debug("actionRemoveLearner {}", student.displayName)
                    if (isActive) {
                        weakPresenter?.get()?.removeLearnerFromClass(
                            student.courseId, student.learnerId
                        )
                    }
                    true
                }
                R.id.actionEvaluatePerformance -> {
                    logger.debug("actionEvaluatePerformance {}", student.displayName)
                    // The !! cannot fail from the menu, because this item is hidden below whenever
                    // evaluationContainerId is null.
                    val intent = EvaluationContainerActivity.createIntent(
                        requireContext(),
                        student.evaluationContainerId!!,
                        student.evaluationContainerVersion,
                        student.learnerId,
                        student.courseTitle,
                        student.lastThenFirstName,
                        student.courseId
                    )

                    startActivity(intent)
                    true
                }
                else -> false
            }
        }

        // Called before show() so the menu items are drawn with their icons.
        InstructorUtil.showPopupMenuIcons(menu)

        // Invited learners cannot be marked complete, so the menu item is hidden for them.
        menu.menu.findItem(
            R.id.actionCompleteLearner
        ).isVisible = student.studentState != StudentState.INVITED

        menu.menu.findItem(
            R.id.actionEvaluatePerformance
        ).isVisible = student.evaluationContainerId != null

        // The name entry in the shared menu resource is always hidden in this screen.
        menu.menu.findItem(R.id.learnerName).isVisible = false

        menu.show()
    }

    override fun showLearnersByLearner(learnersByLearner: LearnersByLearnerQuery.StudentsByIdentityIdAndTenantIdPaging) {
        logger.debug("showLearnersByLearner: $learnersByLearner")

        // The bar is visible only during the first load (see showLoadingViews), so later pages
        // skip this.
        if (loadingBar.isShown) {
            loadingBar.hide()
        }

        // The second argument tells the adapter whether more rows remain. For example, with
        // totalElements 60, it is true after pages 1 and 2 (25 and 50 rows) and false after page 3
        // (60 rows). If pageInfo is null, the comparison is always true.
        learnersByLearner.students?.let {
            learners.addAll(it)

            adapter.addLearners(
                it, learners.size != learnersByLearner.pageInfo?.totalElements,
                currentPage, 25
            )
        }

        // If pageInfo is null, this stays false, so scrolling keeps requesting pages.
        allLearnersLoaded = learners.size == learnersByLearner.pageInfo?.totalElements

        // The empty view is driven only by the server total, not by the size of this page.
        if (learnersByLearner.pageInfo?.totalElements == 0) {
            emptyView.visibility = View.VISIBLE

            if (isActive) {
                emptyViewHeader.text = getString(R.string.empty_active_courses_for_learner)
            } else {
                emptyViewHeader.text = getString(R.string.empty_completed_courses_for_learner)
            }

        } else {
            emptyView.visibility = View.GONE
        }

        // The page counter advances only on success, so after a failure the next scroll asks for
        // the same page again.
        currentPage++

        loading = false


    }

    override fun showLearnersByLearnerFailure(throwable: Throwable) {
        logger.error("showLearnersByLearnerFailure: $throwable")

        if (loadingBar.isShown) {
            loadingBar.hide()
        }
        Toast.makeText(
            context,
            getString(R.string.learners_courses_loading_error),
            Toast.LENGTH_LONG
        ).show()

        // Clearing the flag lets the next scroll to the bottom retry the load.
        loading = false
    }

    override fun showLearnersMarkedComplete(markStudentsComplete: List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>) {
        // Results are ignored in completed mode, which matches the menu sending no such requests
        // there.
        if (!isActive) {
            return
        }

        // Null entries are skipped. The adapter finds and updates each row by its returned id.
        markStudentsComplete.forEach {
            it?.let { complete ->
                adapter.markLearnerComplete(complete.id)
            }
        }
    }

    override fun showLearnersMarkedCompleteFailure(throwable: Throwable) {
        logger.error("showLearnerMarkedCompleteFailure error: ", throwable)

        Toast.makeText(
            context,
            getString(R.string.mark_learner_complete_error_message),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Each returned id is handed to the adapter, which takes that row out of the list. Null
     * entries are skipped.
     */
    override fun showLearnersRemoved(removedLearnersFromClass: List<RemoveLearnersFromClassMutation.UnregisterStudent?>) {
        if (!isActive) {
            return
        }

        removedLearnersFromClass.forEach {
            it?.let { removed ->
                adapter.removeLearner(removed.id)
            }
        }
    }

    override fun showLearnersRemovedFailure(throwable: Throwable) {
        logger.error("showLearnerRemovedFailure error: ", throwable)

        Toast.makeText(
            context,
            getString(R.string.remove_learner_error_message),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun showLoadingViews() {
        // The spinner is shown only while nothing is loaded yet. Later pages load without it.
        if (!loadingBar.isShown && learners.size == 0) {
            loadingBar.show()
        }
    }

    /**
     * Only a weak reference is stored, so the caller must keep its own strong reference to the
     * presenter for the fragment to keep working.
     */
    override fun setPresenter(presenter: LearnersByLearnerContract.Presenter) {
        weakPresenter = WeakReference(presenter)
    }
}
