/*
 * Builds tutorial pages, one per description, each showing a sample learner row with a fixed name,
 * course title, progress text and an 84 percent bar. The page position picks which part of the row
 * gets the tutorial border: 1 the progress text, 2 the more button, 3 the whole container, and any
 * other page none. instantiateItem inflates each page on demand, adds it to the pager container
 * and returns the view as the page key; isViewFromObject matches views against that key by
 * equality, and destroyItem removes the view again.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.galnonia.instructor.ui.android.R

class LearnerTutorialViewPagerAdapter(private val context: Context, private val descriptions: List<String>) : PagerAdapter() {
    override fun getCount(): Int {
        return descriptions.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent; it is attached to the pager container by addView below.
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.learner_tutorial_container, null)

        val description: TextView = layout.findViewById(R.id.tutorial_description)
        description.text = descriptions[position]

        // sample student details
        val studentName: TextView = layout.findViewById(R.id.student_name)
        studentName.text = context.getString(R.string.sample_learner_tutorial_name)

        val courseTitle: TextView = layout.findViewById(R.id.course_title)
        courseTitle.text = context.getString(R.string.sample_learner_tutorial_course_name)

        // sample student progress text
        val progressText: TextView = layout.findViewById(R.id.student_progress_text)
        progressText.text = context.getString(R.string.sample_learner_progress)

        // Each highlight is cleared with null on the other positions, so at most one part of a
        // page is bordered.
        when (position) {
            1 -> progressText.background = context.getDrawable(R.drawable.tutorial_border_drawable)
            else -> progressText.background = null
        }

        // sample student progress bar completion
        val progressBar: ProgressBar = layout.findViewById(R.id.student_progress_bar)
        progressBar.progress = 84

        // more button
        val moreButton: ImageView = layout.findViewById(R.id.more_button)
        when (position) {
            2 -> moreButton.background = context.getDrawable(R.drawable.tutorial_border_drawable)
            else -> moreButton.background = null
        }

        // container
        val itemContainer: ConstraintLayout = layout.findViewById(R.id.container)
        when (position) {
            3 -> itemContainer.background = context.getDrawable(R.drawable.tutorial_border_drawable)
            else -> itemContainer.background = null
        }


        // The view is inserted at child index 0 and also returned, so it acts as the page key that
        // isViewFromObject and destroyItem receive.
        container.addView(layout, 0)
        return layout
    }

    /**
     * The key returned by instantiateItem is the page view itself, so it can be removed from the
     * container directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
