/*
 * Supplies a ViewPager with one page per entry in fragmentClasses. Each page is created from its
 * class name through Fragment.instantiate. Tab titles come from
 * MarketBaseFragment.getFragmentTitle.
 */
package com.galnonia.market.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import com.galnonia.market.android.fragment.MarketBaseFragment;

import java.util.List;

public class MarketPagerAdapter extends FragmentPagerAdapter {

	// INSTANCE VARS
	public Context context;
	public List<Class<? extends MarketBaseFragment>> fragmentClasses;
	
	
	public MarketPagerAdapter(FragmentManager fm, Context context, List<Class<? extends MarketBaseFragment>> fragmentClasses) {
		super(fm);
		this.context = context;
		this.fragmentClasses = fragmentClasses;
	}
	
	
	// PUBLIC INSTANCE METHODS
	public Class<? extends MarketBaseFragment> getClassAtPosition(int position){
		if( position < 0 || position >= fragmentClasses.size() ){
			throw new RuntimeException("Unknown pager item position.");
		}
		
		return fragmentClasses.get(position);
	}
	
	
	// OVER-RIDDEN METHODS

	@Override
	public int getCount() {
		// A null class list counts as zero pages.
		return (fragmentClasses == null ? 0 : fragmentClasses.size());
	}

	@Override
	public Fragment getItem(int position) {
		if( position < 0 || position >= fragmentClasses.size() ){
			throw new RuntimeException("Unknown pager item position.");
		}
		
		Class<? extends MarketBaseFragment> fragmentClass = fragmentClasses.get(position);
		// Fragment.instantiate needs a public no-argument constructor on each class.
		return Fragment.instantiate(context, fragmentClass.getName());
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if( position < 0 || position >= fragmentClasses.size() ){
			throw new RuntimeException("Unknown pager item position.");
		}
		
		// Builds a fresh fragment just to read its title, separate from the instances the pager
		// shows.
		MarketBaseFragment fragment =  (MarketBaseFragment) getItem(position);
		return fragment.getFragmentTitle(context);
	}
	

}
