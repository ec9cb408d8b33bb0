/*
 * Walks the add-apps flow from the main screen's button to the saved selection.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.ui.activities.AddAppsActivity;
import com.alvilia.watchguard.ui.activities.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class AddAppsTest extends AppTest {

    @Test
    public void checkedAppsBecomeMonitored() throws Exception {
        install("com.example.chat", "Chat");
        install("com.example.game", "Game");
        install("com.example.video", "Video");
        Data.instence().addApp("com.example.game");
        Data.instence().setFirstRun(false);
        // The button only records the picker's intent, so the test starts the picker itself below.
        start(MainActivity.class).findViewById(R.id.add_apps_btn).performClick();
        assertEquals(AddAppsActivity.class.getName(), nextStarted());

        AddAppsActivity picker = start(AddAppsActivity.class);
        ListView list = picker.findViewById(R.id.apps_list);
        HashSet<String> listed = new HashSet<>();
        View videoRow = null;
        for (int i = 0; i < list.getCount(); i++) {
            // getView renders each row without laying out the list, so rows off screen are read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.item_app_name)).getText().toString();
            listed.add(name);
            if (name.equals("com.example.video")) {
                videoRow = row;
                assertEquals("Video", ((TextView) row.findViewById(R.id.item_app_label)).getText().toString());
            }
        }
        // The already monitored game is not offered, so only chat and video appear as rows.
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat", "com.example.video")), listed);

        // Clicking the row, not the checkbox, toggles its selection.
        videoRow.performClick();
        assertTrue(((CheckBox) videoRow.findViewById(R.id.item_app_selected)).isChecked());
        picker.findViewById(R.id.confirm_btn).performClick();
        // OK adds video next to game and closes the picker.
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.video")), Data.instence().getApps());
        assertTrue(picker.isFinishing());
    }
}
