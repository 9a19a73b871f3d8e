/*
 * Holds the title, launch intent and icon of one favorites row, on top of ItemInfo's id, type and
 * container.
 */
package com.android.aimoxiu;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An application or shortcut on the desktop or in a folder.
 */
class ApplicationInfo extends ItemInfo {
    CharSequence title;
    Intent intent;
    Drawable icon;
}
