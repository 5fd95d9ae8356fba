/*
 * Serves a fixed list of fragments to a ViewPager, one per position, with the page count equal to
 * the list size.
 */
package com.galnonia.instructor.ui.android.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ChecklistViewPagerAdapter(fragmentManager: FragmentManager, val fragments: List<Fragment>): FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = fragments.size


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
