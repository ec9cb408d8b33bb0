package com.alvilia.watchguard.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.ui.activities.AddAppsActivity;

/**
 * The Status tab: the editable summary above the editable list of monitored apps, and a button
 * that opens the apps picker.
 */
public class StatusFullFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.status_full, container, false);

        // The child fragments outlive this view when the pager detaches the page, so they are
        // added only once.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentById(R.id.status_summary_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.status_summary_container, new StatusSummaryEditFragment())
                    .add(R.id.status_list_container, StatusListFragment.newInstance(true))
                    .commit();
        }

        rootView.findViewById(R.id.add_apps_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddAppsActivity.class));
            }
        });
        return rootView;
    }
}
