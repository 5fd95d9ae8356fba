/*
 * Shows a non-cancelable, paged tutorial dialog of six header-and-description steps, with dot
 * indicators and one button that advances pages until the last, where it closes the dialog.
 * onAttach records that the tutorial was seen, onCreateDialog builds a bare window, and
 * onViewCreated fills the step lists, binds the pager to its adapter and dots, and installs a page
 * listener. That listener calls updateGotItButton on each page change, which relabels the button,
 * animates its background and swaps its click action.
 */
package com.galnonia.instructor.ui.android.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.adapter.AssessmentTutorialViewPagerAdapter
import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs
import com.google.android.material.tabs.TabLayout
import org.slf4j.LoggerFactory

class InstructorAssessmentTutorialDialog : DialogFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorAssessmentTutorialDialog::class.java)
    }

    private var headers: List<String> = ArrayList()
    private var descriptions: List<String> = ArrayList()

    /**
     * Runs on every page selection. The text comparison stops the background transition from
     * replaying when the label is already right, so the animation only plays when moving onto or
     * off the last page.
     */
    private fun updateGotItButton(isLastPosition: Boolean, gotItButton: TextView, viewPager: ViewPager,
                                  viewPagerPosition: Int) {
        if (isLastPosition) {
            if (gotItButton.text != getString(R.string.got_it_caps)) {
                gotItButton.text = getString(R.string.got_it_caps)
                // The button's background must be a TransitionDrawable or this cast throws;
                // startTransition fades to its second layer over 300 ms and reverseTransition
                // below fades back.
                val backgroundTransition = gotItButton.background as TransitionDrawable
                backgroundTransition.startTransition(300)
            }
            gotItButton.setOnClickListener { dismiss() }
        } else {
            if (gotItButton.text != getString(R.string.next_caps)) {
                gotItButton.text = getString(R.string.next_caps)
                val backgroundTransition = gotItButton.background as TransitionDrawable
                backgroundTransition.reverseTransition(300)
            }
            // Replaces the initial ClickHandler; the captured position plus one is the page after
            // the one just selected.
            gotItButton.setOnClickListener { viewPager.setCurrentItem(viewPagerPosition + 1, true) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The flag is only written when not yet set, so the first attach marks the tutorial as
        // viewed even if the user closes it at once.
        if (! InstructorSharedPrefs.getInstance(context).assessmentTutorialViewed) {
            InstructorSharedPrefs.getInstance(context).putAssessmentTutorialViewed()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(),
            requireContext().applicationInfo!!.theme
        )
        dialog.window?.run {
            attributes.windowAnimations = R.style.InstructorToolsAnimation_Window
        }
        // Must run before the dialog's content view is set, which happens after onCreateDialog
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancelable off, back presses and outside touches do nothing, so the dialog closes
        // itself only through the close button or the last-page button.
        this.isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_instructor_assessment_tutorial, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lists hold six entries; the last page is index 5, taken from descriptions.size - 1.
        headers = arrayListOf(
            getString(R.string.sample_assessment_tutorial_header_1),
            getString(R.string.sample_assessment_tutorial_header_2),
            getString(R.string.sample_assessment_tutorial_header_3),
            getString(R.string.sample_assessment_tutorial_header_4),
            getString(R.string.sample_assessment_tutorial_header_5),
            getString(R.string.sample_assessment_tutorial_header_6)
        )
        descriptions = arrayListOf(
            getString(R.string.sample_assessment_tutorial_step_1),
            getString(R.string.sample_assessment_tutorial_step_2),
            getString(R.string.sample_assessment_tutorial_step_3),
            getString(R.string.sample_assessment_tutorial_step_4),
            getString(R.string.sample_assessment_tutorial_step_5),
            getString(R.string.sample_assessment_tutorial_step_6)
        )

        val closeButton = view.findViewById<ImageView>(R.id.close_button)
        closeButton.setOnClickListener(ClickHandler(0, this))

        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        val viewPagerAdapter = AssessmentTutorialViewPagerAdapter(context!!, headers, descriptions)
        viewPager.adapter = viewPagerAdapter
        val tabDots = view.findViewById<TabLayout>(R.id.tab_dots)
        tabDots.setupWithViewPager(viewPager, /*autoRefresh*/ true)

        val gotItButton = view.findViewById<TextView>(R.id.got_it_button)
        gotItButton.text = getString(R.string.next_caps)
        // onPageSelected does not fire for the page shown first, so the label and advance handler
        // are set here by hand; the first page change replaces them.
        gotItButton.setOnClickListener(ClickHandler(1, viewPager))

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                logger.debug("onPageSelected position: {}", position)
                // For six steps, position 5 makes this true and positions 0 to 4 false.
                val isLastPosition = position == descriptions.size - 1
                updateGotItButton(isLastPosition, gotItButton, viewPager, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
    }

    /**
     * type 0 expects target to be this dialog and dismisses it; type 1 expects a ViewPager and
     * moves it one page forward with smooth scrolling. A target of the wrong class makes the cast
     * throw on click.
     */
    class ClickHandler(val type: Int, val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> (target as InstructorAssessmentTutorialDialog).dismiss()
                1 -> (target as ViewPager).setCurrentItem((target as ViewPager).currentItem + 1, true)

                else -> throw NullPointerException()
            }
        }

    }
}
