/*
 * Shows the instructor's current course instances as a paged list, asking a presenter for pages of
 * 20 and appending each returned page to the adapter. onCreateView resets the paging state and
 * requests page 1. The scroll listener requests the next page only when the last item is visible
 * and no load is running. The success and failure callbacks clear isLoading, which re-enables the
 * listener. Tapping a row turns its state summaries into counts and opens the learners screen, and
 * setPresenter must run before onCreateView or the first page is never requested.
 */
package com.galnonia.instructor.ui.android.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.activity.LearnersByCourseInstanceActivity
import com.galnonia.instructor.ui.android.adapter.InstructorCourseInstancesAdapter
import com.galnonia.instructor.ui.android.contract.InstructorCourseInstancesContract
import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs
import com.galnonia.instructor.ui.android.dialog.InstructorClassTutorialDialog
import com.galnonia.instructor.ui.android.model.ParcelableCourseInstance
import com.galnonia.instructor.ui.android.type.StudentState
import jp.wasabeef.recyclerview.animators.LandingAnimator
import org.slf4j.LoggerFactory
import java.lang.ref.WeakReference

class InstructorCourseInstancesFragment: Fragment(), InstructorCourseInstancesContract.View,
    InstructorCourseInstancesAdapter.CourseInstanceClickListener {

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorCourseInstancesFragment::class.java)

        @JvmStatic
        fun newInstance(displayName: String?): InstructorCourseInstancesFragment {
            val fragment = InstructorCourseInstancesFragment()
            val args = Bundle()
            // The same key is read back in onCreateView, so both strings must stay identical.
            args.putString("com.galnonia.instructor.ui.android.activity.InstructorViewActivity.ARG_DISPLAY_NAME", displayName)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Held weakly, so if the presenter has been collected every load request and the destroy call
     * are silently skipped.
     */
    private var weakPresenter: WeakReference<InstructorCourseInstancesContract.Presenter>? = null

    // User interface elements
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var loadingBar: ContentLoadingProgressBar
    private lateinit var emptyView: RelativeLayout

    private lateinit var scrollListener: RecyclerView.OnScrollListener

    /**
     * Starts true so the scroll listener cannot fire a request before the first page has answered,
     * and it blocks overlapping requests afterwards.
     */
    private var isLoading = true
    private var allCourseInstancesLoaded = false
    /**
     * One-based number of the next page to request, advanced only after a successful response.
     */
    private var currentPage = 1

    private lateinit var adapter: InstructorCourseInstancesAdapter

    /**
     * Accumulates every page received, and its size is compared with the server's totalElements to
     * decide whether more pages exist.
     */
    private val courseInstances: MutableList<CurrentCoursesForSelfQuery.CourseInstance?> = mutableListOf()

    private var displayName: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        with(InstructorSharedPrefs.getInstance(context)) {
            // The tutorial dialog appears on attach only while the flag is unset, and it is
            // skipped if the fragment manager is null.
            if (!classTutorialViewed) {
                val dialog = InstructorClassTutorialDialog()

                fragmentManager?.let { fragmentManager ->
                    dialog.show(fragmentManager, "InstructorClassTutorialDialog")
                }
            }
        }
    }

    override fun onCourseInstanceClicked(courseInstance: CurrentCoursesForSelfQuery.CourseInstance) {
        logger.debug("onCourseInstanceClicked: $courseInstance")
        
        // All counts stay 0 when the summaries are null or empty or contain neither matched state.
        var totalWithState = 0

        var percentagePassed = 0
        var numberPassed = 0
        var numberCompleteFailed = 0

        courseInstance.stateSummaries?.let { stateSummaries ->
            if (stateSummaries.isNotEmpty()) {
                for (courseInstanceStateSummary in stateSummaries) {
                    when (courseInstanceStateSummary?.state) {
                        StudentState.PASSED -> {
                            // The PASSED count is stored as totalWithState, and if several PASSED
                            // entries exist the last one wins.
                            totalWithState = courseInstanceStateSummary.numberOfStudents ?: 0
                        }

                        StudentState.COMPLETED -> {
                            // The value is scaled by 100 and truncated, so 0.456 becomes 45.6 and
                            // then 45, and a missing value gives 0.
                            percentagePassed = courseInstanceStateSummary.percentageOfTotal?.times(
                                100
                            )?.toInt() ?: 0
                            numberCompleteFailed = courseInstanceStateSummary.numberOfStudents ?: 0
                        }

                        else -> {
                            // Do nothing
                        }
                    }
                }
            }
        }

        // The id, name, startDate and totalStudents fields are forced non-null, so a null in any
        // of them throws here before navigation.
        val parcelableCourseInstance = ParcelableCourseInstance(
            courseInstance.id!!,
            courseInstance.courseCode,
            courseInstance.name!!,
            courseInstance.startDate!!,
            courseInstance.endDate,
            courseInstance.description,
            courseInstance.totalStudents!!,
            totalWithState,
            percentagePassed,
            numberCompleteFailed,
            courseInstance.chatChannelId,
            courseInstance.evaluationContainerId,
            courseInstance.evaluationContainerVersion,
            courseInstance.state
        )

        // Requires the fragment to be attached, because context is forced non-null.
        startActivity(LearnersByCourseInstanceActivity.createIntent(context!!, parcelableCourseInstance, displayName))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_instructor_course_instances, container, false)

        displayName = arguments?.getString("com.galnonia.instructor.ui.android.activity.InstructorViewActivity.ARG_DISPLAY_NAME")

        recyclerView = view.findViewById(R.id.course_instances_recycler_view)
        recyclerView.itemAnimator = LandingAnimator()

        loadingBar = view.findViewById(R.id.loading_bar)
        emptyView = view.findViewById(R.id.empty_view_container)

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A new adapter is created for every view, which is why the list and paging state are
        // reset below.
        adapter = InstructorCourseInstancesAdapter(context!!, this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        scrollListener = object: RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Compares positions against the adapter's full item count, so with 21 items a
                // last visible position of 20 counts as the end.
                val endHasBeenReached = layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1

                // Checked only when the scroll state changes, not on every scrolled pixel.
                if (!isLoading && endHasBeenReached && !allCourseInstancesLoaded) {
                    isLoading = true

                    weakPresenter?.get()?.loadCurrentCoursesForSelf(currentPage, 20)
                }
            }
        }

        recyclerView.addOnScrollListener(scrollListener)

        // Resets the state so a recreated view, for example after returning from the back stack,
        // starts again from page 1 with an empty list.
        courseInstances.clear()
        currentPage = 1
        allCourseInstancesLoaded = false
        isLoading = true

        weakPresenter?.get()?.loadCurrentCoursesForSelf(currentPage, 20)

        return view
    }

    override fun onDestroyView() {
        recyclerView.removeOnScrollListener(scrollListener)

        // The presenter is destroyed together with the view.
        weakPresenter?.get()?.destroy()

        super.onDestroyView()
    }

    override fun showCurrentCoursesForSelf(currentCoursesForSelf: CurrentCoursesForSelfQuery.CurrentCoursesForSelf) {
        logger.debug("showCurrentCoursesForSelf: $currentCoursesForSelf")

        if (loadingBar.isShown) {
            loadingBar.hide()
        }

        // With totalElements 42, the header reads the all_classes string followed by " (42)", and
        // no header is added when pageInfo is null or the total is 0.
        if (currentCoursesForSelf.pageInfo != null && currentCoursesForSelf.pageInfo?.totalElements != 0) {
            adapter.addHeader(
                String.format("%s (%d)", getString(R.string.all_classes), currentCoursesForSelf.pageInfo?.totalElements)
            )
        }

        currentCoursesForSelf.courseInstances?.let { currentCourseInstances ->
            courseInstances.addAll(currentCourseInstances)

            val courseInstancesSize = courseInstances.size
            val totalCourseInstances = currentCoursesForSelf.pageInfo?.totalElements

            // The flag is true while more items remain: 20 of 42 gives true, 42 of 42 gives false,
            // and an unknown total gives true.
            adapter.addCourseInstances(
                currentCourseInstances,
                totalCourseInstances == null || courseInstancesSize != totalCourseInstances
            )
        }

        // Stays false when totalElements is missing, so reaching the end keeps requesting more
        // pages.
        allCourseInstancesLoaded = currentCoursesForSelf.pageInfo?.totalElements?.let { totalElements ->
            courseInstances.size == totalElements
        } ?: false

        // The empty view appears only for an explicit total of 0, and a null pageInfo hides it.
        if (currentCoursesForSelf.pageInfo?.totalElements == 0) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }

        // The page advances even when the response carried no course instances.
        ++currentPage
        isLoading = false
    }

    override fun showCurrentCoursesForSelfFailure(throwable: Throwable) {
        // The stored list and currentPage are left unchanged, so the next scroll to the end asks
        // for the same page again.
        logger.error("showCourseInstancesQueryFailure: $throwable")

        if (loadingBar.isShown) {
            loadingBar.hide()
        }

        Toast.makeText(
            context,
            getString(R.string.instructor_course_instances_loading_error),
            Toast.LENGTH_LONG

        ).show()

        // Clearing the flag allows the retry.
        isLoading = false
    }

    override fun setPresenter(presenter: InstructorCourseInstancesContract.Presenter) {
        weakPresenter = WeakReference(presenter)
    }

    override fun showLoadingViews() {
        // The spinner is shown only for the first load while the list is still empty, and later
        // pages load without it.
        if (!loadingBar.isShown && courseInstances.size == 0) {
            loadingBar.show()
        }
    }
}
