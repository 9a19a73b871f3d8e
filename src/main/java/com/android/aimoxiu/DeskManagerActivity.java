/*
 * Lets the user pick another launcher from a list dialog and copies its desktop favorites into
 * this launcher's favorites table at CONTENT_URI. show() fills the list from AdapterLauncher, and
 * choosing an entry stores its uri and asks for confirmation. OK starts RunDateBase on a new
 * thread, which reads the source rows and keeps only titled 1x1 items below type 5 at non-negative
 * positions. It inserts folders first so their new ids are known, then the other items, with
 * containers and screens remapped through AddScreenId. Progress is shared through isRestart, which
 * onKeyDown and onPause read; the activity ends with result 4 after an insert and 5 when cancelled
 * or nothing was copied.
 */
package com.android.aimoxiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DeskManagerActivity extends Activity {
	public static final String NEW_DESK_MANANGE = "com.jalmelio.deskmanage.desk";
	private ContentResolver resolver;
	/**
	 * Source provider picked in the list dialog; it stays null until an entry is clicked.
	 */
	private Uri uri;  
	static final Uri CONTENT_URI = Uri.parse("content://com.android.aimoxiu.settings/favorites");
	private AdapterLauncher alc;
	private Context con;
	/**
	 * Non-folder rows kept by copyFromCursor; they are inserted after the folders so their
	 * container can point at a folder's new id.
	 */
	private List<ContentValues> listFavorite;
	AlertDialog.Builder dlg;
	/**
	 * Worker progress: 0 idle or failed, 1 while querying, 2 while copying rows, 3 once rows were
	 * inserted.
	 */
	int isRestart = 0;
	/**
	 * Set from the source uri text in run(): 1 when it contains "htc", 2 for "launcher2",
	 * otherwise 0; copyFromCursor picks its per-source row filter by it.
	 */
	int isLimit = 0;
	/**
	 * Filled in only when isLimit is 1.
	 */
	int workspace_id_idIndex = -1;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
      	show();
    }
    
    @Override
    protected void onPause() {
    	// Once the copy finished (state 3), leaving the activity reports result 4 and resets the
    	// state, so this happens once.
    	if(isRestart == 3){
    		isRestart = 0;
    		setResult(4, null);
    	 	finish();
    	}
    	super.onPause();
    }
    
    /**
     * Tapping an entry in this list goes to OnKey, which asks for confirmation before any copy
     * starts.
     */
    private void show(){
    	alc = new AdapterLauncher(this);
    	alc.initAdapter();
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.tile);
	    builder.setAdapter(alc, new OnKey());
	    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back or Home on the list ends with result 5; returning false still lets the
				// dialog handle the key itself.
				if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
					setResult(5, null);
				 	finish();
				}
				return false;
			}
		});
	    AlertDialog alert = builder.create();
	    alert.show();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are swallowed while the worker is querying or copying.
		if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && (isRestart == 1 || isRestart == 2))
			return false;
		return super.onKeyDown(keyCode, event);
	}
    
    class RunDateBase implements Runnable{
		@Override
		public void run() {
			resolver = getContentResolver();
			Cursor cur = null;
			isRestart = 1;
			try {
				// isLimit keeps its earlier value when uri is null.
				if(uri != null){
					if(uri.toString().contains("htc"))
						isLimit = 1;
					else if(uri.toString().contains("launcher2"))
						isLimit = 2;
					else
						isLimit = 0;
				}
				// Projection and selection are null, so every column of every row is read.
				cur = resolver.query(uri, null, null, null, null);
				if(cur != null)
					copyFromCursor(cur);
			} catch (Exception e) {
				if(cur != null)
					cur.close();
				// A source that lacks a column or fails to answer imports nothing, as an empty one.
				isRestart = 0;
				setResult(5, null);
				finish();
			}
			
		}
		
		private void copyFromCursor(Cursor c) {
			// getColumnIndexOrThrow throws when the source lacks any of these columns, and run()
			// catches that before any row is copied.
			final int idIndex = c.getColumnIndexOrThrow(Settings._ID);
			final int intentIndex = c.getColumnIndexOrThrow(Settings.INTENT);
			final int titleIndex = c.getColumnIndexOrThrow(Settings.TITLE);
			final int iconTypeIndex = c.getColumnIndexOrThrow(Settings.ICON_TYPE);
			final int iconIndex = c.getColumnIndexOrThrow(Settings.ICON);
			final int iconPackageIndex = c.getColumnIndexOrThrow(Settings.ICON_PACKAGE);
			final int iconResourceIndex = c.getColumnIndexOrThrow(Settings.ICON_RESOURCE);
			final int containerIndex = c.getColumnIndexOrThrow(Settings.CONTAINER);
			final int itemTypeIndex = c.getColumnIndexOrThrow(Settings.ITEM_TYPE);
			final int screenIndex = c.getColumnIndexOrThrow(Settings.SCREEN);
			final int cellXIndex = c.getColumnIndexOrThrow(Settings.CELLX);
			final int cellYIndex = c.getColumnIndexOrThrow(Settings.CELLY);
			final int spanXIndex = c.getColumnIndexOrThrow(Settings.SPANX);
			final int spanYIndex = c.getColumnIndexOrThrow(Settings.SPANY);
			final int appWidget_idIndex = c.getColumnIndexOrThrow(Settings.APPWIDGET_ID);
			final int uriIndex = c.getColumnIndexOrThrow(Settings.URI);
			final int displayModeIndex = c.getColumnIndexOrThrow(Settings.DISPLAY_MODE);
			
			// Only "htc" sources must have a workspace_id column; other sources are never asked
			// for it.
			if(isLimit == 1)
				workspace_id_idIndex = c.getColumnIndexOrThrow("workspace_id");
			
			AddScreenId addID = new AddScreenId();
			ContentValues values;
			listFavorite = new ArrayList<ContentValues>();
			final Vector<ContentValues> vFold = new Vector<ContentValues>();
			isRestart = 2;
			while(c.moveToNext()){
				values = new ContentValues(c.getColumnCount());
				values.put(Settings._ID, c.getLong(idIndex));
				values.put(Settings.INTENT, c.getString(intentIndex));
				values.put(Settings.TITLE, c.getString(titleIndex));
				values.put(Settings.ICON_TYPE, c.getInt(iconTypeIndex));
				values.put(Settings.ICON, c.getBlob(iconIndex));
				values.put(Settings.ICON_PACKAGE, c.getString(iconPackageIndex));
				values.put(Settings.ICON_RESOURCE, c.getString(iconResourceIndex));
				values.put(Settings.CONTAINER, c.getInt(containerIndex));
				values.put(Settings.ITEM_TYPE, c.getInt(itemTypeIndex));
				values.put(Settings.APPWIDGET_ID, c.getInt(appWidget_idIndex));
				// Screens are shifted by 5, so source screens from -5 upward pass the non-negative
				// check below; getSite later replaces the screen with its rank, so the offset
				// itself is not stored.
				values.put(Settings.SCREEN, c.getInt(screenIndex)+5);
				values.put(Settings.CELLX, c.getInt(cellXIndex));
				values.put(Settings.CELLY, c.getInt(cellYIndex));
				values.put(Settings.SPANX, c.getInt(spanXIndex));
				values.put(Settings.SPANY, c.getInt(spanYIndex));
				values.put(Settings.URI, c.getString(uriIndex));
				values.put(Settings.DISPLAY_MODE, c.getInt(displayModeIndex));
				if(isLimit == 1)
					values.put("workspace_id", c.getInt(workspace_id_idIndex));
				
				// Rows without a title, with item type 5 or more, or with a span other than 1x1
				// are dropped silently.
				if(values.getAsString(Settings.TITLE) != null && values.getAsInteger(Settings.ITEM_TYPE) < 5 && values.getAsInteger(Settings.SPANX) == 1 && values.getAsInteger(Settings.SPANY) == 1){
					if(values.getAsInteger(Settings.CELLX) >= 0 && values.getAsInteger(Settings.CELLY) >= 0 && values.getAsInteger(Settings.SCREEN) >= 0){
						// For "htc" sources only rows with workspace_id 0 are kept, and that
						// column is removed so it is not inserted; for "launcher2" sources rows on
						// shifted screen 0, that is source screen -5, are dropped.
						if(isLimit == 1) {
							if(values.getAsInteger("workspace_id") != 0)
								continue;
							values.remove("workspace_id");
						} else if(isLimit == 2) {
							if(values.getAsInteger(Settings.SCREEN) == 0)
								continue;
						}
						// Records each distinct shifted screen that holds a kept row, so screens
						// can later be packed in order.
						addID.addIds(values.getAsInteger(Settings.SCREEN));
						// item type 2 is a user folder
						if(values.getAsInteger(Settings.ITEM_TYPE) == 2){
							vFold.add(values);
							// The old _id is remembered so items inside this folder can be pointed
							// at the folder's new id.
							addID.addFoldId(values.getAsLong(Settings._ID));
						} else 
							listFavorite.add(values);
					}
				}
			}
			// Example: 5 screens with 2 reported by getNullScreen gives c_screen 3, so imported
			// screens start at index 3; if the subtraction gives 0, the full count is used.
			int noFullSize = 0;
			if(Launcher.mWorkspace != null)
		    	noFullSize = Launcher.mWorkspace.getNullScreen();
			int c_screen = Launcher.getScreenCount(con) - noFullSize;
			if(c_screen == 0) c_screen = Launcher.getScreenCount(con);
			// Number of distinct source screens that will be added after c_screen.
			int size = addID.getScreenSize();		
			int screenSite, id, container;
			long lastid;
			resolver = getContentResolver();
			if(vFold.size() > 0){
				for(int i = 0; i < vFold.size(); i++){
					ContentValues vf = vFold.elementAt(i);
					// Example: source screens 0, 2, 3 became 5, 7, 8; a row from screen 2 gets
					// site 1 and, with c_screen 3, lands on screen 4.
					screenSite = addID.getSite(vf.getAsInteger(Settings.SCREEN));
					vf.put(Settings.SCREEN, screenSite + c_screen);
					lastid = vf.getAsLong(Settings._ID);
					// _id is removed so the destination assigns a new one.
					vf.remove(Settings._ID);
					Uri uri = null;
					uri = resolver.insert(CONTENT_URI, vf);
					if(uri != null) {
					    // The new id is the second path segment of the returned uri, so
					    // favorites/42 gives 42.
					    id = Integer.parseInt(uri.getPathSegments().get(1));
						addID.setFoldLastId(lastid, id);
					}
				}
				// With folders but no other items the run ends here, because the block below is
				// skipped.
				if(listFavorite.size() <= 0) {
					isRestart = 3;
					setResult(4, null);
					finish();
					AlmostNexusSettingsHelper.setDesktopScreens(con, c_screen + size);
				}
					
			}
			
			if(listFavorite.size() > 0){
				for(int i = 0; i < listFavorite.size(); i++){
					values = listFavorite.get(i);
					screenSite = addID.getSite(values.getAsInteger(Settings.SCREEN));
					values.put(Settings.SCREEN, screenSite + c_screen);
					container = values.getAsInteger(Settings.CONTAINER);
					// Containers that match no folder's old id, such as the desktop, give -1 and
					// stay unchanged.
					id = addID.getFoldLastId(container);
					if(id != -1)
						values.put(Settings.CONTAINER, id);
					values.remove(Settings._ID);
					resolver.insert(CONTENT_URI, values);
				}
				// State 3 lets onPause also report result 4; the desktop screen count grows by the
				// number of imported screens.
				isRestart = 3;
				setResult(4, null);
				finish();
				AlmostNexusSettingsHelper.setDesktopScreens(con, c_screen + size);
			}
			c.close();
			// Nothing passed the filters, so nothing was inserted and the activity ends with
			// result 5.
			if(listFavorite.size() <= 0 && vFold.size() <= 0){
				isRestart = 0;
				setResult(5, null);
				finish();
			}
		}
	}
    
    class OnKey implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int position) {
			// Without a list there is nothing to select.
			if(alc.aList == null)
				return;
			AdapterLauncher.ItmeInfor iif = alc.aList.get(position);
			// Kept in the field for RunDateBase, which reads it on the worker thread.
			uri = iif.uri;
			dlg = new AlertDialog.Builder(DeskManagerActivity.this);
			dlg.setTitle(R.string.title_movedesk);
			dlg.setMessage(R.string.movedesk_message);
			dlg.setNegativeButton(R.string.movedesk_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dlg.create().dismiss();
					setResult(5, null);
					finish();
					
				}
			});
			dlg.setPositiveButton(R.string.movedesk_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The copy runs off the main thread; onKeyDown ignores Back and Home while it
					// works.
					new Thread(new RunDateBase()).start();
				}
			});
			dlg.create().show();
		}
	}
    
    /**
     * Column names used both to read the source cursor and to write rows to CONTENT_URI.
     */
    static final class Settings {
        static final String _ID = "_id";
        static final String INTENT = "intent";
        static final String TITLE = "title";
        static final String ICON_TYPE = "iconType";
        static final String ICON = "icon";
        static final String ICON_PACKAGE = "iconPackage";
        static final String ICON_RESOURCE = "iconResource";
        static final String CONTAINER = "container";
        static final String ITEM_TYPE = "itemType";
        static final String APPWIDGET_ID = "appWidgetId";
        static final String SCREEN = "screen";
        static final String CELLX = "cellX";
        static final String CELLY = "cellY";
        static final String SPANX = "spanX";
        static final String SPANY = "spanY";
        static final String URI = "uri";
        static final String DISPLAY_MODE = "displayMode";
    }
    
    /**
     * Holds two maps in parallel arrays: vid keeps the distinct shifted screens in ascending
     * order, and a screen's index there is its new rank; foldId and foldLastId pair each folder's
     * old _id with its newly inserted id.
     */
    class AddScreenId{
    	int[] vid;
    	int[] foldId;
    	int[] foldLastId;
    	
    	public AddScreenId(){
    		vid = new int[0];
    		foldId = new int[0];
    		foldLastId = new int[0];
    	}
    	
    	/**
    	 * Linear search; returns -1 when first is not the old id of any folder.
    	 */
    	public int getFoldLastId(int first){
    		int flag = -1;
    		for(int i = 0; i < foldId.length; i++){
    			if(first == foldId[i]){
    				flag = foldLastId[i];
    				break;
    			}
    		}
    		return flag;
    	}
    	
    	public void setFoldLastId(long first, int last){
    		for(int i = 0; i < foldId.length; i++){
    			if(first == foldId[i])
    				foldLastId[i] = last;
    		}
    	}
    	
    	/**
    	 * foldLastId is reallocated as zeros, so every addFoldId must come before any
    	 * setFoldLastId, as copyFromCursor does by reading all rows first.
    	 */
    	public void addFoldId(long id){
    		foldId = addIntAttry(foldId, id);
    		foldLastId = new int[foldId.length];
    	}
    	
    	/**
    	 * The id is narrowed to int, so a long _id must fit in an int to match later lookups.
    	 */
    	private int[] addIntAttry(int[] vid, long id){
    		int[] newIntegers;
    		if (vid.length == 0)
    			newIntegers = new int[] { (int)id };
    		else {
    			newIntegers = new int[vid.length + 1];
    			System.arraycopy(vid, 0, newIntegers, 0, vid.length);
    			newIntegers[vid.length] = (int)id;
    		}
    		return newIntegers;
    	}
    	
		/**
		 * Duplicates are ignored, so each screen appears once in vid.
		 */
		public void addIds(int id){
			int size = vid.length;
			boolean isNew = true;
			if(size > 0){
				for(int i = 0; i < size; i++){
					if(vid[i] == id){
						isNew = false;
						break;
					}
				}
			}
			if(isNew)
				vid = addIntToIntAttry(vid, id);
		}
    	
    	// appends id and keeps the array sorted ascending
    	private int[] addIntToIntAttry(int[] vid, int id){
    		int[] newIntegers;
    		if (vid.length == 0)
    			newIntegers = new int[] { id };
    		else {
    			newIntegers = new int[vid.length + 1];
    			System.arraycopy(vid, 0, newIntegers, 0, vid.length);
 			// Walks from the end, shifting larger values right; example: vid {2,5} and id 3 moves
 			// 5 right, then 3 >= 2 stops the loop, giving {2,3,5}.
 			for (int i = newIntegers.length - 2; i >= 0; i--) {
 					if (id >= newIntegers[i]) {
 						newIntegers[i+1] = id;
 						break;
 					} else {
 						newIntegers[i + 1] = newIntegers[i];
 						newIntegers[i] = id;
 					}
 				}
    		}
    		return newIntegers;
    	}
    	
    	public int getScreenSize(){
    		return vid.length;
    	}
    	
    	/**
    	 * Returns the index of id in vid; an id that was never recorded gives 0.
    	 */
    	public int getSite(int id){
    		int site = 0;
    		for(int i = 0; i < vid.length; i++){
    			if(id == vid[i]){
    				site = i;
    				break;
    			}
    		}
    		return site;
    	}
    }
}
