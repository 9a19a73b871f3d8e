/*
 * Counts the desktop screens that no desktop item sits on, using the stored screen count and the
 * screen column of every row whose container is -100.
 */
package com.android.aimoxiu;

import android.content.Context;
import android.database.Cursor;

/**
 * The desktop screens of the Launcher.
 */
public class Workspace {
    private Context mContext;

    Workspace(Context context) {
        mContext = context;
    }

    /**
     * How many of the desktop screens hold no item.
     */
    public int getNullScreen() {
        int count = Launcher.getScreenCount(mContext);
        boolean[] used = new boolean[count];
        Cursor c = mContext.getContentResolver().query(DeskManagerActivity.CONTENT_URI,
                new String[] { "screen" }, "container=?", new String[] { "-100" }, null);
        while (c.moveToNext()) {
            int screen = c.getInt(0);
            // Screens outside 0 to count-1 are skipped, so a row on a screen past a lowered count
            // neither throws nor counts: count 3 with items on screens 0 and 5 gives 2 empty
            // screens.
            if (screen >= 0 && screen < count) {
                used[screen] = true;
            }
        }
        c.close();
        int empty = 0;
        for (boolean u : used) {
            if (!u) {
                empty++;
            }
        }
        return empty;
    }
}
