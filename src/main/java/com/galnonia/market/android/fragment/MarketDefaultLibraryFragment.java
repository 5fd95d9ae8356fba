/*
 * Gives the library fragment a concrete class whose title is the library string resource.
 */
package com.galnonia.market.android.fragment;

import android.content.Context;

import com.galnonia.market.android.R;

public class MarketDefaultLibraryFragment extends MarketLibraryFragment
{
    @Override
    public CharSequence getFragmentTitle(Context context)
    {

        return context.getResources().getString(R.string.library);
    }
}
