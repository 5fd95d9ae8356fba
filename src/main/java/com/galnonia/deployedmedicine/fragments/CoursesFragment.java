/*
 * Reuses the market courses screen unchanged, supplying only its tab title from the courses string
 * resource.
 */
package com.galnonia.deployedmedicine.fragments;

import android.content.Context;

import com.galnonia.deployedmedicine.R;
import com.galnonia.market.android.fragment.MarketCoursesFragment;

public class CoursesFragment extends MarketCoursesFragment {

  @Override
  public CharSequence getFragmentTitle(Context context) {
    return context.getResources().getString(R.string.courses);
  }

}
