/*
 * Drives the keypad login screen: each test turns the password on in the shared Data store and
 * opens the login activity. It then checks the login state kept by Helpers, the toast shown, and
 * which screen starts next. Keys are found by their tag, the digit as a string, so typing goes
 * through the same click path a user takes. One test checks the login window by backdating the
 * stored last login time, and one measures and lays out the older keypad by hand.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.helpers.Login;
import com.alvilia.watchguard.ui.activities.LoginActivity;
import com.alvilia.watchguard.ui.activities.MainActivity;
import com.alvilia.watchguard.ui.views.DigitViewBackup2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Turns the password on before starting, so the login screen stays open for typing; the
     * assertion fails at once if the activity finishes instead.
     */
    private LoginActivity loginWithPassword() {
        Data.instence().setEnablePassword(true);
        LoginActivity login = start(LoginActivity.class);
        assertFalse(login.isFinishing());
        return login;
    }

    /**
     * Each character must match a key tag on the digit view; a character with no key makes
     * findViewWithTag return null and the click throws.
     */
    private static void type(LoginActivity login, String digits) {
        for (char digit : digits.toCharArray()) {
            login.findViewById(R.id.digit_view).findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void theRightCodeOnTheKeypadLogsIn() {
        // The stored code is the MD5 of "1234" until a password is set.
        assertEquals("81aaec388138a8a2b5d0e79943c660c6", Data.instence().getPasswordHash());
        LoginActivity login = loginWithPassword();
        // Three of the four digits must not log in; only the fourth completes the code, after
        // which the activity finishes and hands over to the main screen.
        type(login, "123");
        assertFalse(Helpers.instence().getLogin().isLogin());
        type(login, "4");
        assertTrue(Helpers.instence().getLogin().isLogin());
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void aWrongCodeToastsAndTheFieldDeletesAndClears() {
        LoginActivity login = loginWithPassword();
        EditText field = login.findViewById(R.id.password_text);
        type(login, "98");
        // A short click on the field removes the last digit, so 98 becomes 9, and a long click
        // empties it.
        field.performClick();
        assertEquals("9", field.getText().toString());
        field.performLongClick();
        assertEquals("", field.getText().toString());

        type(login, "55");
        // The OK image submits 55, which does not match the stored code.
        login.findViewById(R.id.img_ok).performClick();
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(Helpers.instence().getLogin().isLogin());
    }

    @Test
    public void aLoginLastsThreeMinutes() {
        Data.instence().setEnablePassword(true);
        Login login = Helpers.instence().getLogin();
        // Two minutes ago is inside the window and three minutes plus one second is outside, so
        // the limit lies between them.
        Data.instence().setLastLogin(System.currentTimeMillis() - 2 * 60 * 1000);
        assertTrue(login.isLogin());
        Data.instence().setLastLogin(System.currentTimeMillis() - 3 * 60 * 1000 - 1000);
        assertFalse(login.isLogin());
        // A logout right after a login must leave the state logged out.
        login.login();
        login.logout();
        assertFalse(login.isLogin());
    }

    @Test
    public void theOlderKeypadLaysOutItsTwelveKeys() {
        DigitViewBackup2 keys = new DigitViewBackup2(loginWithPassword());
        // An exact 300 by 400 box split into three columns and four rows gives 100 by 100 keys, so
        // key 0, in the middle of the bottom row, starts at left 100 and top 300.
        keys.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 300, 400);
        View zero = keys.findViewWithTag("0");
        assertEquals(100, zero.getLeft());
        assertEquals(300, zero.getTop());
        final StringBuilder typed = new StringBuilder();
        keys.setOnDigitClickListener(typed::append);
        zero.performClick();
        assertEquals("0", typed.toString());
    }
}
