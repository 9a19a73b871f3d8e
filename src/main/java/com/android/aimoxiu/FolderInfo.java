/*
 * Holds a folder's title, the items it contains in the order they were added, and its icon view on
 * the desktop.
 */
package com.android.aimoxiu;

import java.util.ArrayList;

/**
 * A folder on the desktop and the items in it.
 */
class FolderInfo extends ItemInfo {
    CharSequence title;
    ArrayList<ApplicationInfo> contents = new ArrayList<ApplicationInfo>();
    UserFolderIcon userIcon;
}
