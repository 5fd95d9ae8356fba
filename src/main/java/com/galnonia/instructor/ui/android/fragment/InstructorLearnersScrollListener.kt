/*
 * Requests the next page of learners each time the list's scroll state changes while the last row
 * is visible, no load is running and not all learners are loaded. It sets the fragment's loading
 * flag before calling the presenter so that repeated events cannot start duplicate requests.
 */
package com.galnonia.instructor.ui.android.fragment

import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.fragment.InstructorLearnersFragment.Companion.PAGE_SIZE

class InstructorLearnersScrollListener(private val fragment: InstructorLearnersFragment)
  : RecyclerView.OnScrollListener() {
  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    super.onScrollStateChanged(recyclerView, newState)
    val lastVisiblePosition = fragment.layoutManager.findLastVisibleItemPosition()
    // This is true only when the very last adapter item, footer or header included, is visible.
    val endOfList = lastVisiblePosition == fragment.adapter.itemCount - 1
    if (!fragment.loading && endOfList && !fragment.allStudentsLoaded) {
      fragment.loading = true
      fragment.weakPresenter?.get()?.loadStudentsForSelf(fragment.selectedCourseId,
                                                         fragment.selectedStates,
                                                         fragment.currentPage,
                                                         PAGE_SIZE)
    }
  }
}
