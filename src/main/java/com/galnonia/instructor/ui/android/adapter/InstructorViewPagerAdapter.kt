/*
 * Feeds a fixed list of fragments to a ViewPager by position, with the page count taken from that
 * list. Pages 0 and 1 take their titles from string resources, and later positions fall back to
 * the default title from FragmentPagerAdapter.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galnonia.instructor.ui.android.R

class InstructorViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
    fragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager) {
    private val fragments: List<Fragment> = fragments

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.all_classes)
            1 -> context.getString(R.string.learners)
            else -> super.getPageTitle(position)
        }
    }

    /**
     * The position must lie within the fragments list, otherwise the list access throws.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
