/*
 * Builds the pages of a class tutorial pager. Every page inflates the same sample class card
 * filled from string resources, shows the description for its position, and outlines one part of
 * the card with a border drawable to point it out. Position 1 outlines the ready-for-evaluation
 * text, 2 the progress area and 3 the inner container; other positions outline nothing. Each
 * page's inflated view is its own key for the pager.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.galnonia.instructor.ui.android.R

class ClassTutorialViewPagerAdapter(private val context: Context, private val descriptions: List<String>): PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.class_tutorial_container, null)

        view.findViewById<TextView>(R.id.tutorial_description).text = descriptions[position]
        view.findViewById<TextView>(R.id.course_instance_title).text = context.getString(R.string.sample_class_tutorial_name)
        view.findViewById<TextView>(R.id.course_instance_dates).text = context.getString(R.string.sample_class_tutorial_dates)

        val readyForEvalView = view.findViewById<TextView>(R.id.course_instance_ready_for_evaluation)
        readyForEvalView.text = context.getString(R.string.sample_class_tutorial_ready_for_evaluation)
        // Each highlightable background is set or cleared explicitly on every page, so only the
        // one part chosen by position carries the border.
        if(position == 1) {
            readyForEvalView.background = context.getDrawable(R.drawable.tutorial_border_drawable)
        } else {
            readyForEvalView.background = null
        }

        view.findViewById<TextView>(R.id.course_instance_progress_info).text = context.getString(R.string.sample_class_tutorial_progress_info)
        // Fixed sample progress value, the same on every page.
        view.findViewById<ProgressBar>(R.id.course_instance_progress_bar).progress = 9
        val progressContainer = view.findViewById<ConstraintLayout>(R.id.course_instance_progress_container)
        if(position == 2) {
            progressContainer.background = context.getDrawable(R.drawable.tutorial_border_drawable)
        } else {
            progressContainer.background =  null
        }

        val innerContainer = view.findViewById<ConstraintLayout>(R.id.container)
        if(position == 3) {
            innerContainer.background = context.getDrawable(R.drawable.tutorial_border_drawable)
        } else {
            innerContainer.background = null
        }

        // Added at index 0; destroyItem removes the same view object that the pager got back as
        // the key.
        container.addView(view, 0)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Page count follows descriptions; positions above 3 show the card with no border.
     */
    override fun getCount() = descriptions.size

}
