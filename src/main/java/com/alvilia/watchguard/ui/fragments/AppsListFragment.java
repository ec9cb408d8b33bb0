/*
 * Shows a checkable list of launchable apps that are not yet monitored by Data.instence() and are
 * not this app, and reports the checked package names through getSelectedApps. onCreateView runs
 * loadApps, which fills the shared apps list with package names only and starts FillIconsLables to
 * add labels and icons on a background thread. loadListView then binds that same list to an
 * ArrayAdapter. Rows drawn before the task reaches their entry look up the icon and label directly
 * through the PackageManager. Each row's checkbox writes its state back into the AppDetail at that
 * position.
 */
package com.alvilia.watchguard.ui.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsListFragment extends Fragment {

    RelativeLayout rootView;
    private ListView list;
    private PackageManager manager;
    /**
     * The same list object is read by the adapter and written by FillIconsLables, so it must not
     * be replaced after loadApps.
     */
    private List<AppDetail> apps;
    private long globalTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.apps_list, container, false);

        loadApps();
        loadListView();
        return rootView;
    }

    private void loadApps() {
        long time = System.currentTimeMillis();
        Log.d("AppsListFragment", "loadApps:start: " + (System.currentTimeMillis() - time));

        // The manager must be set before FillIconsLables starts and before any row is drawn, since
        // both use getAppIcon and getAppLable.
        manager = getContext().getPackageManager();
        apps = new ArrayList<AppDetail>();

        Collection<String> monitoredApp = Data.instence().getApps();
        String myAppName = getContext().getPackageName();

        // Querying MAIN/LAUNCHER lists only apps that have a launcher entry. A package with
        // several launcher activities appears once.
        Set<String> listed = new HashSet<>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);

        // List launchable apps that are not monitored yet, excluding this app
        for (ResolveInfo ri : availableActivities) {

            // listed.add is checked last and returns false for a package already added. Only
            // packages that pass the other two checks get recorded, so each package gets a single
            // row.
            if (!monitoredApp.contains(ri.activityInfo.packageName) && !ri.activityInfo.packageName.equals(myAppName) && listed.add(ri.activityInfo.packageName)) {

                AppDetail app = new AppDetail();
                app.packageName = ri.activityInfo.packageName;
                app.selected = false;
                apps.add(app);
            }
        }
        // The task runs on the thread pool, so the list is shown before labels and icons are
        // ready. Until then, getView falls back to direct lookups.
        new FillIconsLables().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    private void loadListView() {
        list = rootView.findViewById(R.id.apps_list);

        ArrayAdapter<AppDetail> adapter = new ArrayAdapter<AppDetail>(getContext(), R.layout.apps_list_item, apps) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // A recycled row view is reused and fully overwritten below, so old values never
                // stay visible.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.apps_list_item, null);
                }
                ImageView appIcon = convertView.findViewById(R.id.item_app_icon);

                // Uses the icon from the background task when present; otherwise it is loaded now,
                // and null if the lookup fails.
                if (apps.get(position).icon != null)
                    appIcon.setImageDrawable(apps.get(position).icon);
                else
                    appIcon.setImageDrawable(getAppIcon(apps.get(position).packageName.toString()));
                TextView appLabel = convertView.findViewById(R.id.item_app_label);

                if (apps.get(position).label != null)
                    appLabel.setText(apps.get(position).label);
                else
                    appLabel.setText(getAppLable(apps.get(position).packageName.toString()));
                TextView appName = convertView.findViewById(R.id.item_app_name);
                appName.setText(apps.get(position).packageName);
                final CheckBox checkBox = convertView.findViewById(R.id.item_app_selected);
                checkBox.setChecked(apps.get(position).selected);
                // The tag is reset on each getView, so a recycled checkbox's listener reads the
                // position of the row it now shows.
                checkBox.setTag(position);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) checkBox.getTag();
                        apps.get(position).selected = checkBox.isChecked();
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row toggles the checkbox, which runs its listener
                        // and updates the selected flag.
                        checkBox.performClick();
                    }
                });
                return convertView;
            }
        };
        list.setAdapter(adapter);
    }


    /**
     * Names come back in list order; the result is empty when nothing is checked.
     */
    public List<String> getSelectedApps() {
        List<String> selectedNames = new ArrayList<>();
        for (AppDetail app : apps) {
            if (app.selected)
                selectedNames.add(app.packageName.toString());
        }
        return selectedNames;
    }

    /**
     * Any lookup failure, such as an uninstalled package, gives null instead of throwing.
     */
    private Drawable getAppIcon(String packageName) {
        Drawable drawable = null;
        try {
            drawable = manager.getApplicationIcon(packageName);
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * Gives null on any failure; the row then shows empty text.
     */
    private String getAppLable(String packageName) {
        String s = null;
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            s = manager.getApplicationLabel(appInfo).toString();

        } catch (Exception e) {

        }
        return s;
    }

    /**
     * The task writes label and icon straight into the shared AppDetail objects and has no result.
     */
    private class FillIconsLables extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            for (AppDetail appDetail : apps) {
                appDetail.label = getAppLable(appDetail.packageName.toString());
                appDetail.icon = getAppIcon(appDetail.packageName.toString());
            }
            return null;
        }

        protected void onProgressUpdate() {
        }
    }
}
