package com.galnonia.deployedmedicine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.market.android.fragment.CollectionsSpaceFragment;

/** A plain screen of an app of the market template that shows the collections space, as such an app would host it. */
public class CollectionsSpaceHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new CollectionsSpaceFragment()).commit();
        }
    }
}
