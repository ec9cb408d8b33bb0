/*
 * Lists the monitored apps with their usage time, ordered from most to least used, each row
 * showing icon, label, minutes and a bar scaled to the combined usage of all listed apps. Data
 * supplies the package names and UsageManger the per-package durations; loadApps rebuilds the list
 * and loadListView binds a fresh adapter to it. When created as editable, each row gets a delete
 * button with a snackbar undo, and a long press on it offers to delete every app. Listeners
 * registered with Data in onCreateView reload everything when the app set or past daily data
 * changes, and onDestroyView removes them.
 */
package com.alvilia.watchguard.ui.fragments;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Strings;
import com.alvilia.watchguard.helpers.UsageManger;
import com.alvilia.watchguard.preference.CustPreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StatusListFragment extends Fragment {

    /**
     * Registration handles returned by Data, kept so unRegisterForUpdates can hand them back.
     */
    CustPreference.CustPreferenceChangeCompleteListener appsReg;
    CustPreference.CustPreferenceChangeCompleteListener pastAppsReg;
    boolean isEditable;
    private ListView list;
    private PackageManager manager;
    private List<AppDetail> apps;
    private UsageManger usageManger;
    /**
     * Sum of all listed apps' durations in milliseconds; used as the progress bar maximum.
     */
    private long totalDiration;
    private RelativeLayout rootView;

    /**
     * The edit flag travels in the arguments bundle, so it survives fragment recreation;
     * onCreateView reads it back.
     */
    public static StatusListFragment newInstance(boolean isEditable) {
        StatusListFragment myFragment = new StatusListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isEditable", isEditable);
        myFragment.setArguments(args);
        return myFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (RelativeLayout) inflater.inflate(R.layout.status_list, container, false);
        // Missing arguments or a missing key leave isEditable at false.
        if (getArguments() != null) {
            if (getArguments().containsKey("isEditable")) {
                isEditable = getArguments().getBoolean("isEditable", false);
            }
        }

        // Order matters: loadApps fills apps before the adapter is built, and loadListView sets
        // list before setEmptyView uses its position.
        loadApps();
        loadListView();
        setEmptyView();

        registerForUpdates();
        return rootView;
    }


    private void loadApps() {


        manager = getActivity().getPackageManager();
        // A new list is built on each call; adapters and background tasks created earlier keep the
        // previous one.
        apps = new ArrayList<AppDetail>();

        Collection<String> monitoredApp = Data.instence().getApps();
        usageManger = new UsageManger(getContext());
        Map<String, Long> usages = usageManger.getQueryUsageStatsLong();

        totalDiration = 0;
        for (String packageName : monitoredApp) {

            AppDetail app = new AppDetail();
            app.packageName = packageName;
            // A monitored package with no usage entry counts as 0 ms, so it still appears, at the
            // bottom.
            if (usages.containsKey(packageName)) {
                app.duration = usages.get(packageName);

            } else {
                app.duration = 0;
            }
            totalDiration += app.duration;
            apps.add(app);
            Log.d("StatusListFragment", "loadApps:lable: " + app.label + " duration" + app.duration);

        }
        // Reverses the ascending comparator so the longest usage comes first, e.g. durations of 5,
        // 20 and 0 minutes end up as 20, 5, 0.
        Collections.sort(apps, Collections.reverseOrder(new AppDetailComparerDuration()));
        // Labels and icons are resolved on the thread pool; a row drawn before the task reaches
        // its entry falls back to a lookup on the UI thread in getView.
        new FillIconsLables().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void deleteAllItemsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Strings.fromRecources(R.string.dialog_delete_all_apps_title));
        builder.setMessage(Strings.fromRecources(R.string.dialog_delete_all_apps_message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        deleteAllItems();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                }).show();

    }

    private void showSnackUndoDeleteItem(final String packageName) {
        Snackbar snackbar = Snackbar
                .make(rootView,
                        Strings.fromRecources(R.string.status_snack_delete_title, packageName),
                        Snackbar.LENGTH_SHORT);
        snackbar.setAction(Strings.fromRecources(R.string.status_snack_delete_action), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoDeleteItem(packageName);
            }
        });

        snackbar.show();
    }

    /**
     * Removes the package from Data and rebuilds the list and adapter; undoDeleteItem adds the
     * same package name back.
     */
    private void deleteItem(String packageName) {
        Data.instence().deleteApp(packageName);
        loadApps();
        loadListView();

    }

    private void undoDeleteItem(String packageName) {
        Data.instence().addApp(packageName);
        loadApps();
        loadListView();
    }

    /**
     * The for-each loop keeps the iterator of the list it started with, even if apps is reassigned
     * during the deletions.
     */
    private void deleteAllItems() {
        for (AppDetail app : apps
                ) {
            Data.instence().deleteApp(app.packageName.toString());
        }
        loadApps();
        loadListView();
    }

    private void loadListView() {

        list = rootView.findViewById(R.id.list);

        // getView is fully overridden and reads rows from the apps field by position; a recycled
        // convertView is reused when given.
        ArrayAdapter<AppDetail> adapter = new ArrayAdapter<AppDetail>(getActivity(), R.layout.status_list_item, apps) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.status_list_item, null);

                ImageView appIcon = convertView.findViewById(R.id.item_app_icon);
                // Uses the icon and label filled in by FillIconsLables if present, otherwise looks
                // them up now, which can yield null for a package that cannot be resolved.
                if (apps.get(position).icon != null) {
                    appIcon.setImageDrawable(apps.get(position).icon);
                } else {
                    appIcon.setImageDrawable(getAppIcon(apps.get(position).packageName.toString()));
                }
                TextView appLabel = convertView.findViewById(R.id.item_app_label);
                if (apps.get(position).label != null) {
                    appLabel.setText(apps.get(position).label);
                } else {
                    appLabel.setText(getAppLable(apps.get(position).packageName.toString()));
                }
                // For a package no longer installed, the label becomes a marker plus the package
                // name; the check scans the whole installed-application list for each row drawn.
                if (!isPackageExisted(apps.get(position).packageName.toString())) {
                    appLabel.setText("(not installed) " + apps.get(position).packageName.toString());
                }

                TextView appDiration = convertView.findViewById(R.id.item_time_label);
                // Whole minutes by integer division, e.g. 150,000 ms shows 2.
                appDiration.setText(Strings.fromRecources(R.string.status_list_item_minute_template, apps.get(position).duration / 1000 / 60));


                ProgressBar progressBar = convertView.findViewById(R.id.item_time_progressBar);
                // Maximum and progress are both in seconds so millisecond totals fit an int: a
                // total of 3,600,000 ms gives max 3600, and an app at 900,000 ms gives 900, a
                // quarter bar.
                progressBar.setMax((int) (totalDiration / 1000));
                progressBar.setProgress((int) (apps.get(position).duration / 1000));

                final String packageName = apps.get(position).packageName.toString();
                ImageView delete = convertView.findViewById(R.id.delete);

                // Visibility is set in both branches because recycled rows keep whatever state
                // they had before.
                if (isEditable) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteItem(packageName);
                            showSnackUndoDeleteItem(packageName);
                        }
                    });
                    delete.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            deleteAllItemsDialog();
                            return true;
                        }
                    });
                } else {
                    delete.setVisibility(View.GONE);
                }
                return convertView;
            }

        };

        list.setAdapter(adapter);

    }

    /**
     * Creates the placeholder once and tags it "empty", so later calls find and reuse it instead
     * of adding another; the layout chosen depends on isEditable, and it is inserted at the list's
     * child index in rootView.
     */
    void setEmptyView() {

        View empty = rootView.findViewWithTag("empty");
        if (empty == null) {
            if (isEditable) {
                empty = View.inflate(getContext(), R.layout.status_list_empty_edit, null);
            } else {
                empty = View.inflate(getContext(), R.layout.status_list_empty, null);
            }
            empty.setTag("empty");
            rootView.addView(empty, rootView.indexOfChild(list));

        }
        list.setEmptyView(empty);
    }

    /**
     * Any exception from the lookup, such as an unknown package, is swallowed and null is
     * returned.
     */
    private Drawable getAppIcon(String packageName) {
        Drawable appIcon = null;
        try {
            appIcon = manager.getApplicationIcon(packageName);
        } catch (Exception e) {
        }

        return appIcon;
    }

    /**
     * Returns null when the package info or label cannot be read; exceptions are swallowed.
     */
    private String getAppLable(String packageName) {
        String appLabel = null;
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 0);
            appLabel = manager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
        }
        return appLabel;
    }

    /**
     * One callback serves both registrations, and each change rebuilds the list, adapter and empty
     * view.
     */
    public void registerForUpdates() {
        Log.d("StatusList", "regiser");
        CustPreference.CustPreferenceChangeCompleteListener cb = new CustPreference.CustPreferenceChangeCompleteListener() {
            @Override
            public void callback(CustPreference custPreference) {
                refreshAll();
            }
        };
        appsReg = Data.instence().registerAppsPref(cb);
        pastAppsReg = Data.instence().registerPastDailyApps(cb);
    }

    public void refreshAll() {
        loadApps();
        loadListView();
        setEmptyView();
    }

    public void unRegisterForUpdates() {
        Log.d("StatusList", "un regiser");
        Data.instence().unRegisterAppsPref(appsReg);
        Data.instence().unRegisterPastDailyApps(pastAppsReg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the shown usage times are current.
        refreshAll();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterForUpdates();
    }

    /**
     * Linear search of installed applications by exact package name; false when none matches.
     */
    public boolean isPackageExisted(String targetPackage) {
        boolean packageExists = false;


        PackageManager pm = getContext().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                packageExists = true;
                break;
            }
        }
        return packageExists;
    }

    // Resolves app labels and icons off the UI thread
    private class FillIconsLables extends AsyncTask<Void, Void, Void> {
        // The list as built when the task starts; a later loadApps builds a new one.
        private final List<AppDetail> apps = StatusListFragment.this.apps;

        protected void onProgressUpdate() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Writes label and icon into the shared AppDetail objects from a background thread;
            // the adapter reads these fields only when rows are next drawn.
            for (AppDetail appDetail : apps
                    ) {
                appDetail.label = getAppLable(appDetail.packageName.toString());
                appDetail.icon = getAppIcon(appDetail.packageName.toString());

            }
            return null;
        }
    }

    /**
     * Orders apps by duration ascending; loadApps reverses it for display.
     */
    public class AppDetailComparerDuration implements Comparator<AppDetail> {
        @Override
        public int compare(AppDetail x, AppDetail y) {
            return compare(x.duration, y.duration);
        }

        /**
         * Returns -1, 1 or 0 by direct comparison, so no long difference is narrowed to an int.
         */
        private int compare(long a, long b) {
            return a < b ? -1
                    : a > b ? 1
                    : 0;
        }
    }


}
