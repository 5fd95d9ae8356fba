package com.galnonia.deployedmedicine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.market.android.fragment.InstanceHistoryFragment;

/** A plain screen of an app of the market template that shows the submitted forms, as such an app would host it. */
public class InstanceHistoryHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new InstanceHistoryFragment()).commit();
        }
    }
}
