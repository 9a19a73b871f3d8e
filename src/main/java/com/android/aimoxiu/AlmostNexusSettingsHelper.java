/*
 * Reads and writes the desktop screen count in the private ALauncher_settings preferences, and
 * getDesktopScreens gives 3 until setDesktopScreens has stored a value.
 */
package com.android.aimoxiu;

import android.content.Context;

/**
 * The launcher's own settings, kept in ALauncher_settings.
 */
public class AlmostNexusSettingsHelper {
    private static final String PREFS = "ALauncher_settings";
    private static final String DESKTOP_SCREENS = "desktopScreens";

    public static int getDesktopScreens(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(DESKTOP_SCREENS, 3);
    }

    /**
     * commit writes synchronously on the calling thread and returns whether the write succeeded,
     * so callers can check the result.
     */
    public static boolean setDesktopScreens(Context context, int screens) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(DESKTOP_SCREENS, screens).commit();
    }
}
