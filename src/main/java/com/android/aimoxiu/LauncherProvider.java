/*
 * Serves the favorites table of launcher.db through the ContentProvider calls, with the database
 * opened lazily by an SQLiteOpenHelper created in onCreate. A favorites/<id> URI is narrowed to
 * that row by where and args, which put an _id test ahead of the caller's selection and the id
 * ahead of its arguments. A plain favorites URI passes both through unchanged. insert ignores any
 * id in the URI and appends the new row id to whatever URI it was given.
 */
package com.android.aimoxiu;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The Launcher's favorites table, content://com.android.aimoxiu.settings/favorites.
 */
public class LauncherProvider extends ContentProvider {
    private static final String TABLE = "favorites";
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty onUpgrade, so the schema is created once and never altered
        // afterwards.
        mOpenHelper = new SQLiteOpenHelper(getContext(), "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                        + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER,"
                        + " spanY INTEGER, itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1,"
                        + " iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB, uri TEXT,"
                        + " displayMode INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * favorites/<id> narrows the selection to that row.
     */
    private String where(Uri uri, String selection) {
        // Only a URI with at least two path segments, such as favorites/7, carries a row id; args
        // uses the same test so the two always agree.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // The caller's selection is wrapped in parentheses so an OR inside it stays under the id
        // test: _id=? AND (a=? OR b=?).
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // The id goes first to match the _id=? that where puts first: with arguments {x} and URI
        // favorites/7 the result is {7, x}, and with null arguments it is just {7}.
        String[] all = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        all[0] = uri.getLastPathSegment();
        for (int i = 1; i < all.length; i++) {
            all[i] = selectionArgs[i - 1];
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        // A failed insert returns -1 and gives null; otherwise the id is appended, so favorites
        // plus 12 gives favorites/12.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always the directory type, even for a single-row URI.
        return "vnd.android.cursor.dir/favorites";
    }
}
