package com.android.aimoxiu;

/**
 * A desktop item of this launcher, as a row of its favorites table.
 */
class ItemInfo {
    /**
     * The row's _id, -1 while the item is not stored.
     */
    long id = -1;
    /**
     * 0 application, 1 shortcut, 2 user folder.
     */
    int itemType;
    /**
     * The folder that holds the item, -100 for the desktop itself.
     */
    long container = -100;
}
