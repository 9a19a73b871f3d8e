/*
 * Maps ItemInfo objects to rows of the favorites table through the content resolver at
 * DeskManagerActivity.CONTENT_URI. addOrMoveItemInDatabase inserts a new item, or updates the
 * place of one that already has an id, and writes the new row id back into the item. loadFolders
 * reads the desktop's folder rows first, then each folder's items, building their icons from
 * stored blobs or from the app. It uses itemType 2 for folders and container -100 for the desktop,
 * the values that ItemInfo documents.
 */
package com.android.aimoxiu;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the Launcher's items in its favorites table.
 */
public class LauncherModel {

    /**
     * Stores the item in the given folder (or on the desktop, -100) at the given place.
     */
    static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen,
            int cellX, int cellY) {
        // The in-memory container is set before the write, so it changes even if the update or
        // insert then fails.
        item.container = container;
        ContentValues values = new ContentValues();
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        // A stored item only gets its container, screen and cells updated; its title, intent and
        // type stay as they are.
        if (item.id != -1) {
            context.getContentResolver().update(DeskManagerActivity.CONTENT_URI, values, "_id=?",
                    new String[] { String.valueOf(item.id) });
            return;
        }
        values.put("itemType", item.itemType);
        if (item instanceof ApplicationInfo) {
            values.put("title", String.valueOf(((ApplicationInfo) item).title));
            // An ApplicationInfo needs a non-null intent here; this URI form with flags 0 is what
            // loadFolders parses back with Intent.parseUri.
            values.put("intent", ((ApplicationInfo) item).intent.toUri(0));
        }
        Uri uri = context.getContentResolver().insert(DeskManagerActivity.CONTENT_URI, values);
        // The provider returns its URI with the row id appended, so favorites/12 gives id 12; on a
        // failed insert it returns null and this line throws a NullPointerException.
        item.id = Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * The folders on the desktop, each with the items it holds.
     */
    static List<UserFolderInfo> loadFolders(Context context) {
        List<UserFolderInfo> folders = new ArrayList<UserFolderInfo>();
        // Only folders lying directly on the desktop (itemType 2, container -100), ordered by
        // screen, then row, then column, which is the order the workspace adds their icons.
        Cursor c = context.getContentResolver().query(DeskManagerActivity.CONTENT_URI, null,
                "itemType=? AND container=?", new String[] { "2", "-100" }, "screen, cellY, cellX");
        // All folders are read and this cursor is closed before the item queries start, so at most
        // one cursor is open at a time.
        while (c.moveToNext()) {
            UserFolderInfo folder = new UserFolderInfo();
            folder.id = c.getLong(c.getColumnIndexOrThrow("_id"));
            folder.title = c.getString(c.getColumnIndexOrThrow("title"));
            folders.add(folder);
        }
        c.close();
        for (UserFolderInfo folder : folders) {
            // Items are matched by a container equal to the folder id and kept in _id order, that
            // is, the order they were inserted.
            Cursor items = context.getContentResolver().query(DeskManagerActivity.CONTENT_URI, null,
                    "container=?", new String[] { String.valueOf(folder.id) }, "_id");
            while (items.moveToNext()) {
                ApplicationInfo info = new ApplicationInfo();
                info.id = items.getLong(items.getColumnIndexOrThrow("_id"));
                info.itemType = items.getInt(items.getColumnIndexOrThrow("itemType"));
                info.container = folder.id;
                info.title = items.getString(items.getColumnIndexOrThrow("title"));
                // A missing or unparsable intent leaves an empty Intent, so one bad row does not
                // stop the whole load.
                try {
                    info.intent = Intent.parseUri(items.getString(items.getColumnIndexOrThrow("intent")), 0);
                } catch (Exception e) {
                    info.intent = new Intent();
                }
                // A stored icon blob takes precedence over any theme or app icon.
                byte[] icon = items.getBlob(items.getColumnIndexOrThrow("icon"));
                info.icon = icon != null
                        ? new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(icon, 0, icon.length))
                        : appIcon(context, info.intent);
                folder.add(info);
            }
            items.close();
        }
        return folders;
    }

    /**
     * The icon of the app an item starts: the applied theme's drawable where theme.xml maps the
     * app, else the app's own icon, else the default icon when the app is not installed.
     */
    private static Drawable appIcon(Context context, Intent intent) {
        // Only intents with a component get the theme lookup, keyed by package and class in lower
        // case joined by a dot: package com.Foo with class com.Foo.Main gives
        // com.foo.com.foo.main.
        ComponentName app = intent.getComponent();
        if (app != null) {
            int id = IconUtil.getApplicationIconId(context,
                    app.getPackageName().toLowerCase() + "." + app.getClassName().toLowerCase());
            // An id above 0 means the theme maps this app; 0 or less falls through to the
            // installed app's icon.
            if (id > 0) {
                return IconUtil.getIconDrawable(context, id);
            }
        }
        try {
            // An app that is not installed makes getActivityIcon throw NameNotFoundException, and
            // the launcher's own icon is used instead.
            return context.getPackageManager().getActivityIcon(intent);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getResources().getDrawable(R.drawable.ic_launcher);
        }
    }
}
