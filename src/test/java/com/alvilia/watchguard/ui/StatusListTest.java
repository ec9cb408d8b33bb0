/*
 * Checks the list of monitored apps on the main screen. Setup installs three apps and adds them,
 * plus one package that is not installed, to the store. It then records usage and a past daily
 * snapshot and opens the main activity. Rows are built straight from the list adapter. The tests
 * cover sort order and time labels, deleting one app with an undo in a snackbar, and deleting all
 * apps after a confirm dialog.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StatusListTest extends AppTest {
    /**
     * Set in setup and shared by every test.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void monitorApps() throws Exception {
        Data.instence().setFirstRun(false);
        install("com.example.chat", "Chat");
        install("com.example.game", "Game");
        install("com.example.video", "Video");
        // com.example.gone is added without being installed, so its row carries the not installed
        // label.
        for (String app : new String[]{"com.example.chat", "com.example.game", "com.example.video", "com.example.gone"}) {
            Data.instence().addApp(app);
        }
        usage("com.example.chat", 10);
        usage("com.example.game", 50);
        usage("com.example.video", 20);
        Map<String, Long> snapshot = new HashMap<>();
        // Today's time is usage minus the snapshot, so the game's 50 less its 20 minute snapshot
        // gives 30, ahead of video at 20 and chat at 10.
        snapshot.put("com.example.game", 20 * 60 * 1000L);
        Data.instence().setPastDailyApps(snapshot);
        main = start(MainActivity.class);
        list = main.findViewById(R.id.list);
    }

    private View row(int position) {
        // Builds a fresh row from the adapter each time, with no view to recycle.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void monitoredAppsShowTodaysUsageLongestFirst() {
        assertEquals(4, list.getCount());
        assertEquals("Game", text(row(0), R.id.item_app_label));
        assertEquals("30 min", text(row(0), R.id.item_time_label));
        assertEquals("Video", text(row(1), R.id.item_app_label));
        assertEquals("Chat", text(row(2), R.id.item_app_label));
        assertEquals("(not installed) com.example.gone", text(row(3), R.id.item_app_label));
        ProgressBar progress = row(0).findViewById(R.id.item_time_progressBar);
        // Progress is counted in seconds against a 60 minute maximum, so the game's 30 minutes is
        // 1800 of 3600.
        assertEquals(60 * 60, progress.getMax());
        assertEquals(30 * 60, progress.getProgress());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void deleteHasAnUndo() {
        // After sorting, row 1 is Video.
        row(1).findViewById(R.id.delete).performClick();
        // Idling lets the list refresh and the snackbar show.
        idle();
        assertEquals(3, list.getCount());
        assertTrue(!Data.instence().getApps().contains("com.example.video"));
        TextView snack = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("com.example.video deleted", snack.getText().toString());

        // The snackbar action adds the package back, and the list returns to four rows.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(Data.instence().getApps().contains("com.example.video"));
        assertEquals(4, list.getCount());
    }

    @Test
    public void aLongPressOnDeleteAsksThenDeletesAll() {
        // A long press on any delete button asks first, and OK then clears every app.
        row(0).findViewById(R.id.delete).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.emptySet(), Data.instence().getApps());
        assertEquals(0, list.getCount());
        // With no rows left, the empty view shows the edit hint.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(main.getString(R.string.status_list_empty_edit), ((TextView) list.getEmptyView()).getText().toString());
    }
}
