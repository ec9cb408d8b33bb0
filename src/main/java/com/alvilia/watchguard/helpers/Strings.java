/*
 * Looks up a string resource through the application's resources and formats it with the given
 * arguments.
 */
package com.alvilia.watchguard.helpers;

import com.alvilia.watchguard.app.App;

public class Strings {
    public static String fromRecources(int id, Object... objs) {
        return App.get().getResources().getString(id,objs);
    }
}
