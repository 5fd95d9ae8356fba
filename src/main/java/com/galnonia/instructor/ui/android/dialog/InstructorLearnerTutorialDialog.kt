/*
 * Shows a non-cancelable, four-page tutorial for the learners screen. It has dot indicators, a
 * close button, and a bottom button labelled NEXT until the last page, where it becomes GOT IT.
 * Attaching the dialog records in shared preferences that the tutorial has been viewed.
 * onViewCreated wires the pager, tabs and buttons. The page-change listener then swaps the bottom
 * button's text, background transition and click listener whenever a new page is selected.
 */
package com.galnonia.instructor.ui.android.dialog

import android.app.Dialog
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.tutorial.listener.LearnerTutorialDismissListener
import app.tutorial.listener.LearnerTutorialNextPageListener
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.adapter.LearnerTutorialViewPagerAdapter
import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs
import com.google.android.material.tabs.TabLayout
import org.slf4j.LoggerFactory

// explains the learners screen
class InstructorLearnerTutorialDialog: DialogFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorLearnerTutorialDialog::class.java)
    }

    /**
     * This is filled in onViewCreated, and its size sets which page counts as last.
     */
    private var descriptions: List<String> = ArrayList()

    /**
     * The action code decides what a click does: 0 dismisses the InstructorLearnerTutorialDialog
     * passed as data, and 1 smooth-scrolls the ViewPager passed as data forward one page. Any
     * other code throws. The data must match the action, or the cast throws ClassCastException.
     */
    class TutorialButtonListener: View.OnClickListener {

        private val action: Int
        private val data: Any

        constructor(action: Int, data: Any) {
            this.action = action
            this.data = data
        }

        override fun onClick(view: View?) {
            when(this.action) {
                0 -> {
                    val dialog = this.data as InstructorLearnerTutorialDialog
                    dialog.dismiss()
                }
                1 -> {
                    val viewPager = this.data as ViewPager
                    viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The flag is written only while unset, so later showings skip the preference write.
        if (!InstructorSharedPrefs.getInstance(context).learnerTutorialViewed)
            InstructorSharedPrefs.getInstance(context).putLearnerTutorialViewed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), requireContext().applicationInfo!!.theme)
        dialog.window?.attributes?.windowAnimations =
            R.style.InstructorToolsAnimation_Window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The user leaves only through the close button or the last page's button.
        this.isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tutorial_view_pager, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // populate descriptions list for the view pager
        descriptions = arrayListOf(
            getString(R.string.sample_learner_tutorial_step_1),
            getString(R.string.sample_learner_tutorial_step_2),
            getString(R.string.sample_learner_tutorial_step_3),
            getString(R.string.sample_learner_tutorial_step_4),
        )

        // close button
        val closeButton = view.findViewById<ImageView>(R.id.close_button)
        // Action 0 makes this button dismiss the dialog itself.
        closeButton.setOnClickListener(TutorialButtonListener(0, this))

        // header text
        val header = view.findViewById<TextView>(R.id.sub_header)
        header.text = getString(R.string.learners)

        // view pager
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = LearnerTutorialViewPagerAdapter(context!!, this.descriptions)

        // indicator tab
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_dots)
        // With autoRefresh set to true, the dots are rebuilt whenever the pager's adapter data
        // changes.
        tabLayout.setupWithViewPager(viewPager, true)

        // the got it/next button
        val gotItButton = view.findViewById<TextView>(R.id.got_it_button)
        gotItButton.text = getString(R.string.next_caps)
        // Until the first page change, this listener handles clicks by advancing one page.
        gotItButton.setOnClickListener(TutorialButtonListener(1, viewPager))

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                logger.debug("onPageSelected position: {}", position)
                // With four descriptions the last index is 3. The text check keeps the background
                // transition from replaying when the label already reads GOT IT. The background
                // must be a TransitionDrawable, or the cast throws.
                if (position == this@InstructorLearnerTutorialDialog.descriptions.size - 1) {
                    if (gotItButton.text != this@InstructorLearnerTutorialDialog.getString(R.string.got_it_caps)) {
                        gotItButton.text = this@InstructorLearnerTutorialDialog.getString(R.string.got_it_caps)
                        (gotItButton.background as TransitionDrawable).startTransition(300)
                    }
                    // The click listener is replaced on every selection of the last page, so a
                    // click there goes to LearnerTutorialDismissListener with this dialog.
                    gotItButton.setOnClickListener(LearnerTutorialDismissListener(this@InstructorLearnerTutorialDialog))
                } else {
                    // Moving back from the last page restores NEXT and reverses the 300 ms
                    // background transition, but only when the label actually changes.
                    if (gotItButton.text != this@InstructorLearnerTutorialDialog.getString(R.string.next_caps)) {
                        gotItButton.text = this@InstructorLearnerTutorialDialog.getString(R.string.next_caps)
                        (gotItButton.background as TransitionDrawable).reverseTransition(300)
                    }
                    // The new listener is given the pager and the position just selected.
                    gotItButton.setOnClickListener(LearnerTutorialNextPageListener(viewPager, position))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }

}
