/*
 * Shows a fixed list of fragments in a view pager, one page per fragment in list order. Only the
 * first two positions have titles, active and completed. Any later position uses the superclass
 * title.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galnonia.instructor.ui.android.R

class LearnersByLearnerViewPagerAdapter(
    fragmentManager: FragmentManager,
    val context: Context,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles depend only on position, so the fragments list must keep the active page first
        // and the completed page second.
        return when (position) {
            0 -> context.getString(R.string.active)
            1 -> context.getString(R.string.completed)
            else -> super.getPageTitle(position)
        }
    }

}
