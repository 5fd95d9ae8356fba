/*
 * Presents a non-cancelable dialog that pages through four class tutorial descriptions, with a dot
 * indicator, a close button and one button that steps forward and, on the last page, dismisses.
 * Attaching records the tutorial as viewed; the view setup loads the text, binds the pager and
 * dots, and a page listener keeps the button's label, background animation and click action in
 * step with the current page.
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
import com.galnonia.instructor.ui.android.adapter.ClassTutorialViewPagerAdapter
import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs
import com.google.android.material.tabs.TabLayout
import org.slf4j.LoggerFactory

class InstructorClassTutorialDialog : DialogFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorClassTutorialDialog::class.java)
    }

    private var descriptions: List<String> = ArrayList()

    /**
     * The label check means the 300 ms background transition only plays when crossing onto or off
     * the last page, not on every swipe between middle pages.
     */
    private fun updateGotItButton(isLastPosition: Boolean, gotItButton: TextView, viewPager: ViewPager,
                                  viewPagerPosition: Int) {
        if (isLastPosition) {
            if (gotItButton.text != getString(R.string.got_it_caps)) {
                gotItButton.text = getString(R.string.got_it_caps)
                // The cast throws unless the layout gives the button a TransitionDrawable
                // background.
                val backgroundTransition = gotItButton.background as TransitionDrawable
                backgroundTransition.startTransition(300)
            }
            // On the last page the button stops advancing and closes the dialog instead.
            gotItButton.setOnClickListener { dismiss() }
        } else {
            if (gotItButton.text != getString(R.string.next_caps)) {
                gotItButton.text = getString(R.string.next_caps)
                val backgroundTransition = gotItButton.background as TransitionDrawable
                backgroundTransition.reverseTransition(300)
            }
            gotItButton.setOnClickListener { viewPager.setCurrentItem(viewPagerPosition + 1, true) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an unset flag is written, so the tutorial counts as viewed as soon as the dialog
        // attaches, before any page past the first is seen.
        if (! InstructorSharedPrefs.getInstance(context).classTutorialViewed) {
            InstructorSharedPrefs.getInstance(context).putClassTutorialViewed()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(),
            requireContext().applicationInfo!!.theme)
        dialog.window?.run {
            attributes.windowAnimations = R.style.InstructorToolsAnimation_Window
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Turning off cancel leaves back presses and outside touches without effect.
        this.isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tutorial_view_pager, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Four entries, so the last page index is 3.
        descriptions = arrayListOf(
            getString(R.string.sample_class_tutorial_step_1),
            getString(R.string.sample_class_tutorial_step_2),
            getString(R.string.sample_class_tutorial_step_3),
            getString(R.string.sample_class_tutorial_step_4)
        )

        val closeButton = view.findViewById<ImageView>(R.id.close_button)
        closeButton.setOnClickListener(ClickHandler(0, this))

        val subHeaderTextView = view.findViewById<TextView>(R.id.sub_header)
        // This layout's sub-header is set at run time to the classes label.
        subHeaderTextView.text = getString(R.string.classes)
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        val viewPagerAdapter = ClassTutorialViewPagerAdapter(context!!, descriptions)
        viewPager.adapter = viewPagerAdapter
        val tabDots = view.findViewById<TabLayout>(R.id.tab_dots)
        tabDots.setupWithViewPager(viewPager, /*autoRefresh*/ true)

        val gotItButton = view.findViewById<TextView>(R.id.got_it_button)
        gotItButton.text = getString(R.string.next_caps)
        // Initial state for page 0, since onPageSelected is not called for the page shown at
        // start.
        gotItButton.setOnClickListener(ClickHandler(1, viewPager))

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                logger.debug("onPageSelected position: {}", position)
                // Position 3 of four is the last; 0 to 2 keep the next label.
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
     * Selects its action by type: 0 dismisses the target dialog, 1 advances the target ViewPager
     * by one page from its current item.
     */
    class ClickHandler(val type: Int, val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> (target as InstructorClassTutorialDialog).dismiss()
                1 -> (target as ViewPager).setCurrentItem((target as ViewPager).currentItem + 1, true)

                else -> throw NullPointerException()
            }
        }

    }
}
